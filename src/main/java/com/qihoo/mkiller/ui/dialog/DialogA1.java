/*
 * Shows a plain message dialog: a scrollable text block in the center slot of the notice dialog,
 * with the title and buttons handled by the base class. Its initView runs from the base
 * constructor after the base views are found and builds the scroll view and the text view there.
 */
package com.qihoo.mkiller.ui.dialog;

import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qihoo.mkiller.R;

/**
 * 普通对话框
 */
public class DialogA1 extends CommonDialogNoticeBase
{
	/**
	 * Has no field initializer, so the value assigned in initView during the base constructor is
	 * kept.
	 */
	private TextView mCenterText;

	public DialogA1(Context context){
		this(context, TitleStyle.TITLE_STYLE_TYPE_BLACK, ButtonStyle.BTN_STYLE_TYPE_LEFT_GRAY_RIGHT_GREEN);
	}

	public DialogA1(Context context, TitleStyle titleStyle, ButtonStyle buttonStyle){
		super(context, titleStyle, buttonStyle);
	}

	@Override
	protected void initView(){
		// Must run first, because it sets the content view and finds mRootView, which
		// setUIDialogCenterView needs.
		super.initView();

		ScrollView scrollView = new ScrollView(getContext());
		mCenterText = new TextView(getContext());
		mCenterText.setTextColor(getContext().getResources().getColor(R.color.content_color_9C9C9C));
		// Uses the px unit because the dimension is already converted to pixels, so it is not
		// scaled a second time.
		mCenterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.dialog_text_normal_size));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_appbox_topmargin);
		lp.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_appbox_lefter_margin);
		lp.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_appbox_right_margin);
		lp.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_appbox_bottom_margin);
		// Weight 1 lets the scroll view take the space left over along the root layout's axis.
		lp.weight = 1;
		scrollView.addView(mCenterText);
		scrollView.setLayoutParams(lp);

		setUIDialogCenterView(scrollView);
	}

	public void setUIDialogCenterText(int resId) {
		setUIDialogCenterText(getContext().getString(resId));
	}

	public void setUIDialogCenterText(@NonNull CharSequence centerText) {
		mCenterText.setText(centerText);
		// The content description matches the shown text for accessibility services.
		mCenterText.setContentDescription(centerText);
		// Styled text may contain links, so LinkMovementMethod makes them tappable.
		if(centerText instanceof Spanned){
			mCenterText.setClickable(true);
			mCenterText.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			// Clears link handling left over from an earlier styled text when this dialog is
			// reused.
			mCenterText.setClickable(false);
			mCenterText.setMovementMethod(null);
		}
	}

	public TextView getUIDialogCenterTextView(){
		return mCenterText;
	}
}
