package com.qihoo.mkiller.server.app;

import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.env.SharedPrefConst;

/**
 * App-wide state kept across starts. The user agreement state is 0 until the user has answered
 * the licence dialog; SplashScreen stores 3 when the user accepts, and opens the main screen only
 * for 2 or 3.
 */
public class AppManager {

    private static AppManager sInstance;

    public static synchronized AppManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppManager();
        }
        return sInstance;
    }

    private AppManager() {
    }

    public int getUserAgreementState() {
        return DefaultSharedPrefWrapper.get().getInt(SharedPrefConst.GUIDE_STATUS, 0);
    }

    public void setUserAgreementState(int state) {
        DefaultSharedPrefWrapper.get().setInt(SharedPrefConst.GUIDE_STATUS, state);
    }
}
