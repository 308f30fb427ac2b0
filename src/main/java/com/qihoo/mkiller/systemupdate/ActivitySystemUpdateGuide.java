/*
 * Shows the update description held by SystemUpdateProxy's instance and closes itself
 * automatically. onClick does nothing, so the timer is the only close path in this code.
 */
package com.qihoo.mkiller.systemupdate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qihoo.mkiller.R;

import java.util.Timer;
import java.util.TimerTask;

public class ActivitySystemUpdateGuide extends Activity implements View.OnClickListener {
	private TextView mText;
	Timer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.system_update_guide);
		mText = (TextView) findViewById(R.id.text_message);
		mText.setText(SystemUpdateProxy.getSystemUpdateInstance().m_str_description);

		// The first run, after the 8000 ms delay, cancels the timer, so the 500 ms period never
		// repeats.
		mTimer = new Timer();
		// closes the guide after 8 seconds
		mTimer.schedule(new MyTimerTask(ActivitySystemUpdateGuide.this, ActivitySystemUpdateGuide.this), 8000, 500);
	}	

	public void onClick(View v) {

	}

	static class MyTimerTask extends TimerTask {
		final ActivitySystemUpdateGuide outer;
		Activity mActivity;

		public MyTimerTask(ActivitySystemUpdateGuide activitySystemUpdateGuide,
				Activity activity) {
			outer = activitySystemUpdateGuide;
			mActivity = activity;

		}

		@Override
		public void run() {
			// Cancel comes first so no further periodic runs occur, then the screen finishes.
			outer.mTimer.cancel();
			mActivity.finish();
		}

	}

}
