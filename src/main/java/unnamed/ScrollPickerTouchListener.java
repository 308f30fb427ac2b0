/*
 * Touch listener for the scroll picker. When the finger lifts, it clears the picker's pending
 * scroll and removes any queued messages with what equal to 1 from the picker's scroll handler.
 * Only ACTION_UP is consumed; every other action returns false, so ordinary touch handling still
 * runs.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.qihoo360.mobilesafe.ui.common.other.CommonScrollPicker;

public class ScrollPickerTouchListener implements View.OnTouchListener {
  final CommonScrollPicker picker;

  ScrollPickerTouchListener(CommonScrollPicker commonScrollPicker) {
    picker = commonScrollPicker;
  }

  public boolean onTouch(View view, MotionEvent evt) {
    boolean ret = false;
    switch (evt.getAction()) {
      case MotionEvent.ACTION_UP:
        CommonScrollPicker.setPendingScroll(picker, null);
        CommonScrollPicker.getScrollHandler(picker).removeMessages(1);
        ret = true;
        break;
      default:
        break;
    }
    return ret;
  }
}
