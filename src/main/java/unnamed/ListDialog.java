/*
 * Dialog whose content area is a ListView filled from a string array, with one optional icon per
 * row. bindViews builds the list and a ListDialogAdapter that reads items and icons directly from
 * this dialog, so every array change must be followed by notifyDataSetChanged, as the setters do.
 * Row clicks go to an optional external listener, and subclasses override createTitleRow or
 * createIconRow to change how rows look.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qihoo.mkiller.R;
import com.qihoo360.mobilesafe.ui.common.layout.CommonListRow10;

public class ListDialog extends CommonDialog2 implements AdapterView.OnItemClickListener {
    protected ListView listView;
    protected ListDialogAdapter adapter;
    protected String[] items;
    protected int[] icons;
    protected AdapterView.OnItemClickListener itemClickListener;

    public ListDialog(Context context) {
        super(context);
        bindViews();
    }

    public ListDialog(Context context, String title) {
        super(context, title, "");
        bindViews();
    }

    public ListDialog(Context context, int title) {
        this(context, context.getString(title));
    }

    /**
     * Does not override the base class's private bindViews. It runs after the base layout exists
     * and replaces the content section with the new list.
     */
    protected void bindViews() {
        listView = new ListView(getContext());

        listView.setDivider(getContext().getResources().getDrawable(R.color.common_grey_color1));
        listView.setDividerHeight((int) getContext().getResources().getDimension(R.dimen.common_divider_width));

        adapter = new ListDialogAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // setContent removes whatever the content area held before, including any default content
        // from the layout.
        setContent(listView);
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // With no listener set, a click does nothing here beyond what a subclass adds.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(adapterView, view, i, l);
        }
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItems(String[] items) {
        this.items = items;
        adapter.notifyDataSetChanged();
    }

    /**
     * icons must have at least as many entries as items, because each row reads both arrays at the
     * same position.
     */
    public void setItemsWithIcons(String[] items, int[] icons) {
        this.items = items;
        this.icons = icons;
        adapter.notifyDataSetChanged();
    }

    /**
     * A recycled row is reused as is. A new row is set up once: not clickable, with the icon and
     * right view hidden. Every call then updates only the title, so any setup that depends on
     * position belongs after the null check.
     */
    protected View createTitleRow(int position, View view, ViewGroup container) {
        CommonListRow10 row;
        if (view == null) {
            row = new CommonListRow10(getContext());
            row.setClickable(false);
            row.getIconView().setVisibility(View.GONE);
            row.getRightView().setVisibility(View.GONE);
        } else {
            row = (CommonListRow10) view;
        }

        if (row != null) {
            row.setTitleText(items[position]);
        }

        return row;
    }

    /**
     * Same reuse scheme as createTitleRow, but new rows get zero padding and a visible icon, and
     * each call sets both the icon and the title for the position.
     */
    protected View createIconRow(int position, View view, ViewGroup container) {
        CommonListRow10 row;
        if (view == null) {
            row = new CommonListRow10(getContext());
            row.setClickable(false);
            row.setRowPadding(0, 0, 0, 0);
            row.getIconView().setVisibility(View.VISIBLE);
            row.getRightView().setVisibility(View.GONE);
        } else {
            row = (CommonListRow10) view;
        }

        if (row != null) {
            row.setImageIcon(icons[position]);
            row.setTitleText(items[position]);
        }

        return row;
    }


}
