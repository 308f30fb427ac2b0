/*
 * Acknowledge handler for the notice. It switches the same dialog back to the update title and a
 * checking message, hides the button while keeping its space, relabels it, and sends message 4 so
 * the update flow continues with the dialog still open.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.ui.index.MainFragment;

class NoticeConfirmListener implements View.OnClickListener {

    final UserNoticeDialog owner;

    NoticeConfirmListener(UserNoticeDialog dialog) {
        owner = dialog;
    }


    @Override
    public void onClick(View v) {
        owner.dialog.setTitle(R.string.update_dialog_title);
        owner.dialog.setMessageResource(R.string.update_checking);
        owner.dialog.leftButton.setVisibility(View.INVISIBLE);
        owner.dialog.leftButton.setText("确认");
        MainFragment.updateHandler.sendEmptyMessage(4);
    }
}
