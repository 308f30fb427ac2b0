package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.SuperModeActivity;

/**
 * Click handler for the middle button of the no-network dialog; it only dismisses the dialog
 * stored on the handler's activity.
 */
class NoticeClickListener implements View.OnClickListener {
    final SuperModeHandler handler;

    NoticeClickListener(SuperModeHandler superModeHandler) {
        this.handler = superModeHandler;
    }

    public void onClick(View v) {
        DialogUtils.dismiss(SuperModeActivity.getSuperModeTask(handler.activity));
    }
}
