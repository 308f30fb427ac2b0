/*
 * Uses a Scroller as a timer that moves an integer from a start value to an end value over a fixed
 * duration, with the given interpolator. Call start, then poll getCurrProgress, and call finish to
 * stop early. Only the x axis of the Scroller is used.
 */
package com.qihoo.mkiller.ui.index.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class UpLayoutFakeProgressGenerator
{
    private int mFrom = 0;
    private int mTo = 0;
    private int mDuration = 0;
    
    private Scroller mScroller = null;
    
    public UpLayoutFakeProgressGenerator(Context context,int aFrom,int aTo,int aDuration,Interpolator interpolator)
    {
         
        mScroller = new Scroller(context, interpolator);
         
        mFrom = aFrom;
        mTo = aTo;
        mDuration = aDuration;
    }
    
    public void start()
    {
        // Scrolls only along x, by mTo minus mFrom, so getCurrX runs from mFrom to mTo. For
        // example, going from 0 to 100 over 2000 ms with a linear interpolator gives 50 after 1000
        // ms.
        mScroller.startScroll(mFrom, 0, mTo - mFrom, 0, mDuration);
    }
    
    public int getCurrProgress()
    {
        // Returns -1 before start and after finish. When the duration has just passed,
        // computeScrollOffset snaps to mTo and returns true once, so the last value read is mTo.
        // Later calls return -1, which MainUpLayout.setProgress ignores.
        if(mScroller.isFinished() || !mScroller.computeScrollOffset())
        {
            return -1;
        }
        
        return mScroller.getCurrX();
    }
    
    public void finish()
    {
        mScroller.abortAnimation();
    }
}
