/*
 * Shows scan progress on a ProgressBar found by id. Callers pass a percentage, which is scaled to
 * screen-width pixels. An animated update hands the start and target values to an
 * UpLayoutFakeProgressGenerator, and a Handler polls it every 40 ms and pushes each new value to
 * the bar. Polling stops when the generator reports a negative value, and the bar then snaps to
 * the target. mProgress tracks what the bar shows and mTargetProgress tracks the goal, both in
 * scaled units.
 */
package com.qihoo.mkiller.ui.index.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.qihoo.mkiller.R;

/**
 * 封装ProgressBar，提供进度设置功能；
 * 带动画时最慢1秒完成一次过渡。
 */
public class UpLayoutScanProgressBarContainer extends FrameLayout {

    private static final int MSG_UPDATE_INTERMEDIATE_PROGRESS = 1;

    private ProgressBar mProgressBar;
    int mProgress = 0; // 此属性一般不需要外界访问-
    int mTargetProgress = 0; // 最终要到达的目标进度
    UpLayoutFakeProgressGenerator mFakeProgressGenerator = null; // 造假的Generator

    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what) {
            case MSG_UPDATE_INTERMEDIATE_PROGRESS:
            {
                if(null==mFakeProgressGenerator)
                    break;
                    
                int progress = mFakeProgressGenerator.getCurrProgress();
                // A negative value marks the end of the generator's run. The bar is snapped to the
                // stored target only if it is not already there, and polling stops because no new
                // message is queued.
                if(progress<0){
                    if(mProgress!=mTargetProgress){
                        // 流程完成，回到真实进度
                        setProgress(mTargetProgress);
                        mFakeProgressGenerator.finish();
                    }
                    break;
                }
                
                if(progress!=mProgress)
                    setProgress(progress);
                sendEmptyMessageDelayed(MSG_UPDATE_INTERMEDIATE_PROGRESS, 40/*25FPS*/);
            }
            default:
                break;
            }
        }
    };
    
    private float mProgressScaler; // 缩放比例

    public UpLayoutScanProgressBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pixels per percent, so 100 maps to the full screen width. With a 1080-pixel-wide screen
        // the scaler is 10.8, and 50 percent becomes 540.
        mProgressScaler = getResources().getDisplayMetrics().widthPixels/100f;
    }

    /**
     * 设置进度
     * @param progress      进度，这里的进度是百分制的
     * @param bAnimate      是否相应动画
     */
    public void setProgress(int progress, boolean bAnimate){
        progress = (int)(progress*mProgressScaler);
        
        // The comparison is in scaled units, so passing the same percentage again is ignored even
        // while an animation toward it is still running.
        if(progress==mTargetProgress)
            return;
        mTargetProgress = progress;
        // 准备
        if(bAnimate){
            // 去掉所有消息
            mHandler.removeMessages(MSG_UPDATE_INTERMEDIATE_PROGRESS);
            if(null!=mFakeProgressGenerator)
                mFakeProgressGenerator.finish();
            // 设置Generator
            int timeSpan = 1000;
            // The 50 threshold applies to scaled pixels. With a scaler of 10.8, moving from 0 to
            // 10 percent is 108 pixels and gets the 1000 ms span.
            if(Math.abs(mTargetProgress-mProgress)>50){
                timeSpan = 1000;
            }else{
                timeSpan = 500;
            }
            mFakeProgressGenerator = new UpLayoutFakeProgressGenerator(getContext(), mProgress, mTargetProgress, timeSpan,null);
            mFakeProgressGenerator.start();
            // 开始定时动作
            mHandler.sendEmptyMessage(MSG_UPDATE_INTERMEDIATE_PROGRESS);
        }else{
            setProgress(progress);
        }
    }
    
    final void setProgress(int progress){
        if(null==mProgressBar){
            mProgressBar = (ProgressBar)findViewById(R.id.upCheckingProgressBar);

            // The max equals the screen width, so it matches the scale applied in setProgress(int,
            // boolean).
            mProgressBar.setMax((int)(getResources().getDisplayMetrics().widthPixels));
        }
        mProgressBar.setProgress(progress);
        mProgress = progress;
    }

    @Override
    public void clearAnimation(){
        super.clearAnimation();
        if(null!=mFakeProgressGenerator)
            mFakeProgressGenerator.finish();
    }
}
