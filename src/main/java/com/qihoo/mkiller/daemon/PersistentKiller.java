/*
 * Removes the package that GlobalPref stores as the ransom package. While that package is
 * installed, the worker thread polls once per second. Whenever the package is in the foreground,
 * it sets the uninstall flag, kills the package's background processes and opens the system
 * uninstall screen. Once the package is gone, the stored name is cleared.
 */
package com.qihoo.mkiller.daemon;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.qihoo.mkiller.env.GlobalPref;
import com.qihoo.mkiller.util.ApkUtil;
import com.qihoo.mkiller.util.Qlog;

public class PersistentKiller extends IntentService {
    private static final String TAG = PersistentKiller.class.getSimpleName();
    private static final boolean DEBUG = false;

    public PersistentKiller() {
        super(PersistentKiller.class.getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is only logged; the work still runs because it depends on the stored
        // package name, not on the intent.
        if (intent == null) {
            Qlog.e(TAG, "[PK] intent is null");
        }
        {
            String ransomPkgName = null;
            ransomPkgName = GlobalPref.getInst().getRansomPackageName();
            if (ransomPkgName == null) {
                return;
            }

            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            Intent uninstallIntent = ApkUtil.getSysRemovePackageIntent(this, ransomPkgName);
            boolean exist = ApkUtil.existApp(this, ransomPkgName);
            if (!exist) {
                return;
            }
            // Blocks this IntentService's worker thread until the package is uninstalled, so later
            // intents wait in the queue behind it.
            while (exist) {
                String topApp = ApkUtil.getForegroundPackage(this);
                if (topApp.equals(ransomPkgName)) {
                    GlobalPref.getInst().setUninstallFlag(true);
                    if (am != null) {
                        am.killBackgroundProcesses(ransomPkgName);
                    }

                    startActivity(uninstallIntent);
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                exist = ApkUtil.existApp(this, ransomPkgName);
            }

            // Reached only after the loop sees that the package has been removed, so a later start
            // returns early at the null check.
            GlobalPref.getInst().setRansomPackageName(null);

        }
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed, and such a restart
     * can deliver a null intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

}
