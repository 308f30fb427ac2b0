/*
 * Settings row built from the radiobutton_preference layout that exposes only its RadioButton:
 * setRadioButton checks or unchecks it, and getRadioButton reads its state.
 */
package com.qihoo.mkiller.ui.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.qihoo.mkiller.R;

public class MyRadioButton extends LinearLayout {

    public ImageView mIcon;
    public TextView mTitle;
    public TextView mSummary;
    private TextView mStatus;
    
    public RadioButton mRadioButton;
    private ImageView mImgRight;
    private ImageView mNewView;
    private LinearLayout mSummaryLayout;
    private TextView mCountView;

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray storageType = context.obtainStyledAttributes(attrs,
                R.styleable.av_ui_sysopti_pref);

        inflate(context, R.layout.radiobutton_preference, this);

        setFocusable(true);
        setClickable(true);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // The radio button must exist in the inflated layout, since both accessors use it without
        // a null check.
        mRadioButton = (RadioButton) findViewById(R.id.radiobutton);

        storageType.recycle();
    }
    
    /**
     * Calls to enable or disable the row are ignored, so the row and its radio button keep their
     * current enabled state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // 不响应启用状态的变化
    }
    
    public void setRadioButton(boolean bChecked){
    	mRadioButton.setChecked(bChecked);
    }
    
    public boolean getRadioButton(){
    	return mRadioButton.isChecked();
    }

}
