/*
 * Fills the whole view with one solid colour and can fade that colour to a new target over 1.5
 * seconds. startBgTransition either sets the target at once or records start and end colours and
 * times, then posts a message. The Handler reposts that message and repaints with an interpolated
 * colour until the end time passes, then sets the target and notifies the listener.
 * mCurrentBgColor is what onDraw paints, and mEndBgColor is the target that repeated calls are
 * compared against. clearAnimation and onDetachedFromWindow remove pending messages so the loop
 * stops.
 */
package com.qihoo.mkiller.ui.index.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class UpLayoutColorBgView extends View
{
    public static final int BG_COLOR_RED = 0;
    public static final int BG_COLOR_YELLOW = 1;
    public static final int BG_COLOR_GREEN = 2;
    
    /**
     * Indexed by BG_COLOR_RED, BG_COLOR_YELLOW and BG_COLOR_GREEN.
     */
    public static final int[] EXAM_PANEL_BG_COVER_COLORS = new int[] {
            0xffdc4500,
            0xffd98709,
            0xff22a600
    };
    
    private static final int TRANSITION_DURATION = 1500;
    
    private static final int MSG_UPDATE_INTERMEDIATE_PROGRESS = 1;
    
    /**
     * The colour onDraw paints. It changes only through setBgColor, which also requests a redraw.
     */
    private int mCurrentBgColor = 0;
    
    private int mStartBgColor;
    private long mStartTime;
    
    /**
     * The target of the latest transition. A call with the same target is ignored even while the
     * fade toward it is still running.
     */
    int mEndBgColor;
    long mEndTime;
    
    OnBgTransitionEndListener mOnBgTransitionEndListener;
    
    public UpLayoutColorBgView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public void setOnBgTransitionEndListener(
            OnBgTransitionEndListener listener)
    {
        mOnBgTransitionEndListener = listener;
    }
    
    public void startBgTransition(int toColor, boolean animation)
    {
        if(toColor != mEndBgColor)
        {
            // If a fade is still running, the view first jumps to that fade's target, so the new
            // fade starts from a finished colour.
            if(mCurrentBgColor != mEndBgColor)
            {
                setBgColor(mEndBgColor);
            }
            // Drops any pending step from the previous fade, so two loops never run at once.
            mHandler.removeMessages(MSG_UPDATE_INTERMEDIATE_PROGRESS);
            mEndBgColor = toColor;
            if(animation)
            {
                mStartBgColor = mCurrentBgColor;
                mStartTime = System.currentTimeMillis();
                mEndTime = mStartTime + TRANSITION_DURATION;
                // The first step is posted with no delay.
                mHandler.sendEmptyMessage(MSG_UPDATE_INTERMEDIATE_PROGRESS);
            }else
            {
                setBgColor(toColor);
            }
        }
    }
    
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what == MSG_UPDATE_INTERMEDIATE_PROGRESS)
            {
                long now = System.currentTimeMillis();
                // The message is reposted with no delay, so steps run back to back on the
                // handler's looper until the current time reaches mEndTime.
                if(System.currentTimeMillis() < mEndTime)
                {
                    // do animation.
                    setBgColor(getInTransitionColor(now));
                    mHandler.sendEmptyMessage(MSG_UPDATE_INTERMEDIATE_PROGRESS);
                }else
                {
                    // animation end.
                    setBgColor(mEndBgColor);
                    // Only the animated path ends here. An instant change through
                    // startBgTransition never calls the listener.
                    if(mOnBgTransitionEndListener != null)
                    {
                        mOnBgTransitionEndListener.OnBgTransitionEnd();
                    }
                }
            }
        }
    };
    
    final int getInTransitionColor(long now)
    {
        float[] from = new float[3];
        float[] to = new float[3];
        Color.colorToHSV(mStartBgColor, from);
        Color.colorToHSV(mEndBgColor, to);
        // offset is the fraction of the duration that has passed. For example, 750 ms into the
        // 1500 ms fade gives 0.5, so a hue of 0 fading to 120 yields 60.
        float offset = (now - mStartTime) / (float)TRANSITION_DURATION;
        float h = from[0] + (to[0] - from[0]) * offset;
        float s = from[1] + (to[1] - from[1]) * offset;
        float v = from[2] + (to[2] - from[2]) * offset;
        return Color.HSVToColor(new float[] {
                h, s, v
        });
    }
    
    final void setBgColor(int color)
    {
        // Setting the same colour again skips invalidate, so no extra redraw happens.
        if(color != mCurrentBgColor)
        {
            mCurrentBgColor = color;
            invalidate();
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawColor(mCurrentBgColor);
    }
    
    @Override
    public void clearAnimation()
    {
        super.clearAnimation();
        // Stops the fade loop and snaps to the target, so no halfway colour is left on screen.
        mHandler.removeMessages(MSG_UPDATE_INTERMEDIATE_PROGRESS);
        if(mCurrentBgColor != mEndBgColor)
        {
            setBgColor(mEndBgColor);
        }
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        // Removing the pending step keeps the handler from updating a view that is no longer
        // attached.
        mHandler.removeMessages(MSG_UPDATE_INTERMEDIATE_PROGRESS);
        super.onDetachedFromWindow();
    }
    
    public interface OnBgTransitionEndListener
    {
        public void OnBgTransitionEnd();
    }
}
