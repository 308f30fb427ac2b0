/*
 * Shows a dialog with a progress bar, a title line and a summary line in place of buttons. Every
 * constructor ends in bindViews, which hides the base dialog's bottom area and right image button,
 * loads the progress layout and stores the three views that the setters use. The setters therefore
 * assume bindViews has already run.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo360.mobilesafe.ui.common.loading.CommonProgressBar1;

public class CommonProgressDialog extends CommonDialog2 {
  private CommonProgressBar1 progressBar;
  private TextView titleView;
  private TextView summaryView;

  public CommonProgressDialog(Context context) {
    super(context);
    bindViews();
  }

  public CommonProgressDialog(Context context, String title) {
    // Passes an empty message to the base dialog, because the visible content comes from the
    // layout that bindViews loads.
    super(context, title, "");
    bindViews();
  }

  public CommonProgressDialog(Context context, int titleId) {
    this(context, context.getString(titleId));
  }

  /**
   * Runs after the superclass constructor, since it looks up views inside the content layout it
   * loads. The fields stay null until it has run.
   */
  protected void bindViews() {
    hideBottomLayout();
    getRightImageButton().setVisibility(View.GONE);
    setContentLayout(R.layout.common_progress_dialog);
    progressBar = (CommonProgressBar1) findViewById(R.id.common_progressbar);
    titleView = (TextView) findViewById(R.id.common_progress_title);
    summaryView = (TextView) findViewById(R.id.common_progress_summary);
  }

  /**
   * Reverses the hideBottomLayout call made in bindViews and shows the base dialog's bottom area
   * again.
   */
  public void showContent() {
    bottomLayout.setVisibility(View.VISIBLE);
  }

  public CommonProgressBar1 getProgressBar() {
    return progressBar;
  }

  public void setSummaryVisibility(int visibility) {
    summaryView.setVisibility(visibility);
  }

  public void setProgressTitle(int resid) {
    titleView.setText(resid);
  }

  public void setSummary(int resid) {
    summaryView.setText(resid);
  }

  public void setProgressTitle(CharSequence text) {
    titleView.setText(text);
  }

  public void setSummary(CharSequence text) {
    summaryView.setText(text);
  }
}
