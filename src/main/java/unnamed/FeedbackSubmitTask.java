/*
 * Runs off the UI thread: it sends message 1 to the activity's handler to show progress, uploads
 * the report, then sends message 2 to close the progress.
 */
package unnamed;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.ui.index.FeedbackActivity;

class FeedbackSubmitTask implements Runnable {
  final FeedbackSubmitListener listener;

  FeedbackSubmitTask(FeedbackSubmitListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    FeedbackActivity.getHandler(this.listener.activity).obtainMessage(1).sendToTarget();
    // The first field is an md5 hex of the arch name, a space and contactInfo. Message 2 is sent
    // only after sendReportWithFile returns, so a throw here leaves it unsent.
    FeedbackUploader.getInstance(this.listener.context).sendReportWithFile(CryptoUtil.md5HexOfString(ArchUtils.getArchName(App.getContext())) + " " + this.listener.activity.contactInfo, this.listener.activity.feedbackContent, Logger.getDeviceInfo());
    FeedbackActivity.getHandler(this.listener.activity).obtainMessage(2).sendToTarget();
  }
}
