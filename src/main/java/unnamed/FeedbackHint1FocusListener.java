/*
 * Clears the EditText's hint while it has focus and restores the feedback_hint1 string when focus
 * leaves, so the hint shows only while unfocused.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.ui.index.FeedbackActivity;

public class FeedbackHint1FocusListener implements View.OnFocusChangeListener {
  final FeedbackActivity activity;
  final EditText editText;

  public FeedbackHint1FocusListener(FeedbackActivity activity, EditText editText) {
    this.activity = activity;
    this.editText = editText;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      this.editText.setHint("");
    } else {
      this.editText.setHint(R.string.feedback_hint1);
    }
  }
}
