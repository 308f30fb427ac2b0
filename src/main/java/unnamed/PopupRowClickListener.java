/*
 * Handles a click on one popup row. It records the row's index as selected, dismisses the popup,
 * and then calls the item listener with a null parent and the index as both position and id.
 */
package unnamed;

import android.view.View;

class PopupRowClickListener implements View.OnClickListener {
  final CommonPopupMenu menu;
  final int index;

  PopupRowClickListener(CommonPopupMenu commonPopupMenu, int position) {
    menu = commonPopupMenu;
    index = position;
  }

  public void onClick(View v) {
    menu.selectedIndex = index;
    menu.dismiss();
    if (menu.itemClickListener != null) {
      menu.itemClickListener.onItemClick(null, v, index, index);
    }
  }
}
