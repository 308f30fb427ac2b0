/*
 * Fragment whose view is just the sms_disable layout, inflated without attaching it to the
 * container; the tip text view is looked up but left as the layout defines it.
 */
package com.qihoo.mkiller.ui.index.sms;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.mkiller.R;

public class SMSDisable extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sms_disable, container, false);
		TextView text = (TextView)view.findViewById(R.id.sms_disable_tip);
		return view;
	}

}
