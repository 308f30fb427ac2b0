/*
 * Builds one row of the scan result list, with a left icon, a title, a summary line, a right-hand
 * check icon with a vertical divider, and a root tip. Both constructors inflate the row layout
 * into the view itself and then look up every child once. After that, the setters only change the
 * content and visibility of those cached children. The TYPE_* constants choose the state that
 * setSelected and setChecked apply to the right icon. The right icon and its divider are shown or
 * hidden together, except in the progress state and when the root tip is shown.
 */
package com.qihoo.mkiller.ui.index.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.util.UIUtils;

public class MainScanResultItemLayout extends RelativeLayout
{
	/**
	 * Kept so later calls can read colours, drawables, strings and the dp scale from resources.
	 */
	private Context mContext;
	/** 容器布局 */
	public RelativeLayout mContentLayout;
	/** 左侧icon */ 
	private ImageView mLeftIconView;
	/** 标题 */
	public TextView mTitleView;
	/** 摘要信息 */
	private TextView mSummaryView;
	/** 右边icon(选中未选中状态) 保留处理进度扩展*/
	public ImageView mRightCheckBoxIconView;
	/** 右边竖线 */
	private ImageView mRightCheckBoxVerticalLineView;
	/** 根信息提示 */
	private TextView mNoRootTipView;

	/** 选择状态 */
	public static final int TYPE_SELECT = 1;
	/** 未选择状态 */
	public static final int TYPE_UNSELECT = 2;
	/** 已修复状态 */
	public static final int TYPE_REPAIRED = 3;
	/** 进度条状态 */
	public static final int TYPE_DISPATCH = 4;
	
	public MainScanResultItemLayout(Context context)
	{
		super(context);
		this.mContext = context;
		// The layout must be inflated as children of this view before initView runs, because
		// findViewById only searches those children and would otherwise return null.
		inflate(context, R.layout.main_scan_result_item, this);
		
		initView();
	}
	
	public MainScanResultItemLayout(Context context,AttributeSet set)
	{
		super(context,set);
		this.mContext = context;
		inflate(context, R.layout.main_scan_result_item, this);
		
		initView();
	}

	private void initView()
	{
		mContentLayout = (RelativeLayout)findViewById(R.id.rl_main_result_layout);
		mLeftIconView = (ImageView)findViewById(R.id.iv_main_result_titleleft_icon);
		mTitleView = (TextView)findViewById(R.id.tv_main_result_title);
		mSummaryView = (TextView)findViewById(R.id.tv_main_result_summary);
		mRightCheckBoxIconView = (ImageView)findViewById(R.id.iv_main_result_selected);
		mNoRootTipView = (TextView)findViewById(R.id.tv_main_result_roottip);
		mRightCheckBoxVerticalLineView = (ImageView)findViewById(R.id.iv_main_result_vertical_line);
	}
	
