/*
 * Broadcast receiver that stops an attached Downloader when the reported network is not Wi-Fi or
 * Wi-Fi is disconnecting. A caller attaches the downloader with setDownloader and registers the
 * receiver through the static helper, which listens for connectivity and Wi-Fi state broadcasts on
 * the application context. Unregistering must pass the same receiver instance that was registered.
 */
package com.qihoo.mkiller.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.util.Qlog;

public class NetChangeReceiver extends BroadcastReceiver {
    /**
     * Null until setDownloader is called; while it is null, onReceive only logs.
     */
    private Downloader mDownloader = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        ConnectivityManager connMgr = (ConnectivityManager) App.getAppCtx()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo Wifi = connMgr
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo networkInfo = intent
                .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        // Broadcasts that carry no network-info extra end here without touching the downloader.
        if (networkInfo == null)
            return;
        Qlog.i("NetChangeReceiver", "info.getTypeName():"
                + networkInfo.getTypeName());
        Qlog.i("NetChangeReceiver",
                "getSubtypeName():" + networkInfo.getSubtypeName());
        Qlog.i("NetChangeReceiver",
                "getState():" + networkInfo.getState());
        Qlog.i("NetChangeReceiver",
                "getDetailedState():" + networkInfo.getDetailedState().name());
        Qlog.i("NetChangeReceiver", "getDetailedState():"
                + networkInfo.getExtraInfo());
        Qlog.i("NetChangeReceiver", "getType():" + networkInfo.getType());

        // A type name such as "MOBILE" stops the download, and so does "WIFI" in the DISCONNECTING
        // state; a connected or connecting Wi-Fi network leaves it running.
        if ((networkInfo.getTypeName().equals("WIFI") == false || NetworkInfo.State.DISCONNECTING == networkInfo
                .getState()) && mDownloader != null) {
            mDownloader.stopDownload();
        }
    }

    public void setDownloader(Downloader downloader) {
        this.mDownloader = downloader;
    }

    public static void registerNetChangeReceiver(NetChangeReceiver receiver) {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mFilter.setPriority(1000);
        // Registered on the application context, so the registration is not tied to any activity
        // and lasts until unregisterNetChangeReceiver removes it.
        App.getAppCtx().registerReceiver(receiver, mFilter);
    }

    public static void unregisterNetChangeReceiver(NetChangeReceiver receiver) {
        App.getAppCtx().unregisterReceiver(receiver);
    }
}
