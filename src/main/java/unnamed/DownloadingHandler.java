/*
 * Applies message codes to the ActivityDownloading views on the handler's thread: initialising
 * text, speed and percent updates, a network-error retry state, completion that starts unpacking,
 * and a dot animation. Speed, percent and dot updates apply only while the activity is in
 * STATE_NORMAL.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.qihoo.mkiller.systemupdate.ActivityDownloading;

public class DownloadingHandler extends Handler {

	Intent intent;
	
	final ActivityDownloading activity;

	Activity hostActivity;

	public DownloadingHandler(ActivityDownloading aActivity, Activity aHostActivity) {
		super();

		activity = aActivity;
		hostActivity = aHostActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		
		int value;

		switch (msg.what) {
		
		case 0:
			activity.mActionText.setText("正在初始化，请稍候");
			break;

		case 1:
			// Progress messages that arrive after the state leaves STATE_NORMAL are dropped, so
			// they cannot overwrite the retry text.
			if (activity.getState() == DownloadState.STATE_NORMAL) {
				value = msg.getData().getInt("net_speed");
				
				String speed;
				// Values above 1000 are divided by 1000 and shown with an M/s suffix, e.g. 1500
				// becomes "1.5M/s"; exactly 1000 stays "1000K/s".
				if (value > 1000) {
					float mValue = (float) value / 1000;
					
					speed = mValue + "M/s"; 
				} else {
					speed = value + "K/s";
				}
				
					
				activity.mActionText.setText(speed);
	
				value = msg.getData().getInt("percent");
					
				activity.mProgressBar.setProgress(value);
			}
			break;

		case 2:
			Logger.info("ActivityDownloading", "handleMessage MSG_NET_ERROR");
			// Leaving STATE_NORMAL here also stops later speed and dot updates, which both check
			// for it.
			activity.setState(DownloadState.STATE_RETRY);
			activity.mActionText.setText("网络异常，请重试");
			activity.mAnimProgressBar.setVisibility(View.GONE);
			activity.mActionButton.setVisibility(View.VISIBLE);
			activity.mActionButton.setText("重试");
			break;

		case 3:
			// Unpacking is started before the host activity is finished.
			SystemUpdateController.checkAndUnpack();
			hostActivity.finish();
			break;
		
		case 4:
			if (activity.getState() == DownloadState.STATE_NORMAL) {
				String text = (String) activity.mDotsText.getText();
				
				// Successive ticks cycle the text through "", ".", "..", "..." and back to "".
				if (text.length() >= 3) {
					activity.mDotsText.setText("");
				} else {
					activity.mDotsText.setText(text + ".");
				}
			}
			break;

		}
	}
}
