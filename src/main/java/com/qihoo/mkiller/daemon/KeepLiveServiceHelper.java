package com.qihoo.mkiller.daemon;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.qihoo.mkiller.util.Qlog;

/**
 * Schedules KLJobService's jobs so the system keeps bringing the app back: creating the job
 * service starts ControlService. One job is periodic; the others wait for charging, idle or an
 * unmetered network.
 */
public class KeepLiveServiceHelper {
    private static final String TAG = KeepLiveServiceHelper.class.getSimpleName();

    public static void scheduleJobs(Context context) {
        if (Build.VERSION.SDK_INT < 21 || context == null) {
            return;
        }
        scheduleJobsImpl(context);
    }

    @TargetApi(21)
    private static void scheduleJobsImpl(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            Qlog.e(TAG, "[KL] no job scheduler");
            return;
        }
        ComponentName service = new ComponentName(context, KLJobService.class);

        schedule(scheduler, new JobInfo.Builder(KLJobService.PERIODIC_JOB_ID, service)
                .setPeriodic(KLJobService.PERIODIC_TIME));
        schedule(scheduler, new JobInfo.Builder(KLJobService.CHARGING_JOB_ID, service)
                .setMinimumLatency(KLJobService.DELAY_TIME)
                .setRequiresCharging(true));
        schedule(scheduler, new JobInfo.Builder(KLJobService.IDLE_JOB_ID, service)
                .setMinimumLatency(KLJobService.DELAY_TIME)
                .setRequiresDeviceIdle(true));
        schedule(scheduler, new JobInfo.Builder(KLJobService.UNMETERED_NETWORK_JOB_ID, service)
                .setMinimumLatency(KLJobService.DELAY_TIME)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED));
    }

    @TargetApi(21)
    private static void schedule(JobScheduler scheduler, JobInfo.Builder builder) {
        try {
            scheduler.schedule(builder.build());
        } catch (Exception e) {
            Qlog.e(TAG, "", e);
        }
    }
}
