/*
 * Dismisses the fragment's close dialog if it is showing, then clears the fragment's stored dialog
 * through setDialog with null, even when it was not showing.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainFragment;

public class MainFragmentCloseListener implements View.OnClickListener {
    final MainFragment fragment;

    public MainFragmentCloseListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if(MainFragment.getCloseDialog(fragment).isShowing()) {
            MainFragment.getCloseDialog(fragment).dismiss();
        }

        MainFragment.setDialog(fragment, (DialogFactory) null);
    }
}
