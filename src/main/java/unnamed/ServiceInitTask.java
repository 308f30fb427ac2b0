/*
 * DefendService's one-time start-up work, run on its own thread from onCreate: bind the app's VPN
 * service (the connection fills DefendService.myVpnService) and attach the shake-to-scan listener
 * when the user turned it on.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.qihoo.mkiller.daemon.DefendService;
import com.qihoo.mkiller.vpn.vpnserv;

public class ServiceInitTask implements Runnable {
    private static final String TAG = ServiceInitTask.class.getSimpleName();
    private final DefendService service;

    public ServiceInitTask(DefendService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            service.bindService(new Intent(service, vpnserv.class), DefendService.connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "", e);
        }
        service.registerShakeListener();
    }
}
