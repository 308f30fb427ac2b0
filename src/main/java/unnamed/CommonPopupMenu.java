/*
 * Shows a drop-down popup that lists string items as rows, with an optional check mark beside the
 * selected row. refreshItems rebuilds the rows every time the popup is shown, and again when the
 * items or the selection change while it is showing. Rows take the anchor view's width, or a fixed
 * width, and the window height is the sum of padding, row and divider heights. A row click goes
 * through PopupRowClickListener, which stores the index, dismisses the popup and then calls the
 * item listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo360.mobilesafe.ui.common.divider.CommonDivider1;

public class CommonPopupMenu extends PopupWindow {

  protected Context context;
  // 加正在显示的视图
  protected View anchorView;
  /**
   * Row labels. When null or empty, refreshItems builds nothing.
   */
  protected String[] items;
  protected AdapterView.OnItemClickListener itemClickListener;

  protected LayoutInflater inflater;

  /**
   * -1 means no selection, so no row shows a check mark.
   */
  int selectedIndex = -1;

  private boolean showCheck = true;

  /**
   * -1 means rows take the anchor view's width.
   */
  private int fixedWidth = -1;

  public CommonPopupMenu(Context context) {
    super(context);
    setup(context, null);
  }

  public CommonPopupMenu(Context context, String[] items) {
    super(context);
    setup(context, items);
  }

  private void setup(Context context, String[] items) {
    // Being focusable and outside-touchable lets a touch outside the window dismiss the popup.
    setFocusable(true);
    setOutsideTouchable(true);
    setClippingEnabled(false);
    if (context != null) {
      setBackgroundDrawable(context.getResources().getDrawable(
          (R.drawable.common_popup_bg)));
    }
    this.context = context;
    this.items = items;
  }

  public void setOnItemClickListener(
      AdapterView.OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public void showAsDropDown(View anchorView) {
    // The anchor must be stored before refreshItems runs, because refreshItems builds nothing
    // without an anchor and reads its width.
    this.anchorView = anchorView;
    refreshItems();
    super.showAsDropDown(anchorView);
  }

  public void showAsDropDown(View anchorView, int xOffset, int yOffset) {
    this.anchorView = anchorView;
    refreshItems();
    super.showAsDropDown(anchorView, xOffset, yOffset);
  }

  public void showAtLocation(View parent, int gravity, int x, int y) {
    // With the anchor cleared, refreshItems skips building, so this shows the content view left by
    // an earlier drop-down.
    anchorView = null;
    refreshItems();
    super.showAtLocation(parent, gravity, x, y);
  }

  public void setItems(String[] items) {
    this.items = items;
    if (isShowing()) {
      refreshItems();
    }
  }

  public void setSelectedIndex(int selectedIndex) {
    // Out-of-range values, including -1, are ignored, so this method cannot clear the selection.
    if (this.items != null && selectedIndex < this.items.length && selectedIndex >= 0) {
      this.selectedIndex = selectedIndex;
      if (isShowing()) {
        refreshItems();
      }
    }
  }

  /**
   * Returns null for any index outside the items.
   */
  public String getItem(int index) {
    if (this.items != null && index < this.items.length && index >= 0) {
      return this.items[index];
    }
    return null;
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  /**
   * Takes effect at the next refreshItems call and does not redraw a popup that is already
   * showing. setFixedWidth behaves the same way.
   */
  public void setShowCheck(boolean showCheck) {
    this.showCheck = showCheck;
  }

  public void setFixedWidth(int fixWidth) {
    this.fixedWidth = fixWidth;
  }

  /**
   * Rebuilds every row from scratch inside one vertical LinearLayout. The layout is created on the
   * first call and reused as the content view after that.
   */
  protected void refreshItems() {
    if (this.items != null && this.items.length != 0 && context != null
        && anchorView != null) {
      if (inflater == null) {
        inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      }

      LinearLayout contentLayout = null;
      View contentView = getContentView();
      if (contentView == null) {
        contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(contentLayout);
      } else {
        contentLayout = (LinearLayout) contentView;
      }

      // Removes the old rows first so that repeated calls do not stack duplicate rows.
      contentLayout.removeAllViews();
      TextView titleView = null;
      int plus = ViewUtils.dpToPx(context, 10);
      int rowHeight = ViewUtils.dpToPx(context, 40);
      int dividerHeight = (int) context.getResources().getDimension(
          R.dimen.common_divider_width);
      // The height starts at 10 dp of padding, then adds 40 dp per row and one divider height
      // between each pair of neighbouring rows. For example, at density 2 with a 1 px divider and
      // 3 items: 20 + 3 × 80 + 2 × 1 = 262 px.
      int contentHeight = plus;
      // All rows share this one LayoutParams object, so each row gets the same width and a height
      // of 40 dp.
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
          fixedWidth == -1 ? anchorView.getWidth() : fixedWidth, rowHeight);
      View rowView = null;
      for (int i = 0; i < this.items.length; i++) {
        rowView = inflater.inflate(R.layout.common_popup_row, contentLayout,
            false);
        titleView = (TextView) rowView.findViewById(R.id.common_row_title);
        titleView.setText(this.items[i]);
        ImageView img = (ImageView) rowView.findViewById(R.id.common_row_img);
        img.setVisibility(showCheck && selectedIndex == i ? View.VISIBLE
            : View.GONE);
        // Each row's click handler keeps that row's own index.
        rowView.setOnClickListener(new PopupRowClickListener(this, i));
        contentLayout.addView(rowView, params);
        if (i != this.items.length - 1) {
          // 不是最后一个才加分割线
          contentLayout.addView(new CommonDivider1(context));
          contentHeight += dividerHeight;
        }
        contentHeight += rowHeight;
      }

      // The width wraps the rows, which already carry the chosen width. The height is set to the
      // computed sum.
      setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
      setHeight(contentHeight);
    }
  }
}
