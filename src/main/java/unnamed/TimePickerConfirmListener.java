/*
 * Handles a click on the time picker dialog's confirm button. It passes the picker's hour, minute
 * and second to the dialog's listener, if one is set, and always dismisses the dialog.
 */
package unnamed;

import android.view.View;

class TimePickerConfirmListener implements View.OnClickListener {
  final CommonTimePickerDialog dialog;

  TimePickerConfirmListener(CommonTimePickerDialog timePickerDialog) {
    dialog = timePickerDialog;
  }

  @Override public void onClick(View v) {
    if (dialog.listener != null) {
      dialog.listener.onTimeSelected(dialog.timePicker.getHour(),
                                     dialog.timePicker.getMinute(),
                                     dialog.timePicker.getSecond());
    }
    dialog.dismiss();
  }
}
