/*
 * Checks the feedback form on click and starts a background FeedbackSubmitTask. With no network it
 * only shows a failure toast. Otherwise it copies both fields into the activity and validates them
 * before submitting.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.ui.index.FeedbackActivity;

public class FeedbackSubmitListener implements View.OnClickListener {
  final FeedbackActivity activity;
  final Context context;
  final EditText contentText;
  final EditText contactText;

  public FeedbackSubmitListener(FeedbackActivity activity, Context context, EditText editText, EditText editText2) {
    this.activity = activity;
    this.context = context;
    this.contentText = editText;
    this.contactText = editText2;
  }

  @Override
  public void onClick(View v) {
    if (!FeedbackActivity.isNetworkAvailable(this.context)) {
      Toast.makeText(this.context, App.getContext().getString(R.string.toast_submit_failed), Toast.LENGTH_SHORT).show();
    } else {
      // contentText goes into contactInfo and contactText into feedbackContent; FeedbackSubmitTask
      // later reads these two activity fields.
      this.activity.contactInfo = this.contentText.getText().toString();
      this.activity.feedbackContent = this.contactText.getText().toString();
      // Passes only if contactInfo is non-empty and feedbackContent is 5 to 16 characters that
      // isNumeric accepts. For example, 12345 passes and 1234 fails on length.
      if (this.activity.contactInfo.length() <= 0 || this.activity.feedbackContent.length() < 5 || this.activity.feedbackContent.length() > 16 || !FeedbackActivity.isNumeric(this.activity.feedbackContent)) {
        Toast.makeText(this.context, App.getContext().getString(R.string.toast_input_failed), Toast.LENGTH_SHORT).show();
      } else {
        new Thread(new FeedbackSubmitTask(this)).start();
      }
    }
  }
}
