/*
 * Reacts to system broadcasts by starting services, switching the VPN's DNS and URL interception
 * features, and showing a pending popup. Each branch tests a different action, so a single
 * broadcast matches at most one branch. Every broadcast that passes the argument checks ends by
 * calling DefendService.startWithCheck. The VPN branches act only when both vpnserv.instance and
 * DefendService.myVpnService are set, and they read the two switch preferences at the time of each
 * broadcast.
 */
package com.qihoo.mkiller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.RemoteException;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.app.CrossProcessSharedPrefWrapper;
import com.qihoo.mkiller.daemon.ControlService;
import com.qihoo.mkiller.daemon.DefendService;
import com.qihoo.mkiller.ui.index.ExternalStartActivity;
import com.qihoo.mkiller.vpn.vpnserv;

import unnamed.DefaultPrefs;
import unnamed.ShareFriendCircleDialog;
import unnamed.Logger;

public class DefendReceiver extends BroadcastReceiver {

    private static final String TAG = DefendReceiver.class.getSimpleName();
    private static final boolean DEBUG = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent || null == context) {
            Logger.error(TAG, "[DR] invalid args for receiver");
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            Logger.error(TAG, "[DR] no action for receiver");
            return;
        }
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            startControlService();
            
            // The share dialog is tried once after boot, and the flag is then cleared so later
            // boots skip it.
            if (DefaultPrefs.getDefaultInstance().getBoolean("share_weixin", false)) {
            	new ShareFriendCircleDialog(context).showIfWeixinInstalled();
            	DefaultPrefs.getDefaultInstance().putBoolean("share_weixin", false);
            }
        }
        if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)
                && null != DefendService.myVpnService) {
            // A missing extra reads as 0, which matches neither the enabled nor the disabled
            // state, so nothing is toggled.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            boolean dnsEnable = DefaultPrefs.obtainDefault().getBoolean("setting_vpn_safe_dns_switch", false);
            boolean urlHookEnable = DefaultPrefs.obtainDefault().getBoolean("setting_vpn_url_hook_switch", false);
            // Turning Wi-Fi on enables each feature only if its preference is set, while turning
            // Wi-Fi off below disables both features regardless of preferences.
            if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                if (vpnserv.instance != null) {
                    if (dnsEnable) {
                        Logger.info("shine", "open DNS");
                        try {
                            DefendService.myVpnService.setDNS(true);
                        } catch (RemoteException e) {
                            Logger.errorWithThrowable("shine", "", e);
                        }

                    }
                    if (urlHookEnable) {
                        Logger.info("shine", "open URL");
                        try {
                            DefendService.myVpnService.setURLIntercept(true);
                        } catch (RemoteException e) {
                            Logger.errorWithThrowable("shine", "", e);
                        }
                    }
                }
            } else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                if (vpnserv.instance != null) {
                Logger.info("shine", "close DNS");
                try {
                    DefendService.myVpnService.setDNS(false);
                } catch (RemoteException e) {
                    Logger.errorWithThrowable("shine", "", e);
                }
                Logger.info("shine", "close URLIntercept");
                try {
                    DefendService.myVpnService.setURLIntercept(false);
                } catch (RemoteException e) {
                    Logger.errorWithThrowable("shine", "", e);
                }
                }
            }
        }

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only a connected mobile network triggers this branch, and it only turns features on;
            // it never turns them off.
            NetworkInfo info = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null && info.isConnected()) {
                boolean dnsEnable = DefaultPrefs.obtainDefault().getBoolean("setting_vpn_safe_dns_switch", false);
                boolean urlHookEnable = DefaultPrefs.obtainDefault().getBoolean("setting_vpn_url_hook_switch", false);

                    if (vpnserv.instance != null && null != DefendService.myVpnService) {
                        if (dnsEnable) {
                            try {
                                DefendService.myVpnService.setDNS(true);
                            } catch (RemoteException e) {
                                Logger.errorWithThrowable("shine", "", e);
                            }
                        }

                        if (urlHookEnable) {
                            try {
                                DefendService.myVpnService.setURLIntercept(true);
                            } catch (RemoteException e) {
                                Logger.errorWithThrowable("shine", "", e);
                            }
                        }
                    }
            }

        }

        // Show the pending popup dialog when the screen turns on
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            synchronized (this) {
                // Defaults to 0, so when reading the counter fails no popup is shown.
                int mTimes = 0;
                try {
                    mTimes = CrossProcessSharedPrefWrapper.getServer().getInt(
                            "temp_ref", "key_need_popup_mkiller_dialog_times", 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                Logger.debug(TAG, "times " + mTimes);
                // The counter counts down one per screen-on; e.g. a stored 2 shows the activity on
                // the next two screen-on events, after which it stays at 0.
                if (mTimes > 0) {
                    Intent startIntent = new Intent(App.getContext(), ExternalStartActivity.class);
                    // A receiver context is not an activity, so NEW_TASK is needed to start the
                    // activity; SINGLE_TOP keeps a repeat from stacking another copy.
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    App.getContext().startActivity(startIntent);
                    
                    try {
                        CrossProcessSharedPrefWrapper.getServer().setInt("temp_ref", "key_need_popup_mkiller_dialog_times", mTimes-1);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } 
            }
        }

        // Reached for every non-null action, including ones that match none of the branches above.
        DefendService.startWithCheck(context);
    }

    private void startControlService() {
        ControlService.startControlService();
    }

}
