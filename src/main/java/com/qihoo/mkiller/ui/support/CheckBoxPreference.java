/*
 * Builds one settings row from the checkbox_preference layout. The constructor reads the
 * av_ui_sysopti_pref attributes to set the icon, title, summary, text sizes, checkbox look and an
 * optional right-hand image, then recycles the attribute array. After that, callers drive the row
 * through setters for checkbox state, summary, status, count and the New badge, and most of these
 * first make their target view visible. A row whose title equals 扣费短信拦截 also gets a new-message
 * dot, shown from a saved preference at construction and toggled later by messages sent to
 * mUiHandler.
 */
package com.qihoo.mkiller.ui.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;

public class CheckBoxPreference extends LinearLayout {

    /**
     * Message codes understood by mUiHandler. They only affect a row titled 扣费短信拦截.
     */
    public static final int MSG_NEW_MSG_GUIDE_VISIBLE = 0;
    public static final int MSG_NEW_MSG_GUIDE_INVISIBLE = 1;

    public ImageView mIcon;
    public TextView mTitle;
    public TextView mSummary;
    private TextView mStatus;
    public CheckBox mCheckBox;
    private ImageView mImgRight;
    private ImageView mNewView;
    private LinearLayout mSummaryLayout;
    /**
     * Assigned only for the row titled 扣费短信拦截, and null for every other row.
     */
    public ImageView mNewMsg = null;
    public Handler mUiHandler = null;
    private TextView mCountView;

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray storageType = context.obtainStyledAttributes(attrs,
                R.styleable.av_ui_sysopti_pref);

        inflate(context, R.layout.checkbox_preference, this);

        setFocusable(true);
        setClickable(true);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mIcon = (ImageView) findViewById(R.id.pref_icon);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        mTitle = (TextView) findViewById(R.id.pref_title);
        mSummary = (TextView) findViewById(R.id.pref_summary);
        mStatus = (TextView) findViewById(R.id.pref_status);
        mImgRight = (ImageView) findViewById(R.id.pref_img_right);
        mNewView = (ImageView) findViewById(R.id.new_view);
        mSummaryLayout = (LinearLayout) findViewById(R.id.pref_summary_only);
        
        // Any exception here leaves mCountView null, and setCount then does nothing.
        try {
            mCountView = (TextView)findViewById(R.id.pref_count);
        } catch(Exception e) {
            // ignore
        }  

        /*
         * Summary 属性有单独的控制开关，默认不会显示
         */
        if (storageType.getBoolean(R.styleable.av_ui_sysopti_pref_summary_visible,
                            false)) {
            mSummaryLayout.setVisibility(View.VISIBLE);
            mSummary.setVisibility(View.VISIBLE);
        }

        // Without the New badge, the title's top padding is set to zero while its other paddings
        // are kept.
        boolean hasNewView = storageType.getBoolean(R.styleable.av_ui_sysopti_pref_new_view, false);
        if (hasNewView) {
            mNewView.setVisibility(View.VISIBLE);
        } else {
            // 美化UI
            mTitle.setPadding(mTitle.getPaddingLeft(), 0, mTitle.getPaddingRight(),
                            mTitle.getPaddingBottom());
        }

        Drawable drawable = storageType.getDrawable(R.styleable.av_ui_sysopti_pref_icon);
        if (drawable != null) {
            mIcon.setVisibility(View.VISIBLE);
            mIcon.setImageDrawable(drawable);
        }
        
        // -1 is the default when the attribute is absent, so any size that is set, even 0, resizes
        // the icon to a square of that many pixels.
        float iconSize = storageType.getDimensionPixelSize(R.styleable.av_ui_sysopti_pref_icon_size, -1);
        if(iconSize != -1){
            // Falls back to new wrap-content params when the icon has none yet, then overrides the
            // width and height.
            LayoutParams params = (LayoutParams) mIcon.getLayoutParams();
            if(params == null){
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            params.width = (int)iconSize;
            params.height = (int)iconSize;
            mIcon.setLayoutParams(params);
        }

        // The checkbox is shown unless the attribute sets it to false.
        boolean showCheckBox = storageType.getBoolean(
                        R.styleable.av_ui_sysopti_pref_checkbox_visible, true);
        mCheckBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);

