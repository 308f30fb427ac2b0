package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.SuperModeActivity;

/**
 * Click handler for the acknowledge button of the no-root dialog; it only dismisses the dialog
 * stored on the handler's activity.
 */
class KnowClickListener implements View.OnClickListener {
    final SuperModeHandler handler;

    KnowClickListener(SuperModeHandler superModeHandler) {
        this.handler = superModeHandler;
    }

    public void onClick(View v) {
        DialogUtils.dismiss(SuperModeActivity.getSuperModeTask(handler.activity));
    }
}
