/*
 * Closes the close dialog, clears the stored dialog, and replaces the content with a fresh
 * MainFragment.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainFragment;

public class MainFragmentRestartListener implements View.OnClickListener {
    final MainFragment fragment;

    public MainFragmentRestartListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if(MainFragment.getCloseDialog(fragment).isShowing()) {
            MainFragment.getCloseDialog(fragment).dismiss();
        }

        MainFragment.setDialog(fragment, (DialogFactory) null);

        // Only in state 102 is message 1 posted to the static updateHandler, and this happens
        // before the new fragment is installed.
        if(MainFragment.getCurrentState() == 102) {
            MainFragment.updateHandler.obtainMessage(1).sendToTarget();
        }

        MainFragment new_fragment = new MainFragment();
        // The content fragment is cleared before replaceFragment installs the new one with
        // arguments 0 and 0.
        MainFragment.activity.setContentFragment(null);
        MainFragment.activity.replaceFragment(new_fragment,0,0);
    }
}
