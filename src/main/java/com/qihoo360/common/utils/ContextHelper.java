package com.qihoo360.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public class ContextHelper {
    private static final String TAG = "ContextHelper";

    /**
     * Binds through the application context so the binding is not tied to the lifetime of an
     * activity or other short-lived context.
     */
    public static boolean bindService(Context context, Class serviceClass, String action, ServiceConnection conn, int flags) {
        final Intent bindIntent = (new Intent(context, serviceClass)).setAction(action);
        return context.getApplicationContext().bindService(bindIntent, conn, flags);
    }

    /**
     * Exceptions are swallowed, so unbinding a connection that is not bound does nothing.
     */
    public static void unbindService(Context context, ServiceConnection conn) {
        try {
            context.getApplicationContext().unbindService(conn);
        } catch (Exception e) {
            //ignore
        }
    }

    public static Object getSystemService(Context context, String name) {
        return context.getApplicationContext().getSystemService(name);
    }
}
