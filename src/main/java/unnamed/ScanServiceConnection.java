/*
 * DefendService's connection to the app's VPN service: once bound, the binder becomes
 * DefendService.myVpnService and started is set (onDestroy unbinds only then); the VPN is switched
 * back on when the user left it on. A lost connection clears both.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.qihoo.mkiller.daemon.DefendService;
import com.qihoo.mkiller.vpn.Ivpnserv;

public class ScanServiceConnection implements ServiceConnection {
    private static final String TAG = ScanServiceConnection.class.getSimpleName();

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        DefendService.myVpnService = Ivpnserv.Stub.asInterface(service);
        DefendService.started = true;
        if (DefendService.myVpnService != null
                && DefaultPrefs.obtainDefault().getBoolean("setting_vpn_switch", false)) {
            try {
                DefendService.myVpnService.setVPN(true);
            } catch (RemoteException e) {
                Logger.errorWithThrowable(TAG, "", e);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        DefendService.myVpnService = null;
        DefendService.started = false;
    }
}
