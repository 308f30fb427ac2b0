/*
 * Shows a spinning icon with a text line and trailing animated dots. The constructor inflates the
 * child views, then reads styled attributes to choose the icons, text, colour, which of the two
 * icons spins and whether the dots show. Animation follows window visibility. When the window
 * becomes visible, the chosen icon starts rotating and a Handler loop starts cycling the dots;
 * when it is hidden, both stop.
 */
package com.qihoo.mkiller.ui.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.mkiller.R;

public class QihooLoadingAnimView extends LinearLayout {
    private Context mContext;

    private ImageView mLoadingIconOutside;
    private ImageView mLoadingIconInside;
    private ImageView mLoadingIcon;
    private TextView mLoadingText;
    private static final int MSG_WHAT_LOADING_SYMBOL = 1;
    private static final int LOADING_SYMBOL_DELAY = 300;
    /**
     * Set from the attributes in the constructor; when false, the dots view is hidden and no dot
     * messages are ever posted.
     */
    private boolean mShowLoaingSymbol = true;
    TextView mLoadingSymbol;

    public QihooLoadingAnimView(Context context) {
        this(context, null);
    }

    public QihooLoadingAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QihooLoadingAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is not handed to the superclass but is used below when reading this view's
        // own attributes.
        super(context, attrs);

        // 默认竖排
        setOrientation(LinearLayout.VERTICAL);
        // 居中显示
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        mContext = context.getApplicationContext();
        // The child views must exist before the attributes are applied to them, so inflation comes
        // first.
        initView();

        // The numbers passed to the getters below are positions in the styleable array. The style
        // given last supplies defaults when the XML and defStyleAttr give none.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AV_QihooLoadingAnim_View, defStyleAttr, R.style.AV_QihooLoadingAnimViewStyle);
        
        // A drawable is set only when the attribute is present; otherwise the one from the
        // inflated layout stays.
        Drawable insideLoadingicon = ta.getDrawable(4);
        if (insideLoadingicon != null){
        	mLoadingIconInside.setImageDrawable(insideLoadingicon);
        }
        
        Drawable outsideLoadingicon = ta.getDrawable(3);
        if (outsideLoadingicon != null){
        	mLoadingIconOutside.setImageDrawable(outsideLoadingicon);
        }
        // Only the chosen icon is animated later; true, the default, picks the outer one.
        mLoadingIcon = ta.getBoolean(5, true)? mLoadingIconOutside: mLoadingIconInside;
        
        // The default here is resolved from a color resource id to a color value.
        int text_color = ta.getColor(2, context.getResources().getColor(R.color.av_white));
        
        String loadingText = ta.getString(1);
        if (loadingText != null){
        	mLoadingText.setText(loadingText);
        }
        mLoadingText.setTextColor(text_color);
        
        mShowLoaingSymbol = ta.getBoolean(0, true);

        if (!mShowLoaingSymbol) {
            mLoadingSymbol.setVisibility(View.GONE);
        }
        mLoadingSymbol.setTextColor(text_color);
        // Recycled after the last read; the array must not be touched afterwards.
        ta.recycle();
    }

    private void initView() {
        inflate(mContext, R.layout.av_shield_qihoo_loading_anim_view, this);
        mLoadingIconOutside = (ImageView) findViewById(R.id.lv_loading_icon_o);
        mLoadingText = (TextView) findViewById(R.id.lv_loading_text);
        mLoadingSymbol = (TextView) findViewById(R.id.lv_loading_symbol);
        mLoadingIconInside = (ImageView) findViewById(R.id.lv_loading_icon_i);
    }
    
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Each time the window becomes visible, the rotation is reloaded and a fresh dot cycle
        // starts at tick 0.
        if (visibility == View.VISIBLE) {
            mLoadingIcon
                    .startAnimation(AnimationUtils.loadAnimation(
                            mContext, R.anim.av_common_data_loading_rotate));
            if (mShowLoaingSymbol) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_WHAT_LOADING_SYMBOL, 0, 0));
            }
        } else {
            // Removing every pending dot message ends the self-reposting loop in mHandler.
            mLoadingIcon.clearAnimation();
            if (mShowLoaingSymbol) {
                mHandler.removeMessages(MSG_WHAT_LOADING_SYMBOL);
            }
        }
    }
    
    /**
     * Created without a Looper argument, so it is bound to the thread that builds the view, and
     * the text updates run there.
     */
    Handler mHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_LOADING_SYMBOL:
                    // arg1 counts ticks, and tick mod 3 adds 0, 1 or 2 dots to the first one, so
                    // the text cycles ".", "..", "...". For example, tick 4 gives 4 % 3 = 1, which
                    // is "..".
                    int id = msg.arg1 % 3;
                    final StringBuilder sb = new StringBuilder();
                    sb.append(".");
                    for (int i = 0; i < id; i++) {
                        sb.append(".");
                    }
                    mLoadingSymbol.setText(sb);
                    // Reposts itself with the next tick after 300 ms; only removeMessages in
                    // onWindowVisibilityChanged stops this loop.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(
                            MSG_WHAT_LOADING_SYMBOL,
                            msg.arg1 + 1,
                            0), LOADING_SYMBOL_DELAY);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };
    
    public void setText(int id) {
        mLoadingText.setText(id);
    }

    public void setText(String str) {
        mLoadingText.setText(str);
    }
}