        /*
         * 自定义checkbox的按钮图片和背景
         */
        Drawable buttonDrawable = storageType
                        .getDrawable(R.styleable.av_ui_sysopti_pref_checkbox_buttonDrawable);
        Drawable backgoundDrawable = storageType
                        .getDrawable(R.styleable.av_ui_sysopti_pref_checkbox_backgoundDrawable);

        if (buttonDrawable != null) {
            mCheckBox.setButtonDrawable(buttonDrawable);
            // checkbox 带了白底的问题
            mCheckBox.setWidth(buttonDrawable.getIntrinsicWidth());
        }
        if (backgoundDrawable != null) {
            mCheckBox.setBackgroundDrawable(backgoundDrawable);
        }

        /*
         * 右边的自定义图片会替换checkbox，
         *  判断参数是否设置,内部是否有对应的控件
         */
        Drawable imgDrawable = storageType
                        .getDrawable(R.styleable.av_ui_sysopti_pref_right_background);
        // The right image takes the checkbox's place only when the attribute is given and the
        // layout has the pref_img_right view. Otherwise the checkbox settings above stay in
        // effect.
        if (imgDrawable != null && mImgRight != null) {
            mCheckBox.setVisibility(View.GONE);
            mImgRight.setVisibility(View.VISIBLE);
            mImgRight.setImageDrawable(imgDrawable);
        }

        mTitle.setText(storageType.getText(R.styleable.av_ui_sysopti_pref_title));

