/*
 * Timer task that, on its first run, cancels the guide notice's timer and finishes the given
 * activity, so later periods never fire.
 */
package com.qihoo.mkiller.downloader;

import android.app.Activity;

import java.util.TimerTask;

class GuideNoticeTimerTask extends TimerTask {
    Activity mActivity;
    final SystemUpdateGuideNotice guideNotice;

    public GuideNoticeTimerTask(SystemUpdateGuideNotice notice, Activity activity) {
        super();
        guideNotice = notice;
        mActivity = activity;
    }

    @Override
    public void run() {
        guideNotice.mTimer.cancel();
        mActivity.finish();
    }
}
