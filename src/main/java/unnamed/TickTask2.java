/*
 * One scheduled tick: it re-reads the report interval and reschedules if that changed, triggers an
 * upload, and stops the timer once enough ticks have run.
 */
package unnamed;

final class TickTask2 implements Runnable
{
    final ReportTimer timer;

    TickTask2(ReportTimer paramTimer)
    {
        this.timer = paramTimer;
    }

    @Override
    public final void run() {
        try {
            long l = LogUtil2.getReportInterval(this.timer.appContext, DataLevel.L5);
            LogUtil2.log("Timer", "当前网络上报间隔为:" + this.timer.reportInterval + ",应为:" + l);
            if (l != this.timer.reportInterval)
                this.timer.setInterval(l);
        } catch (Exception localException) {
            LogUtil2.log("Timer", "", localException);
        }
        LogUtil2.log("Timer", "tick 触发上报");
        this.timer.triggerUpload();
        // With requiredTicks of 1, as in multi-process mode, the first tick uploads and then stops
        // the timer.
        if (this.timer.tickCount >= this.timer.requiredTicks)
            this.timer.stop();
    }
}
