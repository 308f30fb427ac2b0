/*
 * Shows a dialog whose content is a time picker, centred, with 24 dp of space above and below. The
 * title constructors also add a middle button. Its TimePickerConfirmListener reads the hour,
 * minute and second from the picker, reports them to the listener set here and then dismisses the
 * dialog. The constructor that takes only a context adds no such button.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.qihoo.mkiller.R;
import com.qihoo360.mobilesafe.ui.common.other.CommonTimePicker;

public class CommonTimePickerDialog extends CommonDialog2 {
  /**
   * Package-visible so that TimePickerConfirmListener can read the chosen values.
   */
  CommonTimePicker timePicker;
  /**
   * May stay null. The confirm button then only dismisses the dialog.
   */
  TimeSelectListener listener;

  public CommonTimePickerDialog(Context context) {
    super(context);
    bindViews();
  }

  public CommonTimePickerDialog(Context context, String title) {
    super(context, title, "");
    bindViews();
    setMiddleButton(getContext().getString(R.string.common_setting_up),
                    new TimePickerConfirmListener(this));
  }

  public CommonTimePickerDialog(Context context, int titleId) {
    this(context, context.getString(titleId));
  }

  protected void bindViews() {
    timePicker = new CommonTimePicker(getContext());
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    lp.gravity = Gravity.CENTER_HORIZONTAL;
    // At density 2, each 24 dp margin becomes 48 px.
    lp.setMargins(0, ViewUtils.dpToPx(getContext(), 24),
                  0, ViewUtils.dpToPx(getContext(), 24));
    timePicker.setLayoutParams(lp);
    setContent(timePicker);
  }

  public void setSecondVisibility(int visibility) {
    timePicker.setPickerSecondVisibility(visibility);
  }

  public void setTimeSelectListener(TimeSelectListener listener) {
    this.listener = listener;
  }

  public void setTime(int hour, int minute) {
    timePicker.setHour(hour);
    timePicker.setMinute(minute);
  }
}
