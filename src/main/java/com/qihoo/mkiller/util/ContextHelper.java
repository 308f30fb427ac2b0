/*
 * Binds, unbinds and fetches system services through the application context, not the caller's own
 * context, so the binding is not tied to an activity or service that may be destroyed.
 */
package com.qihoo.mkiller.util;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public class ContextHelper {

    private static final String TAG = "ContextHelper";

    public static boolean bindService(Context ctx, Class cls, String action,
            ServiceConnection conn, int flags) {
        boolean ret;
        // The intent names both the explicit class and the action, so the service can tell which
        // kind of binding is being asked for.
        Intent service = new Intent(ctx, cls).setAction(action);
        ret = ctx.getApplicationContext().bindService(service, conn, flags);
        return ret;
    }

    public static void unbindService(Context ctx, ServiceConnection conn) {
        // Exceptions are swallowed, so unbinding a connection that is not bound does nothing.
        try {
            ctx.getApplicationContext().unbindService(conn);
        } catch (Exception e) {
        }
    }

    public static Object getSystemService(Context ctx, String name) {
        return ctx.getApplicationContext().getSystemService(name);
    }
}
