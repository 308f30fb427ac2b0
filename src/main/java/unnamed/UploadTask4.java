/*
 * Runs one upload pass under the cross-process "report" file lock. It records the start time in
 * memory and in the "tick" file, then uploads and flushes, repeating at once while data remains
 * and the network is up, until retryCount reaches 3.
 */
package unnamed;

final class UploadTask4 implements Runnable {
    final ReportTimer timer;

    UploadTask4(final ReportTimer paramTimer) {
        this.timer = paramTimer;
    }

    @Override
    public final void run() {
        if (!DataChecker.isUploadDisabled(this.timer.appContext)) {
            FileLock fileLock = null;
            try {
                fileLock = FileLock.obtain(this.timer.appContext, "report");
                // If another holder has the lock, this pass is skipped entirely and lastTickTime
                // is not updated.
                if (!fileLock.tryLock()) {
                    LogUtil2.log("Timer", "locked");
                    return;
                }
                LogUtil2.log("Timer", "upload");
                this.timer.lastTickTime = System.currentTimeMillis();
                LogUtil2.log("Timer", "update lastTickTime:" + this.timer.lastTickTime);
                String tPath = ConfigStore2.getFilePath(this.timer.appContext, "tick");
                // Persisted so that ReportTimer in other processes can space their first tick from
                // this upload.
                FileUtils2.writeFile(tPath, String.valueOf(this.timer.lastTickTime));
                try {
                    // retryFlag lets the first pass try even without a network; the finally below
                    // clears it after any pass that gets this far.
                    if (LogUtil2.isNetworkAvailable(this.timer.appContext) || timer.retryFlag) {

                        while (true) {
                            PrefStore.prepare(this.timer.appContext);


                            if (DataChecker.instance == null)
                                DataChecker.init(this.timer.appContext);


                            DataChecker.instance.upload();

                            CollectorInitializer.flush();

                            // 仍有待上报数据且网络可用时立即重试，最多 3 次
                            if ((this.timer.retryCount >= 3) || (!PrefStore.hasPendingData(timer.appContext)) || (!LogUtil2.isNetworkAvailable(this.timer.appContext)))
                                break;
                            ReportTimer localReportTimer = this.timer;
                            // retryCount is not reset here; it accumulates across passes until
                            // StartCommandTask sets it to zero, so later passes may upload only
                            // once.
                            localReportTimer.retryCount = (1 + localReportTimer.retryCount);
                        }
                    }
                } catch (Throwable localThrowable1) {
                    LogUtil2.log("Timer", "", localThrowable1);
                } finally {
                    this.timer.retryFlag = false;
                }
            } catch (Throwable localThrowable2) {
                LogUtil2.log("Timer", "", localThrowable2);
            } finally {
                try {
                    fileLock.unlock();
                    fileLock.close();
                } catch (Exception localException5) {
                }
            }
        }
    }
}
