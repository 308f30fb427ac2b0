package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.SuperModeActivity;

/**
 * Click handler for the middle button of the no-root dialog; it dismisses the dialog currently
 * stored on the handler's activity.
 */
class CancelClickListener implements View.OnClickListener {
    final SuperModeHandler handler;

    CancelClickListener(SuperModeHandler superModeHandler) {
        this.handler = superModeHandler;
    }

    public void onClick(View v) {
        DialogUtils.dismiss(SuperModeActivity.getSuperModeTask(handler.activity));
    }
}
