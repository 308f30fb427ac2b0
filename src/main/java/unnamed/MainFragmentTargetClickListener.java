/*
 * On click, dismisses the given DialogFactory through DialogUtils, then calls
 * MainFragment.refreshState on the held fragment, in that order.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainFragment;

public class MainFragmentTargetClickListener implements View.OnClickListener {
    final MainFragment fragment;
    final DialogFactory target;

    public MainFragmentTargetClickListener(MainFragment fragment, DialogFactory target) {
        this.fragment = fragment;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.dismissDialog(this.target);
        MainFragment.refreshState(fragment);
    }
}
