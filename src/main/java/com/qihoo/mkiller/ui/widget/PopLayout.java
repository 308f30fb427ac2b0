/*
 * Wraps popup content: holds a given root view plus an arrow ImageView and, on every layout pass,
 * puts the arrow on the top edge at a horizontal position worked out from the screen position of
 * the wrapper's anchor view.
 */
package com.qihoo.mkiller.ui.widget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class PopLayout extends RelativeLayout {
	private static final int OFFSET_PX = 12; //距离左边的距离设置12个像素
	private ImageView arrowView = null;
	private AbsPopupWindow anchor = null;
	private boolean centered = false;	// 是否居中

	/**
	 * addView requires a root that has no parent yet.
	 */
	public PopLayout(View root, AbsPopupWindow anchor, boolean centered, Drawable drawable) {
		super(root.getContext());
		removeAllViews();
		addView(root);
		this.anchor = anchor;
		this.centered = centered;
	    arrowView = new ImageView(root.getContext());
	    arrowView.setBackgroundDrawable(drawable);
		addView(arrowView);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// super lays out the children first, so the arrow's position set here takes their place.
		super.onLayout(changed, l, t, r, b);
		
		updateArrowPosition();
	}
	
    /**
     * Example: an anchor at screen x 100 and 80 wide, this layout at x 40, and a 20-wide arrow.
     * Centered gives 100-40+40-10 = 90, and non-centered gives 100-40+12 = 72. y is always 0.
     */
    private void updateArrowPosition() {
    	int[] anchorLocation = new int[2];
    	int[] layoutLocation = new int[2];
    	anchor.mAnchor.getLocationOnScreen(anchorLocation);
    	getLocationOnScreen(layoutLocation);
    	
    	int x = 0;
    	if (anchor.mAnchor.getMeasuredWidth()/3 < getMeasuredWidth()) {
    		x = anchorLocation[0] - layoutLocation[0] + OFFSET_PX;
    	} else {
    		x = (getMeasuredWidth() - arrowView.getMeasuredWidth()) / 3;
    	}

    	if (centered) {
    		int padding = 24; // 两边padding之和
    		if (anchor.mAnchor.getMeasuredWidth()/2 < getMeasuredWidth() - padding) {
    			x = anchorLocation[0] - layoutLocation[0] + anchor.mAnchor.getMeasuredWidth()/2 - arrowView.getMeasuredWidth()/2;
    		} else {
    			x = (getMeasuredWidth() - arrowView.getMeasuredWidth()) / 2;
    		}
		} else {
			x = anchorLocation[0] - layoutLocation[0] + OFFSET_PX;
		}
        int y = 0;
        arrowView.layout(x, y, x + arrowView.getMeasuredWidth(), y + arrowView.getMeasuredHeight());
    }

}
