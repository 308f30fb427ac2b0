/*
 * Fetches an ID string from a bound service in the app's own package and caches it in the static
 * oaid field. getOaid binds, then waits up to two seconds on latch while OaidServiceConnection
 * passes the binder to OnConnectedTask, which stores the value, counts the latch down and unbinds.
 * The volatile service and latch fields are shared with those classes.
 */
package com.qihoo.sdk.report.common;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public final class OaidFetcher {
    static volatile CountDownLatch latch = new CountDownLatch(0);
    static volatile IdInterface service = null;
    static String oaid = null;
    /**
     * Counts bind failures and wait timeouts; from 20 on, getOaid stops trying and returns null.
     */
    private static int failCount = 0;

    static final ExecutorService executor = LogUtil2.createExecutor();
    static ServiceConnection connection = new OaidServiceConnection();

    public static synchronized String getOaid(Context context) {
        try {
            if (!TextUtils.isEmpty(oaid)) {
                return oaid;
            }

            if (failCount >= 20) {
                return null;
            }

            if (service == null) {
                LogUtil2.logInfo("MSAHelper", "start bind Serivce");
                // The latch is replaced before the bind, and the connection task counts it down.
                latch = new CountDownLatch(1);
                boolean bindResult = bindOaidService(context);
                LogUtil2.logInfo("MSAHelper", "end bind Serivce bindResult: " + bindResult);
                if (!bindResult) {
                    failCount++;
                    return oaid;
                }
            }

            // When service is already set no new latch is made, so this waits only until the
            // current latch has been counted down.
            boolean await = latch.await(2, TimeUnit.SECONDS);//阻塞当前调用线程
            if (!await) {
                failCount++;
                LogUtil2.logDebug("MSAHelper", "getOAID await timeout");
            }
        } catch (Throwable th) {
            LogUtil2.logError("MSAHelper", "getOAID", th);
        }
        return oaid;
    }

    private static boolean bindOaidService(Context context) {
        boolean bindResult = false;
        try {
            Intent intent = new Intent("com.qihoo360.qos.QosService");
            // The intent is limited to this app's package, so only a service declared there can
            // match.
            intent.setPackage(context.getPackageName());
            bindResult = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Throwable th) {
        }
        return bindResult;
    }
}
