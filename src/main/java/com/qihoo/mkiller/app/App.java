package com.qihoo.mkiller.app;

import android.app.Application;
import android.content.Context;

/**
 * The application. Its context is kept in a static field so that every part of the app reaches it;
 * a content provider can be created before onCreate, so initApp sets it early.
 */
public class App extends Application {

    private static App sInstance;
    private static Context sContext;

    @Override
    public void onCreate() {
        initApp(this);
        super.onCreate();
    }

    public static void initApp(Context context) {
        if (context instanceof App) {
            sInstance = (App) context;
        }
        if (sContext == null || context instanceof App) {
            sContext = context;
        }
    }

    public static App getInstance() {
        return sInstance;
    }

    public static Context getAppCtx() {
        return sContext;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Context a() {
        return sContext;
    }
}
