/*
 * Shows a service-state tip as a text row with an optional arrow on the right, and forwards clicks
 * to a ServiceCommonStateWidget. The constructor styles the row entirely in code.
 * createCommonStateWidget then builds the widget with serviceStateShowable, whose onSetTipViewText
 * writes tip text, visibility and the arrow into this view. startObserverServiceState needs that
 * widget to exist, while getState, the activity lifecycle forwards and the click listener return a
 * default or do nothing until it has been created.
 */
package com.qihoo.mkiller.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.ui.index.ServiceCommonStateWidget;
import com.qihoo.mkiller.ui.index.ServiceCommonStateWidget.ServiceStateActionListener;
import com.qihoo.mkiller.ui.index.ServiceCommonStateWidget.ServiceStateShowable;
import com.qihoo.mkiller.ui.index.ServiceCommonStateWidget.ServiceTipState;

public class CommonServiceTips extends TextView {

	private static final String TAG = CommonServiceTips.class.getSimpleName();
	private static final boolean DEBUG = false;
	Drawable drawable;
	ServiceCommonStateWidget commonStateWidget;
	private Context mContext;

	public CommonServiceTips(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setBackgroundResource(R.drawable.gnaw_tips_bg);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setMinHeight(getResources().getDimensionPixelSize(
				R.dimen.level_one_row_h));
		setGravity(Gravity.CENTER_VERTICAL);
		// The same left-padding dimension is used for both sides; dip2px resolves it to pixels.
		setPadding(dip2px( R.dimen.fg_padding_left), 0, dip2px( R.dimen.fg_padding_left), 0);
		setTextColor(getResources().getColor(R.color.dark_gray));
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(R.dimen.level_four_font_sz));
		drawable = getResources().getDrawable(R.drawable.gnaw_tips_arrow);
		// setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set to
		// its intrinsic size first.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		setCompoundDrawablePadding(getResources().getDimensionPixelSize(
				R.dimen.common_padding_lr));
		setCompoundDrawables(null, null, drawable, null);
		// tipViewOnClickListener is a field initializer, so it is already assigned when this
		// constructor body runs; clicks do nothing until createCommonStateWidget is called.
		setOnClickListener(tipViewOnClickListener);
	}

	/**
	 * 设置显示状态
	 * 
	 * @param visible
	 *            true - 显示,false - 隐藏
	 */
	public void setVisible(boolean visible) {
		setVisibility(visible ? VISIBLE : GONE);
		// Also updates the arrow drawable's own visible flag, with restart set to true.
		drawable.setVisible(visible, true);
	}

	/**
	 * Default showable; replace it through setServiceStateShowable before createCommonStateWidget,
	 * because the widget receives whatever this field holds at that moment.
	 */
	private ServiceStateShowable serviceStateShowable = new ServiceStateShowable() {

		@Override
		public void onSetTipViewText(ServiceTipState serviceTipState) {
			setText(serviceTipState.tipText);
			setVisibility(serviceTipState.tipViewVisible ? View.VISIBLE : View.GONE);
			// The arrow is drawn only for clickable states; passing null removes it.
			setCompoundDrawables(null, null, serviceTipState.tipViewClickable ? drawable : null, null);
		}
	};
	
	public void setServiceStateShowable(ServiceStateShowable serviceStateShowable) {
		// A null argument is ignored and the current showable is kept.
		if (serviceStateShowable != null) {
			this.serviceStateShowable = serviceStateShowable;
		}
	}
	public void createCommonStateWidget(String behaviorId) {
		commonStateWidget = new ServiceCommonStateWidget(mContext,
				serviceStateShowable, behaviorId);
	}

	/**
	 * An action listener that takes no action itself: both callbacks return false, so the widget
	 * shows each state and handles each tip click in its own default way. Callers override only
	 * what they want to handle.
	 */
	public static class ServiceNotifyListener implements ServiceStateActionListener {

		@Override
		public boolean onShowServiceState(ServiceTipState tipState) {
			return false;
		}

		@Override
		public boolean onTipViewClick(int currState) {
			return false;
		}
	}

	/**
	 * Requires createCommonStateWidget first, since the widget is used directly here.
	 */
	public void startObserverServiceState(ServiceStateActionListener actionListener) {
		commonStateWidget.startObserverServiceState(actionListener);
	}

	public int getState() {
		// Returns 0 until createCommonStateWidget has been called.
		return commonStateWidget == null ? 0
				: commonStateWidget.getState();
	}
	
	public void onActivityDestroy() {
		if (commonStateWidget != null) {
			commonStateWidget.onActivityDestroy();
		}
	}

	public void onActivityResume() {
		if (commonStateWidget != null) {
			commonStateWidget.onActivityResume();
		}
	}
	
	protected OnClickListener tipViewOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (commonStateWidget != null) {
				commonStateWidget.onTipViewClicked();
			}
		}
	};

	/**
	 * Takes a dimension resource id and returns its size in pixels.
	 */
	private int dip2px(int dipValue){
		return getResources().getDimensionPixelSize(dipValue);
	}
}
