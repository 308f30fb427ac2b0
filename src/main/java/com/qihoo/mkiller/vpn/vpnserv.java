/*
 * A stand-in for the app's own VPN service, whose source is not in the tree and which can't be
 * rebuilt from its callers: the real one runs a packet tunnel that answers DNS through a safe
 * resolver and holds HTTP requests to malicious URLs until the user decides on URLAlertActivity.
 * This one keeps the three switches (VPN, safe DNS, URL interception) with the same rules the
 * settings screen tells the user about, and reports them to that screen, but establishes no tunnel:
 * vpnInterface stays null, so nothing is filtered and no URL decision is ever waited for.
 * It is reached as its callers reach it: DefendService binds it and keeps the Ivpnserv binder as
 * DefendService.myVpnService; the rest read its static fields.
 */
package com.qihoo.mkiller.vpn;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.ui.index.SafeNetSettingActivity;
import com.qihoo.mkiller.util.Qlog;

import java.net.InetAddress;
import java.util.List;

public class vpnserv extends VpnService {
    private static final String TAG = "vpnserv";

    /** The running service, or null when it is not created. */
    public static vpnserv instance = null;

    /** The tunnel's descriptor; null while no tunnel is up, which for this stand-in is always. */
    public static ParcelFileDescriptor vpnInterface = null;

    /** The user's answer ("pass" or "refuse") for the URL shown on URLAlertActivity. */
    public static final UrlDecision decisionLock = new UrlDecision();

    private static boolean vpnOn = false;
    private static boolean dnsOn = false;
    private static boolean urlInterceptOn = false;

    /** SafeNetSettingActivity.mHandler messages. */
    private static final int MSG_STOP_VPN = 1;
    private static final int MSG_DNS_OPENED = 4;
    private static final int MSG_DNS_CLOSED = 5;

    public static class UrlDecision {
        private String result;

        public void setResult(String result) {
            this.result = result;
        }
    }

    private final Ivpnserv.Stub binder = new Ivpnserv.Stub() {
        @Override
        public boolean setVPN(boolean on) {
            synchronized (vpnserv.class) {
                vpnOn = on;
                if (!on) {
                    dnsOn = false;
                    urlInterceptOn = false;
                }
                Qlog.i(TAG, "setVPN " + on);
                return true;
            }
        }

        /** Safe DNS works only on Wi-Fi while the VPN is switched on. */
        @Override
        public boolean setDNS(boolean on) {
            boolean ok;
            synchronized (vpnserv.class) {
                if (on) {
                    ok = vpnOn && isWifiConnected(vpnserv.this);
                    dnsOn = ok;
                } else {
                    dnsOn = false;
                    ok = true;
                }
            }
            Qlog.i(TAG, "setDNS " + on + " -> " + dnsOn);
            if (on) {
                postToSettings(ok ? MSG_DNS_OPENED : MSG_DNS_CLOSED);
            }
            return ok;
        }

        @Override
        public boolean setURLIntercept(boolean on) {
            synchronized (vpnserv.class) {
                urlInterceptOn = on && vpnOn;
                Qlog.i(TAG, "setURLIntercept " + on + " -> " + urlInterceptOn);
                return urlInterceptOn == on;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The system binds with VpnService.SERVICE_INTERFACE; the app itself binds for Ivpnserv.
        if (intent != null && VpnService.SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return binder;
    }

    @Override
    public void onRevoke() {
        stopVpn();
        super.onRevoke();
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    /** Switches everything off, closes the tunnel if one is up and tells the settings screen. */
    public static void stopVpn() {
        synchronized (vpnserv.class) {
            vpnOn = false;
            dnsOn = false;
            urlInterceptOn = false;
            if (vpnInterface != null) {
                try {
                    vpnInterface.close();
                } catch (Exception e) {
                    Qlog.e(TAG, "", e);
                }
                vpnInterface = null;
            }
        }
        postToSettings(MSG_STOP_VPN);
    }

    /**
     * The index-th (1 to 4) DNS server of the current network as text, or "" when it has fewer.
     */
    public static String getNetDns(int index) {
        Context ctx = App.getAppCtx();
        if (ctx == null || index < 1 || Build.VERSION.SDK_INT < 23) {
            return "";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm == null ? null : cm.getActiveNetwork();
            LinkProperties lp = network == null ? null : cm.getLinkProperties(network);
            if (lp == null) {
                return "";
            }
            List<InetAddress> servers = lp.getDnsServers();
            if (servers == null || servers.size() < index || servers.get(index - 1) == null) {
                return "";
            }
            return servers.get(index - 1).getHostAddress();
        } catch (Exception e) {
            Qlog.e(TAG, "", e);
            return "";
        }
    }

    private static boolean isWifiConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    private static void postToSettings(int what) {
        Handler handler = SafeNetSettingActivity.mHandler;
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
