/*
 * Builds the app's title bar from the title_bar layout and the AV_Shield_TitleBar styled
 * attributes. It holds a back button that calls the host activity's onBackPressed, a title, an
 * optional right button, a tip line, a renew button that starts an update flow, and a new-message
 * mark. Other code can change the renew button and the mark through mUiHandler, which applies them
 * on the thread that built the bar unless bCloseMsgProcess is set. The static bShowRenewable
 * carries the last renew-button state to bars built later.
 */
package com.qihoo.mkiller.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.statistic.Reporter;
import com.qihoo.mkiller.ui.dialog.DialogFactory;
import com.qihoo.mkiller.ui.index.MainActivity;
import com.qihoo.mkiller.update.UpdateNodeStartV5;
import com.qihoo.mkiller.update.UpdateProxy;
import com.qihoo.mkiller.util.Qlog;

/**
 * 自定义title bar
 */
public class TitleBar extends LinearLayout{
	protected Context mContext;
	/**
	 * Shared by all instances: sendMsgToRenewBtn writes it and each constructor reads it, so a bar
	 * created after that call starts with the renew button visible.
	 */
	public static boolean bShowRenewable = false;
	
	/** 续费提示 标志位 */
	public boolean isShowRenewable = false; 
	
	public Button mBtnRenewable = null;
	public ImageView mNewMsg = null;
	public ImageView mBtnRenewableImg ;
	public TextView mBtnRenewableText ;
	public FrameLayout renewable_framelayout_btn2 = null;
	
	public final ImageView mLeftBtn;
	public final TextView mTitle;
	/** The same views as mLeftBtn and mTitle, under the names other screens use. */
	public final ImageView backButton;
	public final TextView titleView;
	public final ImageView mImgTitle;
	public final TextView mRightBtn;
	private final TextView mTip;
	
	/**
	 * While true, UiHandler drops every message, so queued visibility changes are lost rather than
	 * delayed.
	 */
	public boolean bCloseMsgProcess = false;
	
	private int[] mLeftBtnPadding = new int[4];
	private int[] mRightBtnPadding = new int[4];
	private UpdateProxy mUpdate = null; 
	
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		inflate(context, R.layout.title_bar, this);

