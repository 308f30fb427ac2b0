/*
 * Multi-choice list dialog that keeps the selected positions in mSelectedIdx and draws each row as
 * a checkbox whose state comes from that list. A click toggles the row, adds or removes its
 * position, then redraws the list.
 */
package com.qihoo360.mobilesafe.ui.common.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.qihoo360.mobilesafe.ui.common.layout.CommonListRowCheckBox1;
import com.qihoo360.mobilesafe.ui.common.layout.CommonListRowCheckBox2;
import com.qihoo360.mobilesafe.ui.common.layout.CustomListRowCheckBox;

import java.util.ArrayList;
import java.util.List;

public final class CommonMultiChoiceListDialog extends CommonListDialog {

    public final static int STYLE_GREEN_GREY = 1;
    public final static int STYLE_GREEN_RED = 2;

    /**
     * Holds Integer positions. getSelectedIdx returns this list itself and setSelectedItem adopts
     * the caller's list, so later clicks change that list.
     */
    private List mSelectedIdx = new ArrayList();

    private int mCheckBoxStyle = STYLE_GREEN_GREY;

    public CommonMultiChoiceListDialog(Context context) {
        super(context);
        init();
    }

    public CommonMultiChoiceListDialog(Context context, int titleId) {
        super(context, titleId);
        init();
    }

    public CommonMultiChoiceListDialog(Context context, String title) {
        super(context, title);
        init();
    }

    private void init() {
    }

    public List getSelectedIdx() {
        return mSelectedIdx;
    }

    public void setSelectedItem(List idxs) {
        this.mSelectedIdx = idxs;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The style picks the row class only when a new row is built, so it must be set before the
     * list is shown.
     */
    public void setCheckboxStyle(int style) {
        this.mCheckBoxStyle = style;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        CustomListRowCheckBox holder = (CustomListRowCheckBox) view;
        if (holder != null) {
            holder.toggle();
            if (holder.isChecked()) {
                mSelectedIdx.add(Integer.valueOf(position));
            } else {
                // Removes by the index of the boxed value, because passing the position to
                // remove(int) would treat it as an index; with [3, 1] selected, unchecking
                // position 1 finds it at index 1 and leaves [3].
                mSelectedIdx.remove(mSelectedIdx.indexOf(Integer.valueOf(position)));
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected View getListRowView(int position, View convertView, ViewGroup parent) {
        CustomListRowCheckBox holder = null;
        if (convertView == null) {
            // Only getListRowView is overridden, so checkboxes appear only when no icon ids are
            // set.
            if (mCheckBoxStyle == STYLE_GREEN_GREY) {
                holder = new CommonListRowCheckBox1(getContext());
            } else if (mCheckBoxStyle == STYLE_GREEN_RED) {
                holder = new CommonListRowCheckBox2(getContext());
            }

            holder.setClickable(false);
            holder.getImageIcon().setVisibility(View.GONE);
            holder.getImageRight().setVisibility(View.GONE);
        } else {
            holder = (CustomListRowCheckBox) convertView;
        }
        if (holder != null) {
            holder.setTitleText(mItems[position]);
            holder.setChecked(mSelectedIdx.contains(position));
        }
        return holder;
    }

}
