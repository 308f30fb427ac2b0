/*
 * Process-wide singleton that schedules periodic report uploads. start resets the tick counter and
 * schedules TickTask2 at the current report interval. Each tick calls triggerUpload, which runs
 * UploadTask4 on a separate single-thread executor, and the timer stops itself once tickCount
 * reaches requiredTicks. stop shuts both executors down and notifies stopListener once per run,
 * and start recreates the scheduler afterwards. lastTickTime is shared with UploadTask4 and, in
 * multi-process mode, read back from the "tick" file; it sets the first delay so that uploads stay
 * one interval apart across restarts.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 定时器
 */
public final class ReportTimer {
    private static ReportTimer instance;
    /**
     * Current period in seconds, as passed to scheduleAtFixedRate with TimeUnit.SECONDS.
     */
    long reportInterval;
    /**
     * Wall-clock milliseconds at the start of the last upload, set by UploadTask4.
     */
    long lastTickTime;
    public TimerStopListener stopListener;

    /** 立即重试的次数 */
    public int retryCount;
    final Context appContext;
    /**
     * In seconds; the constructor overwrites it from ConfigStore2. If the computed first delay
     * exceeds it, setInterval stops the timer instead of scheduling.
     */
    private long startDelay = 30L;
    /**
     * Number of ticks before the timer stops. tickCount counts triggerUpload calls and is reset by
     * start and by StartCommandTask.
     */
    long requiredTicks = 0L;
    public long tickCount = 0L;
    private final int maxRetry = 3;

    /**
     * Starts as true so the first start call goes ahead; start returns early while it is false.
     */
    private boolean stopped = true;

    /** 首次执行时即使网络不可用也尝试上报 */
    boolean retryFlag = true;

    private ScheduledExecutorService timerExecutor;
    private ScheduledFuture timerFuture;
    private ExecutorService uploadExecutor;
    private Future uploadFuture;

    /**
     * Created with the first context passed in; later calls ignore their context.
     */
    public static synchronized ReportTimer getInstance(final Context context) {
        if (instance == null) {
            instance = new ReportTimer(context);
        }
        return instance;
    }

    private ReportTimer(final Context context) {
        // Only the application context is kept, and the listener registered next holds this timer
        // for stop callbacks.
        this.appContext = context.getApplicationContext();
        // 注册监听，回调时可停止上报定时器
        ForegroundMonitor.register(this.appContext, new ReportTimerListener(this));

        this.startDelay = ConfigStore2.getStartDelay(context);
    }

    /**
     * Reschedules ticks for a new period in seconds. The first delay is what remains of the period
     * since the last tick: with a period of 600 and a last tick 200 s ago, the span is 200 and the
     * first tick comes after 400 s; after 700 s it fires at once. If that remaining delay is
     * larger than startDelay, the timer stops instead of waiting.
     */
    final void setInterval(final long paramLong) {
        LogUtil2.log("Timer", "上报间隔已由" + this.reportInterval + "变更为：" + paramLong + "秒");
        this.reportInterval = paramLong;

        if (this.timerFuture != null && !this.timerFuture.isCancelled()) {
            // cancel(false) does not interrupt a running tick, which matters because TickTask2
            // calls this method from inside its own run.
            this.timerFuture.cancel(false);
        }
        if (paramLong > 0L) {
            long l1 = System.currentTimeMillis();
            long l2 = getLastTickTime(paramLong);
            // abs keeps a wall clock set backwards from producing a negative span.
            long l3 = Math.abs(l1 - l2) / 1000L;
            long l4 = 0L;
            if (paramLong > l3) {
                l4 = paramLong - l3;
            }
            LogUtil2.log("Timer", "ConnectionTimer interval:" + paramLong + ",FirstTime:" + l4 + ",span:" + l3 + ",last:" + l2);
            if (l4 > this.startDelay)
                stop();
            else
                this.timerFuture = this.timerExecutor.scheduleAtFixedRate(new TickTask2(this), l4, paramLong, TimeUnit.SECONDS);
        } else {
            // A non-positive period shuts down both executors and marks the timer stopped without
            // calling stop, so stopListener is not notified.
            if (this.timerExecutor != null) {
                this.timerExecutor.shutdown();
            }
            if (this.uploadExecutor != null)
                this.uploadExecutor.shutdown();
            this.stopped = true;
        }
    }

