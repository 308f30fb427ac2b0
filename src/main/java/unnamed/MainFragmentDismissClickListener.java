/*
 * Hides MainFragment's static tipsWindow on click, but only if it exists and is showing; otherwise
 * the click does nothing.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainFragment;

public class MainFragmentDismissClickListener implements View.OnClickListener {
    final MainFragment fragment;

    public MainFragmentDismissClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if(MainFragment.tipsWindow != null && MainFragment.tipsWindow.isTipsShowing()) {
            MainFragment.tipsWindow.hideTips();
        }
    }
}
