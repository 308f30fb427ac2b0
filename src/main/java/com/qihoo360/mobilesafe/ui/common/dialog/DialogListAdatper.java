/*
 * Adapter that reads the owning dialog's mItems and mItemsDrawId directly and hands row creation
 * back to the dialog.
 */
package com.qihoo360.mobilesafe.ui.common.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class DialogListAdatper extends BaseAdapter {
    final CommonListDialog dialog;

    DialogListAdatper(CommonListDialog commonListDialog) {
        this.dialog = commonListDialog;
    }

    @Override
    public int getCount() {
        // A null item array gives an empty list rather than an error.
        return dialog.mItems == null ? 0 : dialog.mItems.length;
    }

    @Override
    public Object getItem(int position) {
        return dialog.mItems == null ? null : dialog.mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Icon rows are used whenever icon ids are set, whatever the dialog subclass.
        return dialog.mItemsDrawId != null ? dialog.getListImageRowView(position, convertView, parent)
                : dialog.getListRowView(position, convertView, parent);
    }

}
