/*
 * Runs on the UpdateThread's looper and, for any message, shows a long toast saying the upgrade
 * file could not be obtained.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.qihoo.mkiller.app.App;

class UpdateThreadHandler extends Handler {

	final UpdateThread thread;
	
	UpdateThreadHandler(UpdateThread aThread, Looper aLooper) {
		super(aLooper);
		
		thread = aThread;
	}

	@Override
	public void handleMessage(Message msg) {

		// A duration of 1 is Toast.LENGTH_LONG.
		Toast.makeText(
				App.getContext(),
				"无法获得升级文件", 1)
				.show();
	}

}
