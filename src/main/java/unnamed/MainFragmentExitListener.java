/*
 * Finishes MainFragment's static activity on click, and does nothing while that field is null.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainFragment;

public class MainFragmentExitListener implements View.OnClickListener {
    final MainFragment fragment;

    public MainFragmentExitListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if(MainFragment.activity != null) {
            MainFragment.activity.finish();
        }
    }
}
