/*
 * Handles FeedbackSubmitTask's messages on the handler's thread. what 1 creates or reuses a
 * LoadingDialog stored in the activity, sets its upload message and shows it. what 2 dismisses
 * that dialog, toasts success and finishes the activity. Other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.ui.index.FeedbackActivity;

public final class FeedbackHandler extends Handler {
  final FeedbackActivity activity;

  private FeedbackHandler(FeedbackActivity activity) {
    this.activity = activity;
  }

  /**
   * The listener argument is not read; this constructor only forwards to the private one.
   */
  public FeedbackHandler(FeedbackActivity activity, FeedbackHint1FocusListener listener) {
    this(activity);
  }

  @Override
  public void handleMessage(Message msg) {
    switch(msg.what) {
      case 1: {
        // The dialog is created once, with its title bar hidden, and then reused by later
        // submissions.
        if (FeedbackActivity.getSubmitTask(this.activity) == null) {
          FeedbackActivity.setSubmitTask(this.activity, new LoadingDialog(this.activity));
          FeedbackActivity.getSubmitTask(this.activity).setTitleBarVisible(false);
        }

        FeedbackActivity.getSubmitTask(this.activity).setMessage(this.activity.getResources().getString(R.string.av_malware_upload_feedback));
        if (!FeedbackActivity.getSubmitTask(this.activity).isShowing()) {
          if (!this.activity.isFinishing()) {
            FeedbackActivity.getSubmitTask(this.activity).show();
          }
        }
        break;
      }
      case 2: {
        if (FeedbackActivity.getSubmitTask(this.activity) != null) {
          // Dismiss errors are swallowed, so the success toast and finish still run.
          try {
            FeedbackActivity.getSubmitTask(this.activity).dismiss();
          } catch (Exception e) {
          }
        }

        Toast.makeText(this.activity.context, App.getContext().getString(R.string.toast_submit_successful), Toast.LENGTH_SHORT).show();
        this.activity.finish();
        break;
      }
    }
  }
}
