/*
 * Click handler for retrying a download: it resets the download record, shows the progress bar
 * with a 0.0 MB progress message, and deletes any file left at the local path. It then starts a
 * fresh UpdateNodeDownload on the same dialog.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.update.UpdateNodeDownload;

import java.io.File;

public class RetryDownloadListener implements View.OnClickListener {

    final UpdateNodeDownload owner;

    public RetryDownloadListener(UpdateNodeDownload download) {
        owner = download;
    }


    @Override
    public void onClick(View v) {
        // 用户点击重新下载
        DefaultPrefs.obtainDefault().putString("download_record", "");
        UpdateDialog dialog = owner.dialog;
        dialog.getProgressBar();
        owner.dialog.progressBar.setVisibility(View.VISIBLE);
        // fileSize is a decimal byte count held as a string; dividing by 1024 twice gives
        // megabytes, e.g. "5242880" becomes 5.0. A non-numeric size throws NumberFormatException
        // here.
        owner.dialog.setMessage(owner.context.getString(R.string.update_dialog_progress, 0.0f, Float.valueOf(Long.valueOf(UpdateData.getInstance().fileSize).longValue()/1024f/1024f)));
        owner.dialog.leftButton.setVisibility(View.GONE);
        owner.dialog.middleButton.setVisibility(View.GONE);
        // The record was cleared above and now ends as "0" before the new download begins.
        DefaultPrefs.obtainDefault().putString("download_record", "0");
        File file = new File(UpdateData.getInstance().localPath);
        // Removing the old file means no leftover partial data remains at the local path when the
        // new download starts.
        if (file.exists()) {
            file.delete();
        }

        new UpdateNodeDownload().handle(owner.context, owner.dialog);
    }
}
