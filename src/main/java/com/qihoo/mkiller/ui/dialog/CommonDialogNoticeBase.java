/*
 * Builds a notice dialog from one layout with three parts: a title bar (text, image, close icon
 * and a remind row), a slot for caller content, and a bottom bar with left and right buttons. The
 * constructors look up the views in initView and then apply a title style and a button style, and
 * subclasses override initView to add their content. Styles and setters only change the colors,
 * text, listeners and visibility of those views and never undo an earlier change, so the order of
 * calls decides the final look. The buttons and the close icon dismiss the dialog until a caller
 * replaces their listener.
 */
package com.qihoo.mkiller.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.ui.dialog.base.CommonDialogBase;
import com.qihoo.mkiller.util.CommonUtils;

public class CommonDialogNoticeBase extends CommonDialogBase {

	/**
	 * 标题栏样式
	 */
	public static enum TitleStyle {
		TITLE_STYLE_TYPE_GREEN_CLOSABLE,
		TITLE_STYLE_TYPE_RED_CLOSABLE,
		TITLE_STYLE_TYPE_BLACK_CLOSABLE,
		TITLE_STYLE_TYPE_GREEN,
		TITLE_STYLE_TYPE_RED,
		TITLE_STYLE_TYPE_BLACK,
		/**
		 * Has no case in setUIDialogTitleStyle, so applying it changes nothing.
		 */
		TITLE_STYLE_TYPE_IMG_BLACK,
		TITLE_STYLE_TYPE_NONE,//不显示标题
		/**
		 * Hides only the title text; the title bar stays and the close icon is shown.
		 */
		TITLE_STYLE_TYPE_ONLY_CLOSEABLE
	}

	/**
	 * 底部按钮样式
	 */
	public static enum ButtonStyle {
		/**
		 * 灰绿双按钮    左：浅灰色；右：浅绿色
		 */
		BTN_STYLE_TYPE_LEFT_GRAY_RIGHT_GREEN,
		/**
		 * 绿灰双按钮    左：浅绿色；右：浅灰色
		 */
		BTN_STYLE_TYPE_LEFT_GREEN_RIGHT_GRAY,
		/**
		 * 单灰色按钮
		 */
		BTN_STYLE_TYPE_SINGLE_GRAY,
		/**
		 * 单绿色按钮
		 */
		BTN_STYLE_TYPE_SINGLE_GREEN,
		/**
		 * 单绿色按钮 背景+字体 颜色反转
		 */
		BTN_STYLE_TYPE_SINGLE_BGGREEN_TEXTWHITE,
		/**
		 * 无按钮栏
		 */
		BTN_STYLE_TYPE_NONE,
	}

	/**
	 * Only the three-argument constructor assigns it, so it stays null after the one-argument
	 * constructor.
	 */
	private ButtonStyle mBtnStyle;


	/**
	 * Content views from setUIDialogCenterView are inserted into this layout at index 1.
	 */
	protected LinearLayout mRootView;

	private RelativeLayout mTitleLayout;
	protected TextView mTitleText;
	/** 右上角关闭按钮 */
	protected View mRightTopCloseBtn;
	protected TextView mRemindRow;

	private LinearLayout mButtonView;

	protected TextView mUILeftBtn;
	protected View mBottomDivider;
	protected TextView mUIRightBtn;
	/**
	 * Refers to the same view as mUIRightBtn, so single-button text, color and listener calls all
	 * act on the right button.
	 */
	protected TextView mUISingleBtn;//对于只有1个按钮的样式

	/** 标题栏图片 */
	protected ImageView mTitleImg;

	/**
	 * Pixel sizes for 13, 16, 20 and 24 dp, computed once in initView for the device density; this
	 * class does not read them.
	 */
	protected int _13dp;
	protected int _16dp;
	protected int _20dp;
	protected int _24dp;


	public CommonDialogNoticeBase(Context context) {
		super(context, R.style.UIDialogTheme);
		// Set before initView, so it holds whichever initView a subclass supplies.
		this.setCanceledOnTouchOutside(true);
		// Runs while the constructor is still executing, so a subclass override runs before the
		// subclass's own field initializers, and any initializer there would overwrite what the
		// override assigned.
		initView();
		setUIDialogTitleStyle(TitleStyle.TITLE_STYLE_TYPE_BLACK);
		setUIDialogButtonStyle(ButtonStyle.BTN_STYLE_TYPE_LEFT_GRAY_RIGHT_GREEN);
	}