		mLeftBtn = (ImageView)findViewById(R.id.left_btn);
		mTitle = (TextView) findViewById(R.id.title);
		mImgTitle = (ImageView) findViewById(R.id.img_title);
		// title_bar_btn is the id MainFragment.onClick matches (2131427358) for this button.
		mRightBtn = (TextView) findViewById(R.id.title_bar_btn);
		backButton = mLeftBtn;
		titleView = mTitle;
		mTip = (TextView) findViewById(R.id.title_tip);
		mBtnRenewable = (Button) findViewById(R.id.btn_renewable);
		if(bShowRenewable) {
			mBtnRenewable.setVisibility(View.VISIBLE);
		}
		// 去升级
		mBtnRenewable.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Reporter.getInstance(App.getAppCtx()).reportSingleForQdas("KEY_UPDATE","","user");
				// The click is reported first, then the update flow starts with a dialog built
				// from the exit-tips title and content strings.
				new UpdateNodeStartV5().start(mContext, new DialogFactory(mContext, R.string.dialog_exit_tips, R.string.dialog_exit_content));
			}
		});
		// Padding is saved first because setting a background drawable can replace a view's
		// padding with the drawable's own. The saved values are written back after each styled
		// background below.
		mLeftBtnPadding[0]=mLeftBtn.getPaddingLeft();
		mLeftBtnPadding[1]=mLeftBtn.getPaddingTop();
		mLeftBtnPadding[2]=mLeftBtn.getPaddingRight();
		mLeftBtnPadding[3]=mLeftBtn.getPaddingBottom();
		mRightBtnPadding[0]=mRightBtn.getPaddingLeft();
		mRightBtnPadding[1]=mRightBtn.getPaddingTop();
		mRightBtnPadding[2]=mRightBtn.getPaddingRight();
		mRightBtnPadding[3]=mRightBtn.getPaddingBottom();
		// Attributes missing from the XML fall back to the AV_Shield_TitleBar style. The array
		// must be recycled only after the last read, which is the title text.
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AV_Shield_TitleBar, 
				0, 
				R.style.AV_Shield_TitleBar);
		boolean show = a.getBoolean(R.styleable.AV_Shield_TitleBar_right_btn_visible, false);
		if (show) {
			mRightBtn.setVisibility(View.VISIBLE);
		}
		
		Drawable drawable = a.getDrawable(R.styleable.AV_Shield_TitleBar_right_btn_img);
		if (drawable != null) {
			mRightBtn.setBackgroundDrawable(drawable);
			mRightBtn.setPadding(mRightBtnPadding[0], mRightBtnPadding[1], mRightBtnPadding[2], mRightBtnPadding[3]);
		}
		
		drawable = a.getDrawable(R.styleable.AV_Shield_TitleBar_left_btn_img);
		if (drawable != null) {
			mLeftBtn.setBackgroundDrawable(drawable);
			mLeftBtn.setPadding(mLeftBtnPadding[0], mLeftBtnPadding[1], mLeftBtnPadding[2], mLeftBtnPadding[3]);
		}
		// The back action is only wired for an Activity context; any other context leaves the left
		// button without a listener.
		if(context instanceof Activity){
			
			mLeftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity)mContext).onBackPressed();
					
				}
			});
		}
		
		drawable = a.getDrawable(R.styleable.AV_Shield_TitleBar_background);
		if (drawable != null) {
			findViewById(R.id.left).setBackgroundDrawable(drawable);
		}
		
		mTitle.setText(a.getText(R.styleable.AV_Shield_TitleBar_title));

		a.recycle();
		//主页面，左箭头隐藏
		if(context instanceof MainActivity){
			mLeftBtn.setVisibility(View.INVISIBLE);
		}
		
		// The no-argument Handler binds to the looper of the thread running this constructor,
		// which is where sendMsgToRenewBtn's messages are handled.
		mUiHandler = new UiHandler();
		// 设置新消息，未读短信
		String titlestr = mTitle.getText().toString();
		Qlog.i("TitleBar", "mTitle = "+ titlestr);
		if (null == mNewMsg) {
			mNewMsg = (ImageView)findViewById(R.id.new_msg);
		}
		
		// The mark shows only when the title equals this fixed string exactly and the preference
		// key_title_bar_sms_intercept_guide is true (default false). Any other title hides it.
		if (titlestr.equals("360手机急救箱")) {
			
			if (DefaultSharedPrefWrapper.get().getBoolean("key_title_bar_sms_intercept_guide", false)) {
				Qlog.i("TitleBar", "set mNewMeg visible");
				mNewMsg.setVisibility(View.VISIBLE);
			} else {
				mNewMsg.setVisibility(View.INVISIBLE);
			}
		} else {
			mNewMsg.setVisibility(View.INVISIBLE);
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
	 * The tip and the line1 divider are never shown together: a visible tip hides line1, and a
	 * GONE tip shows it.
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
	 * Hiding the image title also hides the renew button. Showing it again does not restore the
	 * button; that takes setRenewBtnShow or sendMsgToRenewBtn.
	 */
	public void setImgTitleVisible(boolean visible) {
		int visi = View.VISIBLE;
		if (visible) {
			visi = View.VISIBLE;
		} else {
			visi = View.GONE;
		}
		mImgTitle.setVisibility(visi);
		// 隐藏点icon，也隐藏升级按钮
		if(visi == View.GONE) {
			mBtnRenewable.setVisibility(View.GONE);
		}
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
	
	/**
	 * Changes the view at once without touching bShowRenewable, so bars built later are
	 * unaffected.
	 */
	public void setRenewBtnShow(boolean show) {
		mBtnRenewable.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * MSG_IS_UPDATE and unknown codes do nothing, and any exception from a view call is swallowed.
	 */
	private final class UiHandler extends Handler {
		public void handleMessage(Message msg){
			if (bCloseMsgProcess) {
				return ;
			}
			try {
				switch (msg.what) {
				case MSG_VISIABLE:
					mBtnRenewable.setVisibility(View.VISIBLE);
					break;
				case MSG_INVISIBLE:
					mBtnRenewable.setVisibility(View.GONE);
					break;
				case MSG_IS_UPDATE:
					break;
				// The guide messages act only while the title still equals the same fixed string
				// the constructor checks.
				case MSG_NEW_MSG_GUIDE_VISIBLE:
					if ((null != mNewMsg)
							&& (mTitle.getText().toString().equals("360手机急救箱")))
					{
						mNewMsg.setVisibility(View.VISIBLE);
					}
					break;
				case MSG_NEW_MSG_GUIDE_INVISIBLE:
					if ((null != mNewMsg)
							&& (mTitle.getText().toString().equals("360手机急救箱"))) {
						mNewMsg.setVisibility(View.INVISIBLE);
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	};
	
	public static final int MSG_VISIABLE = 1;
	public static final int MSG_INVISIBLE = 2;
	public static final int MSG_IS_UPDATE = 3;
	public static final int MSG_NEW_MSG_GUIDE_VISIBLE = 4;
	public static final int MSG_NEW_MSG_GUIDE_INVISIBLE = 5;
	public Handler mUiHandler = null;
	
	public void setCloseMsgProcess(boolean bClose){
		bCloseMsgProcess = bClose;
	}

	/**
	 * If mUiHandler is null nothing happens, not even the bShowRenewable update. Otherwise the
	 * state is recorded for future bars and the change is queued, so it is applied later.
	 */
	public void sendMsgToRenewBtn(boolean boo) {
		if (mUiHandler != null) {
			bShowRenewable = boo;
			if (boo) {
				mUiHandler.sendEmptyMessage(MSG_VISIABLE);
			}else {
				mUiHandler.sendEmptyMessage(MSG_INVISIBLE);
			}
		}
	}
	
	/**
	 * The arrow is given its intrinsic bounds because setCompoundDrawables draws a drawable at the
	 * bounds already set on it. Passing false removes the right drawable.
	 */
	public void setTipDrawableVisible(boolean show) {
		Drawable arrow = getResources().getDrawable(R.drawable.title_tip_arrow);
		arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
		mTip.setCompoundDrawables(null, null, show ? arrow : null, null);
	}
	
	/**
	 * Replaces the right button's layout params with a fixed height, a right margin and a minimum
	 * width from dimens. The right-align and centre rules only take effect inside a RelativeLayout
	 * parent.
	 */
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
	
	public void setBackground(int resId) {
		findViewById(R.id.left).setBackgroundColor(resId);
	}
}
