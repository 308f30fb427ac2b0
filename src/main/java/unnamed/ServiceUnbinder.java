/*
 * Tears down the fragment's deep-scan link. It asks the deep-scan service to uninit, then unbinds
 * only if the fragment records the service as bound.
 */
package unnamed;

import android.os.RemoteException;

import com.qihoo.mkiller.ui.index.MainFragment;

public class ServiceUnbinder implements Runnable {
  final MainFragment fragment;
  
  public ServiceUnbinder(MainFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void run() {
    if(MainFragment.getDeepScan(fragment) != null) {
      try {
        // A RemoteException from uninit is dropped so the unbind below still runs.
        MainFragment.getDeepScan(fragment).uninit();
      } catch(RemoteException e) {
      }
    }
    
    if(MainFragment.isServiceBound(fragment)) {
      ServiceBinder.unbind(MainFragment.activity, MainFragment.getServiceConnection(fragment));
      Logger.info(MainFragment.getLogTag(), "unbindService(connection) ");
      // Clearing the flag makes a second run skip unbinding.
      MainFragment.setServiceBound(fragment, false);
    }
  }
}