	public CommonDialogNoticeBase(Context context, CommonDialogNoticeBase.TitleStyle titleStyle, CommonDialogNoticeBase.ButtonStyle buttonStyle) {
		super(context, R.style.UIDialogTheme);
		this.setCanceledOnTouchOutside(true);
		initView();
		setUIDialogTitleStyle(titleStyle);
		setUIDialogButtonStyle(buttonStyle);
		// Stored after both styles have been applied to the views.
		mBtnStyle = buttonStyle;
	}

	protected void initView() {
		// Must come first, because every findViewById below searches this layout and would return
		// null without it.
		setContentView(R.layout.uidialog_notice_base_layout);

		mRootView = (LinearLayout) findViewById(R.id.uidialog_root_layout);

		mTitleLayout = (RelativeLayout) findViewById(R.id.uidialog_top_layout);
		mTitleText = (TextView) findViewById(R.id.uidialog_top_text);
		mTitleImg = (ImageView) findViewById(R.id.uidialog_top_img);
		mRightTopCloseBtn = findViewById(R.id.uidialog_right_top_close_img);
		// mDefaultDismiss is already assigned here, because instance field initializers run before
		// the constructor body.
		mRightTopCloseBtn.setOnClickListener(mDefaultDismiss);
		mRemindRow = (TextView) findViewById(R.id.uidialog_remind_row);

		mButtonView = (LinearLayout) findViewById(R.id.uidialog_button_layout);
		mUILeftBtn = (TextView) findViewById(R.id.uidialog_left_button);
		mUILeftBtn.setOnClickListener(mDefaultDismiss);
		mBottomDivider=findViewById(R.id.uidialog_bottom_divider);
		mUIRightBtn = (TextView) findViewById(R.id.uidialog_right_button);
		mUIRightBtn.setOnClickListener(mDefaultDismiss);
		// Single-button styles reuse the right button rather than a separate view.
		mUISingleBtn = mUIRightBtn;

		_13dp = CommonUtils.dip2px(getContext(), 13);
		_16dp = CommonUtils.dip2px(getContext(), 16);
		_20dp = CommonUtils.dip2px(getContext(), 20);
		_24dp = CommonUtils.dip2px(getContext(), 24);
	}


	public void setUIDialogCenterView(@NonNull View customView) {
		// Each call inserts at index 1, after the root's first child, so a later view lands above
		// any earlier one.
		mRootView.addView(customView, 1);
	}

	public void setUIDialogCenterView(@LayoutRes int customLayout) {
		// Inflated with no parent, so the layout params on the XML root are dropped, and addView
		// then uses the LinearLayout defaults.
		View view = getLayoutInflater().inflate(customLayout, null);
		mRootView.addView(view, 1);
	}

	/**
	 * 根据TitleStyle来设置标题文字颜色及关闭按钮
	 */
	public void setUIDialogTitleStyle(TitleStyle titleStyle) {
		// A null style makes this switch throw a NullPointerException.
		switch (titleStyle) {
			// Color-only cases leave the close icon's visibility as it already was.
			case TITLE_STYLE_TYPE_GREEN:
				mTitleText.setTextColor(this.getContext().getResources().getColor(R.color.title_color_green));
				break;
			case TITLE_STYLE_TYPE_RED:
				mTitleText.setTextColor(this.getContext().getResources().getColor(R.color.title_color_red));
				break;
			case TITLE_STYLE_TYPE_BLACK_CLOSABLE:
				mTitleText.setTextColor(this.getContext().getResources().getColor(R.color.title_color_black));
				mRightTopCloseBtn.setVisibility(View.VISIBLE);
				break;
			case TITLE_STYLE_TYPE_GREEN_CLOSABLE:
				mRightTopCloseBtn.setVisibility(View.VISIBLE);
				mTitleText.setTextColor(this.getContext().getResources().getColor(R.color.title_color_green));
				break;
			case TITLE_STYLE_TYPE_RED_CLOSABLE:
				mRightTopCloseBtn.setVisibility(View.VISIBLE);
				mTitleText.setTextColor(this.getContext().getResources().getColor(R.color.title_color_red));
				break;
			// Hides the whole title bar, including the close icon and any title image.
			case TITLE_STYLE_TYPE_NONE:
				mTitleLayout.setVisibility(View.GONE);
				break;
			case TITLE_STYLE_TYPE_BLACK:
				mTitleText.setTextColor(this.getContext().getResources().getColor(R.color.title_color_black));
				break;
			case TITLE_STYLE_TYPE_ONLY_CLOSEABLE:
				mTitleText.setVisibility(View.GONE);
				mRightTopCloseBtn.setVisibility(View.VISIBLE);
				break;
			// Reached by TITLE_STYLE_TYPE_IMG_BLACK, which leaves the title unchanged.
			default:
				break;
		}
	}

