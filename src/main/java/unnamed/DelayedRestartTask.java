/*
 * Waits one second, then stops the report timer held by the listener; an interrupt or any other
 * exception skips the stop.
 */
package unnamed;

final class DelayedRestartTask implements Runnable
{
    final ReportTimerListener listener;

    DelayedRestartTask(ReportTimerListener paramReportTimerListener)
    {
        this.listener = paramReportTimerListener;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(1000L);
            this.listener.timer.stop();
        } catch (Exception localException) {
        }
    }
}
