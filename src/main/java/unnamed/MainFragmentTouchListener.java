/*
 * Hides the static tipsWindow on any touch while it exists and is showing.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.qihoo.mkiller.ui.index.MainFragment;

public class MainFragmentTouchListener implements View.OnTouchListener {
    final MainFragment fragment;

    public MainFragmentTouchListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(MainFragment.tipsWindow != null && MainFragment.tipsWindow.isTipsShowing()) {
            MainFragment.tipsWindow.hideTips();
        }
        // Returning false leaves the touch unconsumed, so the view's normal handling still runs.
        return false;
    }
}