    /**
     * Begins a run only when stopped, so calls made while it is running are ignored. In
     * multi-process mode one tick is enough; otherwise paramLong ticks are run.
     */
    public final synchronized void start(final long paramLong) {
        LogUtil2.log("Timer", "start 定时器 times: " + paramLong);

        if (!this.stopped) {
            return;
        }
        this.stopped = false;
        this.tickCount = 0L;
        this.requiredTicks = (SdkConfig2.isMultiProcessMode() ? 1L : paramLong);
        // stop shuts the scheduler down, so it is recreated here for each new run.
        if ((this.timerExecutor == null) || (this.timerExecutor.isShutdown())) {
            WatcherManager.getInstance(this.appContext);
            this.timerExecutor = WatcherManager.wrapScheduledExecutor(Executors.newSingleThreadScheduledExecutor());
        }
        setInterval(LogUtil2.getReportInterval(this.appContext, DataLevel.L5));
    }

    /**
     * Interrupts a running tick and shuts down both executors. The listener fires only when the
     * timer goes from running to stopped, so repeated calls notify it once.
     */
    public final void stop() {
        if (this.timerFuture != null && !this.timerFuture.isCancelled()) {
            this.timerFuture.cancel(true);
        }
        if (this.timerExecutor != null) {
            this.timerExecutor.shutdown();
        }
        if (this.uploadExecutor != null) {
            this.uploadExecutor.shutdown();
        }
        if (this.stopListener != null && (!this.stopped)) {
            this.stopListener.onTimerStopped();
        }
        this.stopped = true;
        LogUtil2.log("Timer", "stoped 定时器");
    }

    /**
     * In single-process mode this returns the in-memory time. In multi-process mode it also
     * returns that value when it already calls for a wait beyond startDelay; otherwise it reads
     * the "tick" file, where another process may have stored a later upload that lengthens the
     * wait. An unreadable or unparsable file keeps the in-memory value.
     */
    private long getLastTickTime(final long paramLong) {
        if (!SdkConfig2.isMultiProcessMode()) {
            return this.lastTickTime;
        }
        long l1 = System.currentTimeMillis();
        long l2 = Math.abs(l1 - this.lastTickTime) / 1000L;
        long l3 = 0L;
        if (paramLong > l2) {
            l3 = paramLong - l2;
        }
        if (l3 > this.startDelay) {
            return this.lastTickTime;
        }
        try {
            String tPath = ConfigStore2.getFilePath(appContext, "tick");
            String str = FileUtils2.readFile(tPath);
            LogUtil2.log("Timer", "get lastTickTime:" + str);

            if (!TextUtils.isEmpty(str)) {
                this.lastTickTime = Long.parseLong(str);
            }
        } catch (Exception localException) {
            LogUtil2.log("Timer", "", localException);
        }
        return this.lastTickTime;
    }

    /**
     * Every call counts as a tick, even when an upload is still running and no new one is
     * submitted, so at most one UploadTask4 is queued or running at a time.
     */
    public final synchronized void triggerUpload() {
        this.tickCount += 1L;
        if ((this.uploadFuture == null) || (this.uploadFuture.isDone())) {
            if ((this.uploadExecutor == null) || (this.uploadExecutor.isShutdown())) {
                WatcherManager.getInstance(this.appContext);
                this.uploadExecutor = WatcherManager.wrapExecutor(Executors.newSingleThreadExecutor());
            }
            this.uploadFuture = this.uploadExecutor.submit(new UploadTask4(this));
        }
    }
}
