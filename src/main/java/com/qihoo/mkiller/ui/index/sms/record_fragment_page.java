/*
 * Fragment whose view is a fresh inflation of the single-row layout sms_record_layout, with no
 * parent container given to the inflater.
 */
package com.qihoo.mkiller.ui.index.sms;

import com.qihoo.mkiller.R;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class record_fragment_page extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.sms_record_layout, null);
        return v;
    }
}
