/*
 * Runs one update check on its own thread. It loads the native update library, configures a
 * NetQuery with device and build details, sends V5UpdateChecker.buildParamString, and parses the
 * reply with parseSettings. If exactly one item comes back, it is passed to
 * SystemUpdateController.applyConfig. If the query, the parse or that call does not succeed, an
 * UpdateThread is started to show a failure toast.
 */
package unnamed;

import android.os.Build;

import com.qihoo.antivirus.update.NetQuery;
import com.qihoo.mkiller.app.App;
import com.qihoo360.common.utils.NativeLoader;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;

class UpdateRunnable implements Runnable {
	
	final V5UpdateChecker checker;
	
	UpdateRunnable(V5UpdateChecker aChecker) {
		checker = aChecker;
	}
	
	@Override
	public void run() {

		boolean success = false;

		NativeLoader.load(App.getContext(), "update-jni-1.0.1.2002");
		NetQuery netQuery = new NetQuery(
				App.getContext());

		// The architecture option is set only when ArchUtils reports one.
		String arch = ArchUtils.getArch(App.getContext());
		if (arch != null) {
			netQuery.SetOption("1", arch);
		}
		netQuery.SetOption("2", "1.3.0.1087");
		netQuery.SetOption("5", Build.MANUFACTURER);
		netQuery.SetOption("6", Build.MODEL);
		netQuery.SetOption("7", Build.VERSION.SDK);
		netQuery.SetOption("8", Build.VERSION.RELEASE);
		netQuery.SetOption("10", Locale.getDefault().toString());
		netQuery.SetOption("11", "mkiller_download");
		netQuery.SetOption("400", String.valueOf(17));
		netQuery.SetOption("401", String.valueOf(4));
		netQuery.SetOption("3", "1001");
		netQuery.SetOption("200", "http://config.example/safe_update");

		// One-element array that V5Update fills with the reply text.
		String[] val = new String[1];
		
		String configString = checker.buildParamString();

		Logger.info(V5UpdateChecker.LOG_TAG, "v5 param : " + configString);
		
		int ret = netQuery.V5Update(configString, 30000, val);

		// The query object is destroyed right after the call; only the reply string held in val is
		// used afterwards.
		netQuery.Destroy();

		// A nonzero return or a missing reply skips parsing and leaves success false.
		if (ret == 0
				&& val[0] != null) {

			
			ArrayList items = null;
			try {
				Logger.info(V5UpdateChecker.LOG_TAG, "our setting : ");
				Logger.info(V5UpdateChecker.LOG_TAG, val[0]);

				items = checker.parseSettings(val[0], Charset.forName("UTF-8"));

				// A reply with zero sections and one with several are both treated as failure.
				if (items.size() == 1) {	
					UpdateItem item = (UpdateItem) items.get(0);
					// success takes applyConfig's result. checkConditionRestriction runs
					// afterwards whatever that result is.
					success = SystemUpdateController.getInstance().applyConfig(item);
					SystemUpdateController.checkConditionRestriction();
					Logger.info(V5UpdateChecker.LOG_TAG, "start download");
				} else {
					Logger.info(V5UpdateChecker.LOG_TAG, "error! v5 return section != 1");
				}
			} catch (IOException e) {
				// A parse failure is only printed and then falls through to the failure toast.
				e.printStackTrace();
			}

		}

		// This worker thread blocks in waitForReady until the new looper thread has its handler,
		// then the toast message is posted.
		if (!success) {
			UpdateThread measureThread = new UpdateThread(checker);
			measureThread.start();
			measureThread.waitForReady();
		}

	}	
}
