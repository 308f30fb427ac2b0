/*
 * Activity that explains why an update cannot start: it fills three status lines from intent
 * extras and closes when the button is pressed. The "space" extra gives the required gigabytes as
 * a float. "battery" and "wifi" are tested only for presence, and their lines keep the layout's
 * text when absent. In each line built from a present extra, text from character 4 on is red.
 */
package com.qihoo.mkiller.downloader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo.mkiller.R;

public class SystemUpdateCheckDialog extends Activity implements View.OnClickListener {

    TextView mTextViewSpace;
    TextView mTextViewBattery;
    TextView mTextViewWifi;
    TextView mTextViewGuide;
    Button mBtnIKnow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.sys_update_not_able);

        mTextViewSpace = (TextView) findViewById(R.id.text_space);
        mTextViewBattery = (TextView) findViewById(R.id.text_battery);
        mTextViewWifi = (TextView) findViewById(R.id.text_wifi);
        mTextViewGuide = (TextView) findViewById(R.id.text_guide);

        mBtnIKnow = (Button) findViewById(R.id.i_know);
        mBtnIKnow.setOnClickListener(this);

        Intent intent = getIntent();
        // Defaults to 3.5 when the extra is missing, and the uncolored branch below still shows
        // that default.
        float needSize = intent.getFloatExtra("space", 3.5f);

        if (intent.hasExtra("space")) {
            // Example: 3.5 becomes "3.5G", placed between the two string resources.
            String spaceNum = String.valueOf(needSize);
            spaceNum = spaceNum + "G";
            String spaceTxt = getString(R.string.space_not_enough);
            spaceTxt = spaceTxt + spaceNum + getString(R.string.mb);
            SpannableString spString = new SpannableString(spaceTxt);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            // Red runs from index 4 to the end, so the first four characters keep their normal
            // color. A text shorter than four characters makes setSpan throw.
            spString.setSpan(colorSpan, 4, spaceTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextViewSpace.setText(spString);
        } else {
            mTextViewSpace.setText(getString(R.string.space_not_enough) + needSize + "G"
                    + getString(R.string.mb));
        }

        if (intent.hasExtra("battery")) {
            String batteryTxt = getString(R.string.battery_not_enough);
            SpannableString spString = new SpannableString(batteryTxt);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            spString.setSpan(colorSpan, 4, batteryTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextViewBattery.setText(spString);
        }

        if (intent.hasExtra("wifi")) {
            String wifiTxt = getString(R.string.wifi_not_enable);
            SpannableString spString = new SpannableString(wifiTxt);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            spString.setSpan(colorSpan, 4, wifiTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextViewWifi.setText(spString);
        }
        // The guide line is made visible whichever extras are present.
        mTextViewGuide.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.i_know) {
            finish();
        }
    }
}
