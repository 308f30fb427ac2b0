/*
 * Runnable that calls ControlService.start when run; run does not use the EmptyNoDisplayActivity
 * it holds.
 */
package unnamed;

import com.qihoo.mkiller.daemon.ControlService;
import com.qihoo.mkiller.ui.index.EmptyNoDisplayActivity;

public class ControlServiceStarter implements Runnable {
  final EmptyNoDisplayActivity activity;

  public ControlServiceStarter(EmptyNoDisplayActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    ControlService.start();
  }
}
