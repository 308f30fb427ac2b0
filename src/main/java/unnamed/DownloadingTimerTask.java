/*
 * Timer task that posts message code 4 through ActivityDownloading's static sendMessage on every
 * run. DownloadingHandler treats that code as one dot-animation tick, and the state check happens
 * there rather than here.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qihoo.mkiller.systemupdate.ActivityDownloading;

import java.util.TimerTask;

public class DownloadingTimerTask extends TimerTask {

	final ActivityDownloading activity;
	
	private Handler handler;
	
	public DownloadingTimerTask(ActivityDownloading aActivity, Handler aHandler) {
		this.activity = aActivity;
		this.handler = aHandler;
	}
	
	@Override
	public void run() {

		Message m = new Message();
		m.what = 4;
		ActivityDownloading.sendMessage(m);
	}

}
