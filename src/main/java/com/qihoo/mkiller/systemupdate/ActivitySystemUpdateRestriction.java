/*
 * Lists which update preconditions failed, driven by which extras the launching Intent carries:
 * space, battery and wifi. Each present item is shown with its text colored red from index 4
 * onward. The guide text is always made visible, and the only button closes the screen.
 */
package com.qihoo.mkiller.systemupdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo.mkiller.R;

public class ActivitySystemUpdateRestriction extends Activity implements View.OnClickListener {

	Button mBtnIKnow;
	TextView mTextViewSpace;
	TextView mTextViewBattery;
	TextView mTextViewWifi;
	TextView mTextViewGuide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_update_restriction);

		mTextViewSpace = (TextView) findViewById(R.id.text_space);
		mTextViewBattery = (TextView) findViewById(R.id.text_battery);
		mTextViewWifi = (TextView) findViewById(R.id.text_wifi);
		mTextViewGuide = (TextView) findViewById(R.id.text_guide);
		mBtnIKnow = (Button) findViewById(R.id.button_i_know);
		mBtnIKnow.setOnClickListener(this);

		Intent intent = getIntent();
		// The space extra's value is the size shown. An empty string is replaced by "3.5", giving
		// the prefix, then "3.5G", then the space text.
		if (intent.hasExtra("space")) {
			String txtSpace = intent.getStringExtra("space");
			if(txtSpace.equals("")) {
				txtSpace = "3.5";
			}
			txtSpace = this.getString(R.string.restriction_text_prefix1) + txtSpace
					+ "G" + this.getString(R.string.restriction_text_space);

			SpannableString msp1 = new SpannableString(txtSpace);
			// Characters before index 4 keep the default color, and the rest, including the size,
			// turns red.
			msp1.setSpan(new ForegroundColorSpan(0xffff0000), 4, txtSpace.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			mTextViewSpace.setText(msp1);
		} else {
			// Without the extra, the line still appears with no size value between the prefix and
			// G, and without color.
			mTextViewSpace.setText(this.getString(R.string.restriction_text_prefix1) + "G"
					+ this.getString(R.string.restriction_text_space));
		}

		// Only the presence of the extra matters and its value is never read. Without it, the view
		// keeps its layout text.
		if (intent.hasExtra("battery")) {
			String txtBattery = this.getString(R.string.restriction_text_battery);
			SpannableString msp2 = new SpannableString(txtBattery);
			msp2.setSpan(new ForegroundColorSpan(0xffff0000), 4, txtBattery.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			mTextViewBattery.setText(msp2);
		}

		if (intent.hasExtra("wifi")) {
			String txtWifi = this.getString(R.string.restriction_text_wifi);
			SpannableString msp3 = new SpannableString(txtWifi);
			msp3.setSpan(new ForegroundColorSpan(0xffff0000), 4, txtWifi.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTextViewWifi.setText(msp3);
		}

		setFinishOnTouchOutside(false);
		mTextViewGuide.setVisibility(View.VISIBLE);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.button_i_know) {
			this.finish();
		}
	}
}
