/*
 * Drives the check-and-unpack screen from message codes: integrity-check text, a checksum failure
 * offering a redownload, unpack start and percent progress, and a dot animation. On unpack
 * completion it opens the update activity, sends a statistics event, stores the first install time
 * of the com.android.settings package in default preferences, and finishes the host activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.systemupdate.ActivityCheckUnpack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class UnpackHandler extends Handler {

	private static final String UNPACKING_TEXT = "解压中:";

	Intent intent;
	
	final ActivityCheckUnpack activity;

	Activity hostActivity;

	public UnpackHandler(ActivityCheckUnpack aActivity, Activity aHostActivity) {
		super();

		activity = aActivity;
		hostActivity = aHostActivity;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {

		case 1:
			Logger.info("ActionCheckUnpack","handleMessage : MSG_CHECK_MD5");
			activity.mSystemUpdateText.setText("正在检测文件完整性，请稍候");
			break;

		case 2:
			Logger.info("ActionCheckUnpack","handleMessage : MSG_CHECK_MD5_ERROR");
			// Leaving STATE_NORMAL also makes CheckUnpackTimerTask stop posting dot ticks.
			activity.setState(CheckState.STATE_MD5_ERROR);
			activity.mSystemUpdateAction.setVisibility(View.VISIBLE);
			activity.mSystemUpdateAction.setText("重新下载");
			activity.mSystemUpdateText.setText("您下载的文件以损坏!");
			activity.mSystemUpdateAction.setVisibility(View.VISIBLE);
			activity.mExitButton.setText("退出");

			break;

		case 3:
			Logger.info("ActionCheckUnpack","handleMessage : MSG_UNPACK_BEGIN");
			activity.mProgressBar.setVisibility(View.VISIBLE);
			// The label starts at 0% and is replaced by each code 4 update.
			activity.mSystemUpdateText.setText(UNPACKING_TEXT + "0%");
			break;

		case 5:
			Logger.info("ActionCheckUnpack","handleMessage : MSG_UNPACK_ERROR");
			break;

		case 6:
			Logger.info("ActionCheckUnpack","handleMessage : MSG_UNPACK_FINISH");
			
			SystemUpdateController.popupUpdateActivity();
			
			HashMap tmpMap = new HashMap();
			tmpMap.put("state", "begin");
			// The event map carries a single entry, state=begin.
			StatAgent.onEventWithMap(App.getContext(), "mkiller_system_update", tmpMap);
			
			try {
				PackageManager pm = App.getContext().getPackageManager();
				// Any failure here, such as the package not being installed, is only logged, and
				// the host activity is still finished below.
				PackageInfo androidFirstInstall = pm.getPackageInfo("com.android.settings", 0);
				long installTime = androidFirstInstall.firstInstallTime;
				DefaultPrefs.obtainDefault().putLong("system_app_first_install_time", installTime);
				Logger.info("ActionCheckUnpack",(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date(installTime)));
			} catch (Exception e) {
				Logger.info("ActionCheckUnpack","get package first install time error!");
			}
			

			hostActivity.finish();
			break;
		
		case 8:
			
			// Same cycle as the download screen: "", ".", "..", "..." then back to "". There is no
			// state check here because CheckUnpackTimerTask only posts this code in STATE_NORMAL.
			String text = (String) activity.mDotsText.getText();
			
			if (text.length() >= 3) {
				activity.mDotsText.setText("");
			} else {
				activity.mDotsText.setText(text + ".");
			}
	
			break;
			
		case 4:
			// The percent arrives in the message's data bundle under "percent"; e.g. 42 sets the
			// bar to 42 and the text to the unpacking label followed by "42%".
			int percent = msg.getData().getInt("percent");

			activity.mProgressBar.setProgress(percent);
			
			String valueStr = String.format("解压中:%d", percent);
			
			activity.mSystemUpdateText.setText(valueStr + "%");
			
			break;
			
		}
	}
}