	/**
	 * 根据ButtonStyle设置按钮的背景、文字颜色及可见性
	 */
	public void setUIDialogButtonStyle(ButtonStyle buttonStyle) {
		switch (buttonStyle) {
			// The two-button styles only set text colors, so they do not bring back a left button
			// or divider hidden by an earlier style.
			case BTN_STYLE_TYPE_LEFT_GRAY_RIGHT_GREEN:
				mUILeftBtn.setTextColor(this.getContext().getResources().getColorStateList(R.color.uidialog_btn_text_color_gray));
				mUIRightBtn.setTextColor(this.getContext().getResources().getColorStateList(R.color.uidialog_btn_text_color_green));
				break;
			case BTN_STYLE_TYPE_LEFT_GREEN_RIGHT_GRAY:
				mUILeftBtn.setTextColor(this.getContext().getResources().getColorStateList(R.color.uidialog_btn_text_color_green));
				mUIRightBtn.setTextColor(this.getContext().getResources().getColorStateList(R.color.uidialog_btn_text_color_gray));
				break;
			// Through the alias, these three cases restyle the right button, then hide the left
			// button and the divider so the single button stands alone.
			case BTN_STYLE_TYPE_SINGLE_GRAY:
				mUISingleBtn.setBackgroundResource(R.drawable.uidialog_button_bg);
				mUILeftBtn.setVisibility(View.GONE);
				mBottomDivider.setVisibility(View.GONE);
				mUISingleBtn.setTextColor(this.getContext().getResources().getColorStateList(R.color.uidialog_btn_text_color_gray));
				break;
			case BTN_STYLE_TYPE_SINGLE_GREEN:
				mUISingleBtn.setBackgroundResource(R.drawable.uidialog_button_bg);
				mUILeftBtn.setVisibility(View.GONE);
				mBottomDivider.setVisibility(View.GONE);
				mUISingleBtn.setTextColor(this.getContext().getResources().getColorStateList(R.color.uidialog_btn_text_color_green));
				break;
			case BTN_STYLE_TYPE_SINGLE_BGGREEN_TEXTWHITE:
				mUISingleBtn.setBackgroundResource(R.drawable.uicommon_green_big_btn_selector);
				mUILeftBtn.setVisibility(View.GONE);
				mBottomDivider.setVisibility(View.GONE);
				mUISingleBtn.setTextColor(this.getContext().getResources().getColorStateList(R.color.uidialog_btn_text_color_white));
				break;
			// Hides the whole button bar; later button styles do not show it again.
			case BTN_STYLE_TYPE_NONE:
				mButtonView.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	public void setUIDialogTitleText(int resId) {
		setUIDialogTitleText(getContext().getString(resId));
	}

	public void setUIDialogTitleText(@NonNull CharSequence title) {
		mTitleText.setText(title);
	}

	public void setUIDialogTitleVisibility(boolean visibility) {
		mTitleLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	public void setUIDialogCloseVisibility(boolean visibility) {
		if (mRightTopCloseBtn != null) {
			mRightTopCloseBtn.setVisibility(visibility ? View.VISIBLE : View.GONE);
		}
	}

	public void setUITitleTextVisibility(boolean visibility) {
		mTitleText.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	public void setUIDialogTitleRemindRowText(int resId) {
		setUIDialogTitleRemindRowText(getContext().getString(resId));
	}

	public void setUIDialogTitleRemindRowText(@NonNull CharSequence title) {
		mRemindRow.setText(title);
	}

	/**
	 * Takes a raw View constant such as View.GONE, passed through unchanged.
	 */
	public void setUIDialogTitleRightTopCloseVisible(int visible) {
		mRightTopCloseBtn.setVisibility(visible);
	}

	public void setUIDialogTitleImg(int resId) {
		if (mTitleImg != null) {
			// Setting an image also makes the image view visible.
			mTitleImg.setVisibility(View.VISIBLE);
			mTitleImg.setImageResource(resId);
		}
	}

	public void setUIDialogTitleRemindRowVisible(int visible) {
		// Any value other than VISIBLE becomes INVISIBLE; for example View.GONE (8) becomes
		// View.INVISIBLE (4), so the row keeps its space in the layout.
		if (visible != View.VISIBLE) {
			visible = View.INVISIBLE;
		}
		mRemindRow.setVisibility(visible);
	}

	public void setUIDialogButtonLeftText(int textRes) {
		setUIDialogButtonLeftText(getContext().getString(textRes));
	}

	public void setUIDialogButtonLeftText(@NonNull CharSequence title) {
		mUILeftBtn.setText(title);
	}

	public void setUIDialogButtonRightText(int textRes) {
		setUIDialogButtonRightText(getContext().getString(textRes));
	}

	public void setUIDialogButtonRightText(@NonNull CharSequence title) {
		mUIRightBtn.setText(title);
	}



	public void setUIDialogButtonSingleText(int textRes){
		setUIDialogButtonSingleText(getContext().getString(textRes));
	}

	public void setUIDialogButtonSingleText(@NonNull CharSequence title){
		// Writes to the right button, overwriting any text set with setUIDialogButtonRightText.
		mUISingleBtn.setText(title);
	}

	/**
	 * True hides the button. The divider is shared with hideUIDialogButtonRight, so the last of
	 * the two calls decides whether it shows.
	 */
	public void hideUIDialogButtonLeft(boolean visibility) {
		mUILeftBtn.setVisibility(visibility ? View.GONE : View.VISIBLE);
		mBottomDivider.setVisibility(visibility ? View.GONE : View.VISIBLE);
	}

	public void hideUIDialogButtonRight(boolean visibility) {
		mUIRightBtn.setVisibility(visibility ? View.GONE : View.VISIBLE);
		mBottomDivider.setVisibility(visibility ? View.GONE : View.VISIBLE);
	}

	public void setUIDialogButtonLeftColor(int resColor) {
		// Takes a color resource id, not a color value.
		mUILeftBtn.setTextColor(this.getContext().getResources().getColor(resColor));
	}

	public void setUIDialogButtonRightColor(int resColor) {
		mUIRightBtn.setTextColor(this.getContext().getResources().getColor(resColor));
	}

	public void setUIDialogButtonLeftClickListener(View.OnClickListener leftBtnListener) {
		// Replaces the default dismiss listener, so the dialog stays open unless the new listener
		// dismisses it.
		mUILeftBtn.setOnClickListener(leftBtnListener);
	}

	public void setUIDialogButtonRightClickListener(View.OnClickListener rightBtnListener) {
		mUIRightBtn.setOnClickListener(rightBtnListener);
	}

	public void setUIDialogButtonSingleClickListener(View.OnClickListener listener){
		// Replaces the right button's listener, because both refer to the same view.
		mUISingleBtn.setOnClickListener(listener);
	}


	public TextView getUIDialogButtonLeft() {
		return mUILeftBtn;
	}

	public TextView getUIDialogButtonRight() {
		return mUIRightBtn;
	}

	public TextView getUIDialogButtonSingle(){return mUISingleBtn;}

	/**
	 * 给右上角按钮设置点击事件
	 */
	public void setUIDialogTopRightButtonClickListener(View.OnClickListener right_top_clickListener) {
		// A null listener is ignored, so this call cannot remove the default dismiss listener.
		if (mRightTopCloseBtn != null && right_top_clickListener != null) {
			mRightTopCloseBtn.setOnClickListener(right_top_clickListener);
		}
	}

	@Override
	public void setTitle(int resId) {
		setUIDialogTitleText(resId);
	}

	@Override
	public void setTitle(CharSequence title) {
		setUIDialogTitleText(title);
	}


	/**
	 * Shared by the close icon and both buttons until their listeners are replaced.
	 */
	private final View.OnClickListener mDefaultDismiss = v -> dismiss();
}
