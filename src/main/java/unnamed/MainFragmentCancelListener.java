/*
 * Cancels exit by dismissing the fragment's exit dialog only, leaving the activity running.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainFragment;

public class MainFragmentCancelListener implements  View.OnClickListener {
    final MainFragment fragment;

    public MainFragmentCancelListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MainFragment.getExitDialog(fragment).dismiss();
    }
}
