/*
 * Handler bound by its no-argument constructor to the creating thread's looper. On message code 0
 * it sets the introduction activity's message text to the string resource
 * system_update_dialog_flash_rom_now; every other code is ignored.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.systemupdate.ActivitySystemUpdateIntroduction;

public class IntroductionHandler extends Handler {


	final ActivitySystemUpdateIntroduction activity;

	Activity hostActivity;

	public IntroductionHandler(ActivitySystemUpdateIntroduction aActivity, Activity aHostActivity) {
		super();

		activity = aActivity;
		hostActivity = aHostActivity;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 0:
			ActivitySystemUpdateIntroduction.getMessageText(activity).setText(activity.getString(R.string.system_update_dialog_flash_rom_now));
			break;

		}
	}
}
