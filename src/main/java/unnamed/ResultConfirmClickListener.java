/*
 * Handles a confirm click on a result-page dialog: the dialog is dismissed through DialogUtils
 * first, then the result fragment starts fixing, the same two steps ResultCloseClickListener
 * takes.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainResultFragment;

public class ResultConfirmClickListener implements View.OnClickListener {
        final MainResultFragment fragment;
        final DialogFactory dialog;


        public ResultConfirmClickListener(final MainResultFragment fragment, final DialogFactory dialog) {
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
