/*
 * Tells the caller which item index a scroll picker has changed to.
 */
package unnamed;

import com.qihoo360.mobilesafe.ui.common.other.CommonScrollPicker;

public interface ScrollPickerCallback {
  void onPickerChanged(CommonScrollPicker picker, int index);
}
