/*
 * Builds a bar of up to two buttons, gray and green, from an inflated layout, plus the view
 * bottom_bar_hider_view, which is made visible only when both buttons show. The constructor turns
 * XML attributes into one of the STATUS_SHOW_* codes and hands it to setBottomStatus, which sets
 * the visibility of both buttons, that view and the bar itself. The remaining methods let callers
 * change each button's text, listener, enabled flag, background and text color after construction.
 */
package com.qihoo.mkiller.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qihoo.mkiller.R;

/**
 * 通用底部按钮块（灰色+绿色）
 */
public class BottomBar extends LinearLayout {

	/**
	 * Codes for setBottomStatus; INIT matches no case there, so passing it changes nothing.
	 */
	public static final int STATUS_SHOW_NONE = 0;
	public static final int STATUS_SHOW_GREEN = 1;
	public static final int STATUS_SHOW_GRAY = 2;
	public static final int STATUS_SHOW_BOTH = 3;
	public static final int STATUS_SHOW_INIT = -1;
	
	protected Button btnGray;
	protected Button btnGreen;
	protected View hiderView;
	
	/**
	 * This constructor delegates to the two-argument one, which inflates the layout.
	 */
	public BottomBar(Context context, AttributeSet attrs, int defStyle) {

		// defStyle is dropped; styling always comes from the default style that the two-argument
		// constructor passes to obtainStyledAttributes.
		this(context, attrs);
	}
	
	public BottomBar(Context context, AttributeSet attrs) {

		super(context, attrs);
		// Inflating into this puts the layout's views under the bar, so the findViewById calls
		// below must come after it.
		inflate(context, R.layout.bottom_bar, this);
		btnGray = (Button) findViewById(R.id.bottom_bar_gray_btn);
		btnGreen = (Button) findViewById(R.id.bottom_bar_green_btn);
		hiderView = findViewById(R.id.bottom_bar_hider_view);
		
		TypedArray ta = context.obtainStyledAttributes( attrs,
				R.styleable.av_ui_BottomBar, 0, R.style.AppTheme_Default_BottomBar);
		
		// Combines the two show attributes: gray only gives GRAY (2), green only gives GREEN (1),
		// both give BOTH (3), and neither leaves INIT (-1), so the buttons keep their inflated
		// visibility.
		int status = STATUS_SHOW_INIT;
		if (ta.getBoolean(R.styleable.av_ui_BottomBar_grayBottomBtnShow, false)) {
			status = STATUS_SHOW_GRAY;
		}
		if (ta.getBoolean(R.styleable.av_ui_BottomBar_greenBottomBtnShow, false)) {
			if (status == STATUS_SHOW_INIT) {
				status = STATUS_SHOW_GREEN;
			} else {
				status = STATUS_SHOW_BOTH;
			}
		}
		setBottomStatus(status);
		// Checked after setBottomStatus so that showBottom=false hides the whole bar even when a
		// button status made it VISIBLE.
		if (!ta.getBoolean(R.styleable.av_ui_BottomBar_showBottom, true)) {
			setVisibility(GONE);
		}
		// An absent text attribute yields null, which the button shows as empty text.
		btnGreen.setText(ta.getString(R.styleable.av_ui_BottomBar_greenBottomBtnText));
		btnGray.setText(ta.getString(R.styleable.av_ui_BottomBar_grayBottomBtnText));
		
		// The TypedArray must not be read after recycle, so this stays last.
		ta.recycle();
	}
	
