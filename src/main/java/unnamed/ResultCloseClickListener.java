/*
 * Handles a click on a result-page dialog: the dialog is dismissed through DialogUtils, then the
 * result fragment starts fixing. Both references are set once in the constructor.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainResultFragment;

public class ResultCloseClickListener implements View.OnClickListener {
    final MainResultFragment fragment;
    final DialogFactory dialog;


    public ResultCloseClickListener(final MainResultFragment fragment, final DialogFactory dialog) {
        super();
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        DialogUtils.dismiss(dialog);
        MainResultFragment.startFixing(fragment);
    }
}
