/*
 * Adapter that makes a scroll picker's item list look endless. It reports Integer.MAX_VALUE rows
 * and maps each position onto the list by remainder. Each row is a plain, centred text view as
 * tall as the picker's item height; rows are built once and then recycled.
 */
package unnamed;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo360.mobilesafe.ui.common.other.CommonScrollPicker;

import java.util.Random;

public class ScrollPickerAdapter extends BaseAdapter {
  final CommonScrollPicker picker;
  Random random = new Random();

  public ScrollPickerAdapter(CommonScrollPicker commonScrollPicker) {
    picker = commonScrollPicker;
  }

  /**
   * Reporting the largest int lets the list scroll a very long way without reaching its end.
   */
  public int getCount() {
    return Integer.MAX_VALUE;
  }

  /**
   * For example, with 3 items, position 7 maps to 7 % 3 = 1, the second item. When there are no
   * items, this returns null.
   */
  public Object getItem(int position) {
    return CommonScrollPicker.getItems(picker) != null ?
              (String) CommonScrollPicker.getItems(picker).get(
            (position) % CommonScrollPicker.getItems(picker).size()) : null;
  }

  public long getItemId(int position) {
    // When there are no items, the raw position is used as the id.
    return CommonScrollPicker.getItems(picker) != null ?
        (position) % CommonScrollPicker.getItems(picker).size() : position;
  }

  /**
   * A new row gets its text size, full width, item height and centring once. A recycled row only
   * gets new text.
   */
  public View getView(int position, View convertView, ViewGroup parent) {
    TextView retView = null;
    if (convertView == null) {
      retView = new TextView(picker.getContext());
      retView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                       picker.getContext().getResources().getDimension(R.dimen.common_font_size_c));
      retView.setLayoutParams(new AbsListView.LayoutParams(
          AbsListView.LayoutParams.FILL_PARENT, CommonScrollPicker.getItemHeight(picker)));
      retView.setGravity(Gravity.CENTER);
    } else {
      retView = (TextView) convertView;
    }
    // When there are no items, a recycled row keeps whatever text it had before.
    if (CommonScrollPicker.getItems(picker) != null) {
      retView.setText((CharSequence) CommonScrollPicker.getItems(picker).get(
        (position) % CommonScrollPicker.getItems(picker).size()));
    }
    return retView;
  }
}