	/**
	 * 设置底部栏显示状态
	 */
	public void setBottomStatus(int showStatus) {

		// Any value other than the four handled codes, including STATUS_SHOW_INIT, leaves every
		// visibility as it was.
		switch (showStatus) {
		case STATUS_SHOW_NONE:
			btnGray.setVisibility(View.GONE);
			btnGreen.setVisibility(View.GONE);
			
			hiderView.setVisibility(View.GONE);
			// NONE also hides the bar itself; each of GREEN, GRAY and BOTH sets it VISIBLE again.
			setVisibility(View.GONE);
			break;
			
		case STATUS_SHOW_GREEN:
			btnGray.setVisibility(View.GONE);
			btnGreen.setVisibility(View.VISIBLE);
			
			hiderView.setVisibility(View.GONE);
			setVisibility(View.VISIBLE);
			break;
			
		case STATUS_SHOW_GRAY:
			btnGray.setVisibility(View.VISIBLE);
			btnGreen.setVisibility(View.GONE);
			
			hiderView.setVisibility(View.GONE);
			setVisibility(View.VISIBLE);
			break;
			
		case STATUS_SHOW_BOTH:
			btnGray.setVisibility(View.VISIBLE);
			btnGreen.setVisibility(View.VISIBLE);
			
			hiderView.setVisibility(View.VISIBLE);
			setVisibility(View.VISIBLE);
			break;
		}
	}
	
	public void setBtnGreenOnClickListener(OnClickListener l) {
		
		btnGreen.setOnClickListener(l);
	}
	
	public void setBtnGrayOnClickListener(OnClickListener l) {
		
		btnGray.setOnClickListener(l);
	}
	
	public void setBtnGreenText(String text) {
		
		btnGreen.setText(text);
	}
	
	public void setBtnGrayText(String text) {
		
		btnGray.setText(text);
	}
	
	public String getBtnGreenText() {
		
		return btnGreen.getText().toString();
	}
	
	public String getBtnGrayText() {
		
		return btnGray.getText().toString();
	}
	
	/**
	 * 设置绿色按钮的开关状态
	 * @param on true 接通状态 false 断开状态
	 */
	public void setBtnGreenSwitch(boolean on) {
		
		// Changes only background and text color; the button stays clickable unless
		// setBtnGreenEnable or setEnabled is also called.
		if (on) {
			//按钮接通
			btnGreen.setBackgroundResource(R.drawable.green_button);
			btnGreen.setTextColor(getResources().getColor(R.drawable.white_100_color));
		} else {
			//按钮断开
			btnGreen.setBackgroundResource(R.drawable.green_button_disable);
			btnGreen.setTextColor(getResources().getColor(R.drawable.gray_color));
		}
	}
	
	public boolean getBtnGreenEnable() {
		
		return btnGreen.isEnabled();
	}
	
	public boolean getBtnGrayEnable() {
		
		return btnGray.isEnabled();
	}
	
	public void setBtnGreenEnable(boolean enabled) {
		
		btnGreen.setEnabled(enabled);
	}
	
	public void setBtnGrayEnable(boolean enabled) {
		
		btnGray.setEnabled(enabled);
	}
	
	/**
	 * 设置父View的Enable，Button和父View同步
	 */
	@Override
	public void setEnabled(boolean enabled) {

		// Keeps both buttons in step with the bar's own enabled flag.
		super.setEnabled(enabled);
		btnGreen.setEnabled(enabled);
		btnGray.setEnabled(enabled);
	}
	
	/**
	 * 分开设置两个按钮的Enable标志
	 */
	public void setEnabled(boolean greenEnabled, boolean grayEnabled) {
	
		// Unlike the one-argument form, this leaves the bar's own enabled flag untouched.
		btnGreen.setEnabled(greenEnabled);
		btnGray.setEnabled(grayEnabled);
	}
	
	public void setBtnGreenBackGroud(int res) {
		
		btnGreen.setBackgroundResource(res);
	}
	
	public void setBtnGrayBackGroud(int res) {
		
		btnGray.setBackgroundResource(res);
	}
	
	/**
	 * Takes a color value, not a resource id.
	 */
	public void setBtnGreenTextColor(int color){
		btnGreen.setTextColor(color);
	}
	
	public void setBtnGrayTextColor(int color) {
		btnGray.setTextColor(color);
	}
}
