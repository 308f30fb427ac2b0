/*
 * Handler bound by its no-argument constructor to the creating thread's looper. It holds the
 * continue-download activity and the host Activity, and acts on no message code.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.qihoo.mkiller.systemupdate.ActivitySystemUpdateContinueDownload;

public class ContinueDownloadHandler extends Handler {

	final ActivitySystemUpdateContinueDownload activity;

	Activity hostActivity;

	public ContinueDownloadHandler(ActivitySystemUpdateContinueDownload aActivity, Activity aHostActivity) {
		super();

		activity = aActivity;
		hostActivity = aHostActivity;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {		
		}
	}
}