	public void setAttribute(Drawable leftIcon,String title,String summary,Drawable rightIcon)
	{
		// Each argument drives one child: a null drawable or an empty string hides that child
		// instead of leaving old content on view.
		if(leftIcon != null)
		{
			mLeftIconView.setVisibility(View.VISIBLE);
			mLeftIconView.setImageDrawable(leftIcon);
		}else
		{
			mLeftIconView.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(title))
		{
			mTitleView.setVisibility(View.VISIBLE);
			mTitleView.setText(title);
		}else
		{
			mTitleView.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(summary))
		{
			mSummaryView.setText(summary);
			// A non-empty summary always gets the safe colour here, which undoes any colour set
			// earlier through setSummaryTextColor or updateAttribute.
			mSummaryView.setTextColor(mContext.getResources().getColor(R.color.main_upper_text_safe));
			mSummaryView.setVisibility(View.VISIBLE);
		}else
		{
			// The text is cleared as well as hidden, so the view holds no earlier summary while it
			// is GONE.
			mSummaryView.setText("");
			mSummaryView.setVisibility(View.GONE);
		}
		
		if(rightIcon != null)
		{
			mRightCheckBoxIconView.setVisibility(View.VISIBLE);
			mRightCheckBoxIconView.setImageDrawable(rightIcon);
			mRightCheckBoxVerticalLineView.setVisibility(View.VISIBLE);
		}else
		{
			mRightCheckBoxIconView.setVisibility(View.GONE);
			mRightCheckBoxVerticalLineView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Changes only the text and visibility, leaving the summary colour and its left compound icon
	 * as they were.
	 */
	public void setSummary(String summary)
	{
		if(!TextUtils.isEmpty(summary))
		{
			mSummaryView.setText(summary);
			mSummaryView.setVisibility(View.VISIBLE);
		}else
		{
			mSummaryView.setText("");
			mSummaryView.setVisibility(View.GONE);
		}
	}
	
	public void setSummaryLeftIcon(Drawable drawable)
	{
		// A null drawable is ignored, so any icon already beside the summary stays in place.
		if(drawable != null)
		{
			// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
			// set to its minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight()); 
			mSummaryView.setCompoundDrawables(drawable,null,null,null);
			mSummaryView.setCompoundDrawablePadding(UIUtils.dip2px(mContext, 3.0F));
		}
	}
	
	public void setSummaryTextColor(int color)
	{
	    mSummaryView.setTextColor(color);
	}
	/**
	 * 设置状态(勾选状态)
	 * @param aType 状态
	 */
	public void setSelected(int aType)
	{ 
		// Any value other than TYPE_REPAIRED or TYPE_SELECT, including TYPE_UNSELECT and
		// TYPE_DISPATCH, falls through to the unchecked branch. The repaired state hides the check
		// and its divider and takes over the summary with the fixed text, colour and icon.
		if(aType == TYPE_REPAIRED)
		{
			//修复完成
			mRightCheckBoxIconView.setVisibility(View.GONE);
			mRightCheckBoxVerticalLineView.setVisibility(View.GONE);
			mSummaryView.setVisibility(View.VISIBLE);
			mSummaryView.setTextColor(mContext.getResources().getColor(R.color.main_upper_text_safe));
			mSummaryView.setText(R.string.main_scanresult_fixed);
			setSummaryLeftIcon(mContext.getResources().getDrawable(R.drawable.main_result_fixicon));
		}else if(aType == TYPE_SELECT)
		{
			//勾选
			mRightCheckBoxIconView.setImageResource(R.drawable.checkbox_selected);
			mRightCheckBoxIconView.setVisibility(View.VISIBLE);
			mRightCheckBoxVerticalLineView.setVisibility(View.VISIBLE);
			// Only the selected state adds an icon beside the summary, and the unchecked branch
			// never removes it, so it stays after unchecking.
			setSummaryLeftIcon(mContext.getResources().getDrawable(R.drawable.myapp_icon_updateable));
		}else 
		{
			//未选中
			mRightCheckBoxIconView.setImageResource(R.drawable.checkbox_unselected);
			mRightCheckBoxIconView.setVisibility(View.VISIBLE);
			mRightCheckBoxVerticalLineView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置勾选状态
	 * @param aType 状态
	 */
	public void setChecked(int aType)
	{ 
		// Unlike setSelected, this method touches only the right icon and its divider. A value
		// outside 1 to 4 changes nothing.
		if(aType == TYPE_REPAIRED)
		{
			//修复完成
			mRightCheckBoxIconView.setVisibility(View.GONE);
			mRightCheckBoxVerticalLineView.setVisibility(View.GONE);
		}else if(aType == TYPE_SELECT)
		{
			//勾选
			mRightCheckBoxIconView.setImageResource(R.drawable.checkbox_selected);
			mRightCheckBoxIconView.setVisibility(View.VISIBLE);
			mRightCheckBoxVerticalLineView.setVisibility(View.VISIBLE);
		}else if(aType == TYPE_UNSELECT)
		{
			//未选中
			mRightCheckBoxIconView.setImageResource(R.drawable.checkbox_unselected);
			mRightCheckBoxIconView.setVisibility(View.VISIBLE);
			mRightCheckBoxVerticalLineView.setVisibility(View.VISIBLE);
		}else if(aType == TYPE_DISPATCH)
		{ 
			//进度条状态
			mRightCheckBoxIconView.setImageResource(R.drawable.mkiller_scanresult_progressbar);
			mRightCheckBoxIconView.setVisibility(View.VISIBLE);
			// The progress drawable takes the check icon's place, but the divider is hidden.
			mRightCheckBoxVerticalLineView.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新属性值
	 * @param leftDrawable 摘要左边icon
	 * @param summary 摘要
	 * @param summaryColor 摘要文字颜色
	 * @param rightDrawable 右边icon
	 */
	public void updateAttribute(Drawable leftDrawable,String summary,int summaryColor,Drawable rightDrawable)
	{
		// A null leftDrawable keeps the previous summary icon, and the summary text and colour are
		// applied without changing the summary's visibility.
		if(leftDrawable != null)
		{
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),leftDrawable.getMinimumHeight()); 
			mSummaryView.setCompoundDrawables(leftDrawable,null,null,null);
			mSummaryView.setCompoundDrawablePadding(UIUtils.dip2px(mContext, 3.0F));
		}
		mSummaryView.setText(summary);
		mSummaryView.setTextColor(summaryColor);
		
		// A null right drawable hides both the icon and the divider here, whereas setRightIcon
		// ignores null.
		if(rightDrawable == null)
		{
			mRightCheckBoxIconView.setVisibility(View.GONE);
			mRightCheckBoxVerticalLineView.setVisibility(View.GONE);
		}else
		{
			mRightCheckBoxIconView.setVisibility(View.VISIBLE);
			mRightCheckBoxIconView.setImageDrawable(rightDrawable);
			mRightCheckBoxVerticalLineView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setRightIcon(Drawable rightDrawable)
	{
		if(rightDrawable != null)
		{
			mRightCheckBoxIconView.setVisibility(View.VISIBLE);
			mRightCheckBoxVerticalLineView.setVisibility(View.VISIBLE);
			mRightCheckBoxIconView.setImageDrawable(rightDrawable);
		}
	}
	
	/**
	 * 根信息提示
	 * @param aToShow 是否显示
	 */
	public void showRootTipView(boolean aToShow)
	{
		// Showing the tip hides the divider, but hiding the tip does not bring the divider back.
		// Call setChecked or setRightIcon to restore it.
		if(aToShow)
		{ 
			mNoRootTipView.setVisibility(View.VISIBLE);
			mRightCheckBoxVerticalLineView.setVisibility(View.GONE);
		}else
		{ 
			mNoRootTipView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示不同的颜色
	 * @param left1 前部分文字
	 * @param color1 前部分文字颜色
	 * @param left2 后部分文字
	 * @param color2 后部分文字颜色
	 */
	public void setSummary(String left1,String color1,String left2,String color2)
	{
		// The parts are joined as HTML font runs. For example, ("3", "#ff0000", " risks",
		// "#ffffff") becomes <font color=#ff0000>3</font><font color=#ffffff> risks</font>. An
		// empty part is skipped, and if both parts are empty the text becomes empty.
		StringBuilder sb = new StringBuilder();
		if(!TextUtils.isEmpty(left1))
		{
			sb.append("<font color="+ color1 +">" + left1 +"</font>");
		}
		if(!TextUtils.isEmpty(left2))
		{
			sb.append("<font color="+ color2 +">" + left2 +"</font>");
		}
		// The text is set without changing the summary's visibility, so a summary hidden earlier
		// stays hidden.
		mSummaryView.setText(Html.fromHtml(sb.toString()));
	}
}
