package com.qihoo360.mobilesafe.ui.common.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qihoo.mkiller.R;

/**
 * A row of up to three dialog buttons (left, middle, right). The buttons are the bar's children
 * in the layout that holds it, with the ids common_btn_left/middle/right; initButtons looks them
 * up once the layout is inflated.
 */
public class CommonBottomBar1 extends LinearLayout {

	private Button mLeftButton;
	private Button mMiddleButton;
	private Button mRightButton;

	public CommonBottomBar1(Context context) {
		super(context);
	}

	public CommonBottomBar1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initButtons() {
		mLeftButton = (Button) findViewById(R.id.common_btn_left);
		mMiddleButton = (Button) findViewById(R.id.common_btn_middle);
		mRightButton = (Button) findViewById(R.id.common_btn_right);
	}

	public Button getLeftButton() {
		return mLeftButton;
	}

	public Button getMiddleButton() {
		return mMiddleButton;
	}

	public Button getRightButton() {
		return mRightButton;
	}

	/** The cancel button is the left one; the middle one confirms. */
	public Button getButtonCancel() {
		return mLeftButton;
	}

	/**
	 * Sets the gap, in pixels, between neighbouring buttons: the middle and right buttons get it as
	 * their left margin.
	 */
	public void setBtnMargin(int margin) {
		Button[] buttons = { mMiddleButton, mRightButton };
		for (Button button : buttons) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();
			lp.leftMargin = margin;
			button.setLayoutParams(lp);
		}
	}
}
