/*
 * A centered loading indicator: the constructor reads a title and a size name from styled
 * attributes, then inflates the icon, text and symbol views. While the window is visible, the icon
 * runs a rotate animation and a MSG_ANIMATE message goes to a LoadingAnimHandler2. Hiding the
 * window clears the animation and removes pending MSG_ANIMATE messages. The static accessors give
 * that handler the symbol view and the handler itself.
 */
package com.qihoo.mkiller.ui.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.mkiller.R;

import unnamed.LoadingAnimHandler2;
import unnamed.StyleResources;

/**
 * 公共长时间等待动画类
 *
 */
public class CommonLoadingAnim extends LinearLayout {
	private static final int MSG_ANIMATE = 1;
	private static final int ANIM_DELAY_MS = 300;
	
	private ImageView iconView;
	private TextView textView;
	private TextView symbolView;
	private String titleText = null;
	private String sizeName = null;
	/**
	 * Created at field initialisation, so it already exists before the first window visibility
	 * callback.
	 */
	private Handler handler = new LoadingAnimHandler2(this);
	private Context context;

	// 供动画Handler访问
	public static TextView symbolViewOf(CommonLoadingAnim anim) {
		return anim.symbolView;
	}

	public static Handler handlerOf(CommonLoadingAnim anim) {
		return anim.handler;
	}
	
	public CommonLoadingAnim(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		
		// The application context is stored and used for inflation, for resources and for loading
		// the animation.
		this.context = context.getApplicationContext();
		TypedArray a = context.obtainStyledAttributes(attrs, StyleResources.av_ui_CommonLoadingAnim);
		// getString returns null when an attribute is absent. A null title selects the default
		// loading string in inflateViews.
		titleText = a.getString(0);
		sizeName = a.getString(1);
		// The array can be recycled before inflating, because both values have already been copied
		// into fields.
		a.recycle();
		
		inflateViews();
	}
	
	private void inflateViews() {
	    inflate(context, R.layout.av_commnon_loading_anim, this);
		iconView = (ImageView)findViewById(R.id.loading_icon);
		textView = (TextView)findViewById(R.id.loading_text);
		symbolView = (TextView)findViewById(R.id.loading_symbol);
		
		if(titleText == null){
		    textView.setText(R.string.av_common_loading_text);
		}else{
		    textView.setText(titleText);
		}
		
		// Only the exact value "small" shrinks the views. Calling equals on the literal also
		// handles a null sizeName.
		if("small".equals(sizeName)){
		    // 更新大小
		    android.view.ViewGroup.LayoutParams lp = iconView.getLayoutParams();
		    lp.width = (int)context.getResources().getDimension(R.dimen.av_common_loading_anim_size_samll);
		    lp.height = lp.width;
		    iconView.setLayoutParams(lp);
		    
		    ImageView bgView = (ImageView)findViewById(R.id.loading_bg);
		    ViewGroup.LayoutParams prams = bgView.getLayoutParams();
		    // The background image gets the same square size as the icon, so the two stay matched.
		    prams.width = lp.width;
		    prams.height = lp.width;
		    bgView.setLayoutParams(prams);
		}
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// The message carries arg1 and arg2 of 0. When hidden, removeMessages drops any queued
		// MSG_ANIMATE so no step arrives while the window is invisible.
		if(visibility == View.VISIBLE) {
	    	iconView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.av_common_data_loading_rotate));
			handler.sendMessage(handler.obtainMessage(MSG_ANIMATE, 0, 0));
		} else {
			iconView.clearAnimation();
			handler.removeMessages(MSG_ANIMATE);
		}
	}
	
	public TextView getTextView() {
		return textView;
	}
	
	public TextView getSymbolView() {
		return symbolView;
	}

	public void setText(int id){
	    textView.setText(id);
	}

	public void setText(String text){
	    textView.setText(text);
	}

}
