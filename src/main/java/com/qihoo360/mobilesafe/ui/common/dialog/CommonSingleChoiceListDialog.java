/*
 * Single-choice list dialog that lets the ListView's CHOICE_MODE_SINGLE track the one checked
 * position. Each row is drawn as a radio button, checked when it matches that position.
 */
package com.qihoo360.mobilesafe.ui.common.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qihoo360.mobilesafe.ui.common.layout.CommonListRowRadioButton;

public final class CommonSingleChoiceListDialog extends CommonListDialog {

    public CommonSingleChoiceListDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Must run after the superclass constructor has created mListView; each constructor calls
        // it.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    public CommonSingleChoiceListDialog(Context context, String title) {
        super(context, title);
        init();
    }

    public CommonSingleChoiceListDialog(Context context, int titleId) {
        super(context, titleId);
        init();
    }

    /**
     * Returns ListView.INVALID_POSITION (-1) when nothing has been checked.
     */
    public int getSelectedIdx() {
        return mListView.getCheckedItemPosition();
    }

    public void setSelectedItem(int index) {
        mListView.setItemChecked(index, true);
        // Rebuilds the rows so the previously checked radio button is redrawn unchecked.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        CommonListRowRadioButton radio = (CommonListRowRadioButton) view;
        if (radio != null) {
            // Clicking the row that is already checked changes nothing; clicking any other row
            // makes it the single checked position.
            if (!radio.isChecked()) {
                radio.setChecked(true);
                setSelectedItem(position);
            }
        }
    }

    @Override
    protected View getListRowView(int position, View convertView, ViewGroup parent) {
        CommonListRowRadioButton holder;
        if (convertView == null) {
            holder = new CommonListRowRadioButton(getContext());
            holder.getImageIcon().setVisibility(View.GONE);
            holder.getImageRight().setVisibility(View.GONE);
            holder.setClickable(false);
        } else {
            holder = (CommonListRowRadioButton) convertView;
        }
        if (holder != null) {
            holder.setTitleText(mItems[position]);
            // Recycled rows are reset here too, so a reused view never keeps an old check.
            holder.setChecked(mListView.getCheckedItemPosition() == position);
        }
        return holder;
    }

}
