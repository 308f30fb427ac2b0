/*
 * Shows a list of strings, optionally with icons, as the center view of a CommonDialog. The dialog
 * owns the item arrays. DialogListAdatper reads those arrays and calls back into getListRowView or
 * getListImageRowView to build each row. Item clicks pass through onItemClick to any listener the
 * caller has set. Subclasses override the row builders and onItemClick to add check marks.
 */
package com.qihoo360.mobilesafe.ui.common.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qihoo360.mobilesafe.ui.common.layout.CommonListRow10;

public class CommonListDialog extends CommonDialog implements android.widget.AdapterView.OnItemClickListener {
    protected ListView mListView;
    protected String[] mItems;
    protected int[] mItemsDrawId;
    protected DialogListAdatper mAdapter;
    protected android.widget.AdapterView.OnItemClickListener mItemClicklistener;

    public CommonListDialog(Context context) {
        super(context);
        initCenterView();
    }

    public CommonListDialog(Context context, String title) {
        super(context, title, "");
        initCenterView();
    }

    public CommonListDialog(Context context, int titleId) {
        this(context, context.getString(titleId));
    }

    /**
     * Runs from every constructor, so mListView and mAdapter exist before any setter or subclass
     * constructor uses them.
     */
    protected void initCenterView() {
        mListView = new ListView(getContext());
        mListView.setDivider(getContext().getResources().getDrawable(R.drawable.common_dialog_singleline_horizontal));
        mListView.setDividerHeight((int) getContext().getResources().getDimension(
                R.dimen.common_list_row_divider_height));
        mAdapter = new DialogListAdatper(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        this.setCenterView(mListView);
    }

    public ListView getListView() {
        return mListView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Clicks reach the caller only through mItemClicklistener, because the ListView's own
        // listener is always this dialog.
        if (mItemClicklistener != null) {
            mItemClicklistener.onItemClick(parent, view, position, id);
        }
    }

    public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener listener) {
        this.mItemClicklistener = listener;
    }

    /**
     * Leaves mItemsDrawId unchanged, so icons set by an earlier two-array call stay in use.
     */
    public void setItems(String[] items) {
        this.mItems = items;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A non-null itemsDrawId switches the adapter to icon rows. It needs at least as many entries
     * as items, since each position indexes both arrays.
     */
    public void setItems(String[] items, int[] itemsDrawId) {
        this.mItems = items;
        this.mItemsDrawId = itemsDrawId;
        mAdapter.notifyDataSetChanged();
    }

    protected View getListRowView(int position, View convertView, ViewGroup parent) {
        CommonListRow10 holder;
        // Only new rows are configured here; recycled rows keep that setup and just get new text.
        if (convertView == null) {
            holder = new CommonListRow10(getContext());
            holder.setClickable(false);
            holder.getImageIcon().setVisibility(View.GONE);
            holder.getImageRight().setVisibility(View.GONE);
        } else {
            holder = (CommonListRow10) convertView;
        }
        if (holder != null) {
            holder.setTitleText(mItems[position]);
        }
        return holder;
    }

    protected View getListImageRowView(int position, View convertView, ViewGroup parent) {
        CommonListRow10 holder;
        if (convertView == null) {
            holder = new CommonListRow10(getContext());
            holder.setClickable(false);
            // Padding is set to zero only for icon rows.
            holder.setRowPadding(0, 0, 0, 0);
            holder.getImageIcon().setVisibility(View.VISIBLE);
            holder.getImageRight().setVisibility(View.GONE);
        } else {
            holder = (CommonListRow10) convertView;
        }
        if (holder != null) {
            holder.setImageIcon(mItemsDrawId[position]);
            holder.setTitleText(mItems[position]);
        }
        return holder;
    }

}
