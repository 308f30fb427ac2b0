/*
 * Builds a title bar from the title_bar2 layout that adds a CheckBox, shown from construction, to
 * the back button, title, right button and tip. It reads the same AV_Shield_TitleBar attributes as
 * the main title bar for right-button visibility, left-button image and background. It does not
 * read the title text or right-button image, and it has no renew button, message mark or handler.
 * setChecked and isChecked write and read the box.
 */
package com.qihoo.mkiller.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.ui.index.MainActivity;

/**
 * 支持多选的titlebar
 */
public class TitleBar2 extends LinearLayout{
	protected Context context;

	public final ImageView mLeftBtn;
	public final TextView mTitle;
	public final ImageView mImgTitle;
	public final TextView mRightBtn;
	private final TextView mTip;
	
	/**
	 * Padding is kept here because applying the styled background drawable can replace the left
	 * button's padding. It is restored right after.
	 */
	private int[] mLeftBtnPadding = new int[4];
	
	public CheckBox mCheckBox;
	
	
	public TitleBar2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflate(context, R.layout.title_bar2, this);

		mLeftBtn = (ImageView)findViewById(R.id.left_btn);
		mTitle = (TextView) findViewById(R.id.title);
		mImgTitle = (ImageView) findViewById(R.id.img_title);
		mRightBtn = (TextView) findViewById(R.id.right_btn);
		mTip = (TextView) findViewById(R.id.title_tip);

		// The box is made visible whatever the layout sets for it.
		mCheckBox = (CheckBox) findViewById(R.id.check);
		mCheckBox.setVisibility(View.VISIBLE);
		
		mLeftBtnPadding[0]=mLeftBtn.getPaddingLeft();
		mLeftBtnPadding[1]=mLeftBtn.getPaddingTop();
		mLeftBtnPadding[2]=mLeftBtn.getPaddingRight();
		mLeftBtnPadding[3]=mLeftBtn.getPaddingBottom();
		// The same styleable and default style as the main title bar are used. The array is
		// recycled once the background is read.
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AV_Shield_TitleBar, 
				0, 
				R.style.AV_Shield_TitleBar);
		boolean show = a.getBoolean(R.styleable.AV_Shield_TitleBar_right_btn_visible, false);
		if (show) {
			mRightBtn.setVisibility(View.VISIBLE);
		}
		
		Drawable drawable = a.getDrawable(R.styleable.AV_Shield_TitleBar_left_btn_img);
		if (drawable != null) {
			mLeftBtn.setBackgroundDrawable(drawable);
			mLeftBtn.setPadding(mLeftBtnPadding[0], mLeftBtnPadding[1], mLeftBtnPadding[2], mLeftBtnPadding[3]);
		}
		// Only an Activity context gets the back action; otherwise the left button has no listener
		// from here.
		if(context instanceof Activity){
			
			mLeftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity)context).onBackPressed();
					
				}
			});
		}
		
		drawable = a.getDrawable(R.styleable.AV_Shield_TitleBar_background);
		if (drawable != null) {
			findViewById(R.id.left).setBackgroundDrawable(drawable);
		}

		a.recycle();
		//主页面，左箭头隐藏
		if(context instanceof MainActivity){
			mLeftBtn.setVisibility(View.INVISIBLE);
		}
		
	}
	
	public void setBackButtonVisible(boolean show) {
		if (show)
			mLeftBtn.setVisibility(View.VISIBLE);
		else {
			mLeftBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setTipText(CharSequence s) {
		setTipVisible(true);
		mTip.setText(s);
	}
	
	public void setTipText(int resId) {
		setTipVisible(true);
		mTip.setText(resId);
	}
	
	/**
	 * Showing the tip hides the line1 divider, and hiding it (GONE) shows line1, so at most one is
	 * visible.
	 */
	public void setTipVisible(boolean visible) {
		int visi = View.VISIBLE;
		if (visible) {
			visi = View.VISIBLE;
			findViewById(R.id.line1).setVisibility(View.GONE);
			
		} else {
			visi = View.GONE;
			findViewById(R.id.line1).setVisibility(View.VISIBLE);
		}
		mTip.setVisibility(visi);
	}
	
	/**
	 * Unlike the main title bar, hiding the image title here touches no other view.
	 */
	public void setImgTitleVisible(boolean visible) {
		int visi = View.VISIBLE;
		if (visible) {
			visi = View.VISIBLE;
		} else {
			visi = View.GONE;
		}
		mImgTitle.setVisibility(visi);
	}

	public void setTitleVisible(boolean visible) {
		int visi=View.VISIBLE;
		if (visible) {
			visi = View.VISIBLE;
		} else {
			visi = View.GONE;
		}
		mTitle.setVisibility(visi);
	}

	public void setTipViewOnClickListener(OnClickListener listener) {
		mTip.setOnClickListener(listener);
	}
	
	public TextView getTipTextView(){
		return mTip;
	}
	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitleText(CharSequence title){
		mTitle.setText(title);
	}
	
	public void setTipDrawableVisible(boolean show) {
		Drawable arrow = getResources().getDrawable(R.drawable.title_tip_arrow);
		arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
		mTip.setCompoundDrawables(null, null, show ? arrow : null, null);
	}
	
	public void setRightButtonShowBtnStyle() {
		RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				getResources().getDimensionPixelSize(R.dimen.titlebar_right_btn_height));
		lay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lay.addRule(RelativeLayout.CENTER_VERTICAL);
		lay.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.titlebar_right_btn_right_margin), 0);

		mRightBtn.setMinWidth(getResources().getDimensionPixelSize(R.dimen.titlebar_right_btn_min_width));
		mRightBtn.setGravity(Gravity.CENTER);
		mRightBtn.setLayoutParams(lay);
	}
	
	/**
	 * Sets a solid color on the view with id left, the same view the styled background is applied
	 * to.
	 */
	public void setBackground(int resId) {
		findViewById(R.id.left).setBackgroundColor(resId);
	}
	
	/**
	 * Returns the argument as given, not the box's state read back afterwards.
	 */
	public boolean setChecked(boolean check) {
		mCheckBox.setChecked(check);
		return check;
	}
	
	public boolean isChecked() {
		return mCheckBox.isChecked();
	}
}
