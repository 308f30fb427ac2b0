/*
 * Network listener that queues another daily upload attempt on every mode or state change. onReady
 * does nothing, and the task itself decides whether a new day has begun.
 */
package unnamed;

final class NetworkChangeListener implements NetworkChangeListener2 {
    NetworkChangeListener() {
        super();
    }

    @Override
    public void onModeChange(boolean available, int networkType) {
        DailyUploadManager.scheduleUpload();
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onStateChange(boolean mobile, int wifi) {
        DailyUploadManager.scheduleUpload();
    }
}
