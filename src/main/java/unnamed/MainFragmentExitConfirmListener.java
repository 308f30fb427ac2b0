/*
 * Confirms exit by dismissing the fragment's exit dialog, then finishing the static activity; it
 * assumes MainFragment.activity is set.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainFragment;

public class MainFragmentExitConfirmListener implements  View.OnClickListener {
    final MainFragment fragment;

    public MainFragmentExitConfirmListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MainFragment.getExitDialog(fragment).dismiss();
        MainFragment.activity.finish();
    }
}
