/*
 * Button handler that puts the details dialog into download mode: progress message at 0.0 of the
 * total megabytes, action button hidden, middle button relabelled for cancelling. A new
 * UpdateNodeDownload then takes over the owner's dialog. The dialog passed to the constructor is
 * stored, but the owner's dialog is the one changed.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.update.UpdateNodeDownload;

class StartDownloadListener implements View.OnClickListener {
    final UpdateDetailsDialog owner;
    UpdateDialog dialog;

    public StartDownloadListener(UpdateDetailsDialog updateDialog, UpdateDialog dialog) {
        owner = updateDialog;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        UpdateDialog dialog = owner.dialog;
        dialog.getProgressBar();
        owner.dialog.setMessage(owner.context.getString(R.string.update_dialog_progress, 0.0f, Float.valueOf(Long.valueOf(UpdateData.getInstance().fileSize).longValue()/1024f/1024f)));
        owner.dialog.leftButton.setVisibility(View.GONE);
        owner.dialog.middleButton.setText(R.string.update_dialog_btn_cancel_download);
        new UpdateNodeDownload().handle(owner.context, owner.dialog);
    }
}
