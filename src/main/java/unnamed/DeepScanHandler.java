/*
 * Handler for DeepScanService that, on message 1, ends the whole process when the service's
 * autoExit flag is set and it reports idle.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qihoo.security.services.DeepScanService;

import java.lang.ref.WeakReference;

public class DeepScanHandler extends Handler {
    /**
     * Weak, so a pending message does not keep the service alive; once it is collected, messages
     * are ignored.
     */
    final WeakReference serviceRef;

    public DeepScanHandler(DeepScanService service) {
        serviceRef = new WeakReference(service);
    }

    @Override
    public void handleMessage(Message msg) {
        DeepScanService service;
        if ((service = (DeepScanService) this.serviceRef.get()) != null) {
            switch (msg.what) {
                case 1:
                    if (DeepScanService.autoExit && DeepScanService.isIdle()) {
                        // Exits the entire process, not only the service.
                        System.exit(0);
                    }
                    break;
                default:
            }

        }
    }
}
