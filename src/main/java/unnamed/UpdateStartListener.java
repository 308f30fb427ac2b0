/*
 * Click handler that starts the update download: it swaps the dialog's buttons for a visible
 * progress bar, then passes the URL and local path from the UpdateData singleton to the owning
 * UpdateNodeDownload.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.update.UpdateNodeDownload;

public class UpdateStartListener implements View.OnClickListener {

    final UpdateNodeDownload owner;

    public UpdateStartListener(UpdateNodeDownload download) {
        owner = download;
    }


    @Override
    public void onClick(View v) {
        UpdateDialog dialog = owner.dialog;
        // Called for its effect only; the return value is dropped and the progressBar field is
        // used on the next line.
        dialog.getProgressBar();
        owner.dialog.progressBar.setVisibility(View.VISIBLE);
        owner.dialog.leftButton.setVisibility(View.GONE);
        owner.dialog.middleButton.setVisibility(View.GONE);
        owner.download(UpdateData.getInstance().url, UpdateData.getInstance().localPath);
    }
}
