/*
 * Compound layout that inflates the score layout into itself and shows the current scan score as
 * text in one TextView.
 */
package com.qihoo.mkiller.ui.index.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.mkiller.R;

/**
 * UpLayout检测中的得分视图
 */
public class UpLayoutScanScoreView extends RelativeLayout {
    private TextView mNumber;
    private Context mContext;

    public UpLayoutScanScoreView(Context context) {
        super(context);
        mContext = context;
        inflate(context, R.layout.up_layout_scan_score, this);

        initView();
    }

    public UpLayoutScanScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflate(context, R.layout.up_layout_scan_score, this);

        initView();
    }
    
    /**
     * Both constructors inflate before calling this, so the number view is present when it is
     * looked up.
     */
    private void initView() {
        mNumber = (TextView) findViewById(R.id.upScanScoreNumber);
    }

    /**
     * 更新Score
     * @param newScore      新的得分
     * @param bAnimateToIt  是否以动画方式更新
     */
    public void updateScore(int newScore, boolean bAnimateToIt){
        // FIXME:暂时不加动画
        if(!bAnimateToIt){
            // The score is shown as plain decimal text, for example 87 becomes "87".
            mNumber.setText(newScore+"");
        }
    }

}
