/*
 * A list dialog that lets the user check one row, shown as a radio-button row. Each constructor
 * puts the inherited list view into single-choice mode after the superclass has built it. A click
 * checks the touched row, records it in the list view and asks the adapter to rebuild the visible
 * rows.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qihoo360.mobilesafe.ui.common.layout.CommonListRowRadioButton;

public final class SingleChoiceListDialog extends ListDialog {
  public SingleChoiceListDialog(Context context) {
    super(context);
    setupChoiceMode();
  }

  private void setupChoiceMode() {
    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
  }

  public SingleChoiceListDialog(Context context,
      String title) {
    super(context, title);
    setupChoiceMode();
  }

  public SingleChoiceListDialog(Context context, int titleId) {
    super(context, titleId);
    setupChoiceMode();
  }

  /**
   * Returns the list view's checked position, or ListView.INVALID_POSITION (-1) when nothing is
   * checked.
   */
  public int getCheckedPosition() {
    return listView.getCheckedItemPosition();
  }

  public void setCheckedPosition(int checkedPosition) {
    // In single-choice mode, checking an item clears the previous one in the list view. Notifying
    // the adapter makes the rows on screen be built again through createTitleRow.
    listView.setItemChecked(checkedPosition, true);
    adapter.notifyDataSetChanged();
  }

  @Override public void onItemClick(AdapterView parent, View view,
      int position, long id) {
    super.onItemClick(parent, view, position, id);
    CommonListRowRadioButton rowView = (CommonListRowRadioButton) view;
    // Nothing more happens when the row is null or is already the checked one.
    if (rowView != null && !rowView.isChecked()) {
      rowView.setChecked(true);
      setCheckedPosition(position);
    }
  }

  /**
   * Reuses rows. A new row is built only when convertView is null: its icon and summary are
   * hidden, and it is made non-clickable so the touch goes to the list and reaches onItemClick. A
   * recycled row is cast back and only gets its title and checked state.
   */
  @Override protected View createTitleRow(int position, View convertView,
      ViewGroup parent) {
    CommonListRowRadioButton rowView = null;
    if (convertView == null) {
      rowView = new CommonListRowRadioButton(getContext());
      rowView.getIconView().setVisibility(View.GONE);
      rowView.getSummaryView().setVisibility(View.GONE);
      rowView.setClickable(false);
    } else {
      rowView = (CommonListRowRadioButton) convertView;
    }
    if (rowView != null) {
      rowView.setTitleText(items[position]);
      rowView.setChecked(listView.getCheckedItemPosition() == position);
    }
    return rowView;
  }
}
