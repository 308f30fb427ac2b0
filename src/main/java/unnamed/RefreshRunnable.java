/*
 * Wraps the fragment's refresh() call as a Runnable so it can be handed to anything that schedules
 * Runnables.
 */
package unnamed;

import com.qihoo.mkiller.ui.index.MainFragment;

public class RefreshRunnable implements Runnable {
  final MainFragment fragment;
  
  public RefreshRunnable(MainFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void run() {
    fragment.refresh();
  }
}
