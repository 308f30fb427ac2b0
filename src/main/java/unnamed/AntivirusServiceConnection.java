/*
 * Connection for the deep-scan service. On connect it stores the IDeepScan proxy and the raw
 * binder in the fragment, lets the fragment react, and only then marks itself connected.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qihoo.mkiller.ui.index.MainFragment;
import com.qihoo.security.services.IDeepScan;

public class AntivirusServiceConnection implements ServiceConnection {
  final MainFragment fragment;
  
  volatile boolean connected;
  
  public AntivirusServiceConnection(MainFragment fragment) {
    this.fragment = fragment;
    connected = false;
  }
  
  @Override
  public void onServiceConnected(ComponentName name, IBinder binder) {
    Logger.trace(MainFragment.getLogTag(), "[AntivirusConn] " + name.toShortString() + " connected.");
    MainFragment.setDeepScan(fragment, IDeepScan.Stub.asInterface(binder));
    MainFragment.setDeepScanBinder(fragment, binder);
    MainFragment.onDeepScanConnected(fragment);
    // Set last and volatile, so a thread that reads true also sees the proxy and binder stored
    // above.
    connected = true;
  }
  
  @Override
  public void onServiceDisconnected(ComponentName name) {
    // Only logs; connected and the stored proxy are left as they were.
    Logger.trace(MainFragment.getLogTag(), "[AntivirusConn] " + name.toShortString() + " disconnected.");
  }
}
