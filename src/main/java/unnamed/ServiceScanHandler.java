/*
 * The message loop of DefendService's "scansvc" thread: MSG_START runs a full scan-and-fix of the
 * installed apps, MSG_IDLE does nothing, and MSG_STOP ends the thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo.mkiller.daemon.DefendService;

public class ServiceScanHandler extends Handler {
    private final DefendService service;

    public ServiceScanHandler(DefendService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DefendService.MSG_STOP:
                getLooper().quit();
                break;
            case DefendService.MSG_START:
                service.scanAndFixApps();
                break;
            case DefendService.MSG_IDLE:
            default:
                break;
        }
    }
}
