/*
 * Job scheduler service whose creation starts ControlService; the jobs themselves do no work and
 * finish at once.
 */
package com.qihoo.mkiller.daemon;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * Description: job service that starts the control service on creation.<br>
 */
@TargetApi(21)
public class KLJobService extends JobService {

    private static final long CRITERIA_TIME = 5 * 1000; // in milliseconds
    /**
     * 10 * (5000 * 12) = 600000 ms, which is ten minutes; DELAY_TIME has the same value.
     */
    public static final long PERIODIC_TIME = 10 * (CRITERIA_TIME * 12); // in milliseconds

    public static final long DELAY_TIME = 10 * (CRITERIA_TIME * 12); // in milliseconds
    public static final int PERIODIC_JOB_ID = 1;
    public static final int CHARGING_JOB_ID = 2;
    public static final int IDLE_JOB_ID = 3;
    public static final int UNMETERED_NETWORK_JOB_ID = 4;

    public KLJobService() {
    }

    public void onStartJobImpl(int jobID) {
        switch (jobID) {
            default:
                break;
        }
    }

    /**
     * Each time the system creates this service to run a job, ControlService is started as well.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        ControlService.startControlService();
    }

    /**
     * Returning false tells the scheduler the job is already complete, so no jobFinished call
     * follows.
     */
    @Override
    public boolean onStartJob(final JobParameters jobParams) {
        int jobID = jobParams.getJobId();
        onStartJobImpl(jobID);
        return false;
    }

    /**
     * Returning false asks the scheduler not to reschedule a job that was stopped.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