        // 把状态的大小跟标题对齐
        float otherSize = storageType.getDimension(R.styleable.av_ui_sysopti_pref_title_size, 0);
        if (otherSize != 0) {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, otherSize);
            if (mStatus != null) {
                // 状态和标题要求对齐
                mStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, otherSize);
            }
        }

        /*
         * 有Summary文本时显示，否则隐藏
         */
        CharSequence summary = storageType
                        .getText(R.styleable.av_ui_sysopti_pref_summary);
        if (!TextUtils.isEmpty(summary)) {
            mSummaryLayout.setVisibility(View.VISIBLE);
            mSummary.setVisibility(View.VISIBLE);
            mSummary.setText(summary);

            float summarySize = storageType.getDimension(
                            R.styleable.av_ui_sysopti_pref_summary_size, 0);
            // The summary text size is applied only when its attribute is set, and it is in
            // pixels.
            if (summarySize != 0) {
                mSummary.setTextSize(TypedValue.COMPLEX_UNIT_PX, summarySize);
            }
        } else {
            // 美化UI
            mSummaryLayout.setVisibility(View.GONE);
            mSummary.setVisibility(View.GONE);
            // With neither a summary nor a New badge, the title loses both its top and bottom
            // padding.
            if (!hasNewView) {
                mTitle.setPadding(mTitle.getPaddingLeft(), 0, mTitle.getPaddingRight(), 0);
            }
        }

        // Created after all views are looked up, because it reads mTitle and mNewMsg from this row
        // when handling messages.
        mUiHandler = new UiHandler(this);
        
        // 扣费短信拦截项：按偏好设置显示新消息红点
        if (mTitle.getText().toString().equals("扣费短信拦截")){
             mNewMsg = (ImageView)findViewById(R.id.new_msg);
            
                boolean msg = DefaultSharedPrefWrapper.get().getBoolean("key_final_sms_intercept_guide", false);
                if (msg) {
                    mNewMsg.setVisibility(View.VISIBLE);
                }
        }

        // All attribute reads come before this, since the TypedArray must not be used once it is
        // recycled.
        storageType.recycle();
    }

    /**
     * Returns the value passed in, not a state read back from the checkbox.
     */
    public boolean setChecked(boolean checked){
        mCheckBox.setChecked(checked);
        return checked;
    }

    public boolean isChecked(){
        return mCheckBox.isChecked();
    }

    public void toggleCheckBox(){
        mCheckBox.toggle();
    }

    public void setTitle(String title){
        mTitle.setText(title);
    }

    /**
     * 设置摘要
     * 
     * @param summary 摘要文字的资源id
     */
    public void setSummary(int summary){
        // Only mSummary is made visible. If mSummaryLayout was set to GONE in the constructor, the
        // text stays hidden until showSummary(true) or setCount shows the layout.
        if(mSummary.getVisibility() != View.VISIBLE){
            mSummary.setVisibility(View.VISIBLE);
        }
        mSummary.setText(summary);
    }

    public void setSummary(String summary){
        if(mSummary.getVisibility() != View.VISIBLE){
            mSummary.setVisibility(View.VISIBLE);
        }
        mSummary.setText(summary);
    }

    public void setSummaryColor(int color){
        if(mSummary.getVisibility() != View.VISIBLE){
            mSummary.setVisibility(View.VISIBLE);
        }
        mSummary.setTextColor(color);
    }
    
    public void showSummary(boolean bShow){
    	if(bShow){
    		mSummaryLayout.setVisibility(View.VISIBLE);
    	}else{
    		mSummaryLayout.setVisibility(View.GONE);
    	}
    }

    public void setSummary(String summary, int colorId){
        if(mSummary.getVisibility() != View.VISIBLE){
            mSummary.setVisibility(View.VISIBLE);
        }
        mSummary.setText(summary);
        // colorId is a color resource id resolved through getResources, unlike setSummaryColor,
        // which takes a color value.
        mSummary.setTextColor(getResources().getColor(colorId));
    }

    /**
     * 设置状态
     * 
     * @param status 状态文字的资源id
     */
    public void setStatus(int status){
        // In a layout without pref_status, every status setter does nothing.
        if(mStatus != null){
            mStatus.setVisibility(View.VISIBLE);
            mStatus.setText(status);
        }
    }

    public void setStatusColor(int statusColor){
        if(mStatus != null){
            mStatus.setTextColor(statusColor);
        }
    }

    public void setStatusVisible(boolean visible){
        if(mStatus != null){
            mStatus.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        // Child views are updated only when the enabled state actually changes. This covers the
        // checkbox and the right image, but not the texts or the icon.
        if (isEnabled() != enabled) {
            super.setEnabled(enabled);
            if (mCheckBox != null) {
                mCheckBox.setEnabled(enabled);
            }
            if (mImgRight != null) {
                mImgRight.setEnabled(enabled);
            }
        }
    }

    /**
     * 设置状态
     * 
     * @param status 状态文字
     */
    public void setStatus(CharSequence status){
        if(mStatus != null){
            mStatus.setVisibility(View.VISIBLE);
            mStatus.setText(status);
        }
    }

    /**
     * 设置状态文本的字号
     * 
     * @param size 字号，单位sp
     */
    public void setStatusSize(float size){
        if(mStatus != null){
            // The constructor sets the status size in pixels, but this method takes sp.
            mStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    /**
     * 显示New视图
     * 
     * @param visibility View的可见性，如View.VISIBLE或View.GONE
     */
    public void showNewView(int visibility) {
        if (mNewView != null) {
            mNewView.setVisibility(visibility);
        }
    }

    /**
     * 更换New视图的图片
     * 
     * @param drawable 新的图片
     */
    public void setNewView(Drawable drawable) {
        if (mNewView != null) {
            mNewView.setImageDrawable(drawable);
        }
    }
    
    /**
     * Negative counts are clamped to 0, so setCount(-3) shows "0". The call also makes the summary
     * layout visible.
     */
    public void setCount(int count) {
        if (count < 0) {
            count = 0;
        }
        if (mCountView != null && count >= 0) {
            mSummaryLayout.setVisibility(View.VISIBLE);
            mCountView.setVisibility(View.VISIBLE);
            mCountView.setText(String.valueOf(count));
        }
    }
    
    public void setStatusGone() {
        if (mStatus != null) {
            mStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Static nested Handler that holds its row explicitly. Each case checks the title first,
     * because mNewMsg exists only on the 扣费短信拦截 row.
     */
    static final class UiHandler extends Handler {
        final CheckBoxPreference owner;

        UiHandler(CheckBoxPreference cb) {
            owner = cb;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NEW_MSG_GUIDE_VISIBLE:
                    if (owner.mTitle.getText().toString().equals("扣费短信拦截")){
                        owner.mNewMsg.setVisibility(View.VISIBLE);      
                    }
                    break;
                case MSG_NEW_MSG_GUIDE_INVISIBLE:
                    CharSequence mtitle = owner.mTitle.getText().toString();                    
                    if (owner.mTitle.getText().toString().equals("扣费短信拦截")){
                        owner.mNewMsg.setVisibility(View.INVISIBLE);        
                    }
                default:
                    break;
            }
        }
    }
}
