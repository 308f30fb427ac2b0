/*
 * Activity that shows an upgrade guide chosen by OS type and then closes itself. The factory's OS
 * type selects one of three texts (1, 2 or any other value), and the text is set only when an
 * update instance exists; otherwise the layout's text stays. A timer runs GuideNoticeTimerTask
 * after 8 seconds, which cancels the timer and finishes this activity.
 */
package com.qihoo.mkiller.downloader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qihoo.mkiller.R;

import java.util.Timer;

public class SystemUpdateGuideNotice extends Activity implements View.OnClickListener {
    private TextView mText;
    Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.update_guide);
        SystemUpdateFactory.getOSType();
        mText = (TextView) findViewById(R.id.guide_text);

        if (SystemUpdateFactory.getSystemUpdateInstance() != null) {
            switch (SystemUpdateFactory.getOSType()) {
                case 1:
                    mText.setText(getString(R.string.text_guide_qrom));
                    break;
                case 2:
                    mText.setText(getString(R.string.text_guide_own));
                    break;
                default:
                    mText.setText(getString(R.string.text_guide_other));
                    break;
            }
        }
        mTimer = new Timer();
        mTimer.schedule(new GuideNoticeTimerTask(this, this), 8000, 500);
    }

    @Override
    public void onClick(View v) {
    }
}
