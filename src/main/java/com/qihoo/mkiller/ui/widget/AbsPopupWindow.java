package com.qihoo.mkiller.ui.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup shown at an anchor view. The constructor calls onCreate, where a subclass builds its
 * content and passes it to setContentView; so the content exists as soon as the object does.
 * With an arrow drawable the content is wrapped in a PopLayout, which draws the arrow on its top
 * edge pointing at the anchor.
 */
public abstract class AbsPopupWindow {

	/** The view the popup is shown at. PopLayout reads it to place the arrow. */
	protected final View mAnchor;

	private final boolean mCentered;
	private final Drawable mArrow;
	private final boolean mAbove;
	private final PopupWindow mPopupWindow;

	/**
	 * @param anchor    the view the popup is shown at
	 * @param centered  the arrow points at the anchor's center, not near its left edge
	 * @param focusable the popup takes focus: Back and touches outside it dismiss it
	 * @param arrow     the arrow drawn on the content's top edge, or null for none
	 * @param above     the popup opens above the anchor instead of below it
	 */
	public AbsPopupWindow(View anchor, boolean centered, boolean focusable, Drawable arrow, boolean above) {
		mAnchor = anchor;
		mCentered = centered;
		mArrow = arrow;
		mAbove = above;
		mPopupWindow = new PopupWindow(anchor.getContext());
		mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The content draws its own background; a window background is still needed for touches
		// outside the popup to reach it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setFocusable(focusable);
		mPopupWindow.setOutsideTouchable(focusable);
		onCreate();
	}

	/**
	 * Builds the content and calls setContentView. Runs inside the constructor, before the
	 * subclass's own constructor body and field initializers.
	 */
	protected abstract void onCreate();

	protected void setContentView(View content) {
		if (mArrow != null) {
			content = new PopLayout(content, this, mCentered, mArrow);
		}
		mPopupWindow.setContentView(content);
	}

	public void show() {
		if (mAbove) {
			View content = mPopupWindow.getContentView();
			content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			mPopupWindow.showAsDropDown(mAnchor, 0, -(mAnchor.getHeight() + content.getMeasuredHeight()));
		} else {
			mPopupWindow.showAsDropDown(mAnchor);
		}
	}

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}

	public void dismiss() {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
}
