package com.qihoo.mkiller.ui.index;

import com.qihoo.mkiller.ui.index.widget.MainScanResultItemLayout;

/**
 * Per-row holder that records which list section and position a row shows, plus how a click on it
 * should be handled.
 */
class MainResultFragment$ScanResultAdapter$ViewHolder {
    public static final int CLICK_TYPE_CHECKBOX = 0;
    public static final int CLICK_TYPE_DISPATCH = 1;
    MainScanResultItemLayout kRootView;
    final MainResultFragment$ScanResultAdapter adapter;
    public int kType;
    public int kPosition;
    /**
     * Holds CLICK_TYPE_CHECKBOX (0) or CLICK_TYPE_DISPATCH (1).
     */
    public int kClickType;

    MainResultFragment$ScanResultAdapter$ViewHolder(MainResultFragment$ScanResultAdapter scanResultAdapter) {
        adapter = scanResultAdapter;
        // Starts as type 1, position 0 and the checkbox click type until setTypePosition or a
        // click handler changes them.
        kType = 1;
        kPosition = 0;
        kClickType = 0;
    }

    void initView(MainScanResultItemLayout rootView) {
        kRootView = rootView;
    }

    void setTypePosition(int type, int position) {
        kType = type;
        kPosition = position;
    }

}
