/*
 * Runnable that calls RootManager.startRootService when run; the fragment it holds is not used.
 */
package unnamed;

import com.qihoo.mkiller.ui.index.MainFragment;

public class MainFragmentUpdater implements Runnable {
    final MainFragment fragment;

    public MainFragmentUpdater(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        RootManager.startRootService();
    }
}
