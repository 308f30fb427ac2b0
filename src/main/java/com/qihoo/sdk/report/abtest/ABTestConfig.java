package com.qihoo.sdk.report.abtest;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Settings of the A/B tests of one app key. Parcelable so that the provider of the main process
 * can receive it; the listener stays in the sending process.
 */
public class ABTestConfig implements Parcelable {
    public String appKey;
    public String channel;
    public String userId;
    public boolean enableMultiProcess;
    public boolean enableIntegrateMode;
    public ABTestListener listener;
    public Bundle customLabels;
    public Bundle extras;
    /** Options read at init ("$start_time", "beta_update_test", "disableTestRefresh"...). */
    public Bundle params;
    public boolean testMode;
    public boolean silent;
    public boolean debug;
    public boolean enabled;

    public ABTestConfig() {
    }

    public ABTestConfig(Parcel in) {
        appKey = in.readString();
        channel = in.readString();
        userId = in.readString();
        enableMultiProcess = in.readInt() != 0;
        enableIntegrateMode = in.readInt() != 0;
        customLabels = in.readBundle(ABTestConfig.class.getClassLoader());
        extras = in.readBundle(ABTestConfig.class.getClassLoader());
        params = in.readBundle(ABTestConfig.class.getClassLoader());
        testMode = in.readInt() != 0;
        silent = in.readInt() != 0;
        debug = in.readInt() != 0;
        enabled = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(appKey);
        out.writeString(channel);
        out.writeString(userId);
        out.writeInt(enableMultiProcess ? 1 : 0);
        out.writeInt(enableIntegrateMode ? 1 : 0);
        out.writeBundle(customLabels);
        out.writeBundle(extras);
        out.writeBundle(params);
        out.writeInt(testMode ? 1 : 0);
        out.writeInt(silent ? 1 : 0);
        out.writeInt(debug ? 1 : 0);
        out.writeInt(enabled ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ABTestConfig> CREATOR = new Parcelable.Creator<ABTestConfig>() {
        @Override
        public ABTestConfig createFromParcel(Parcel in) {
            return new ABTestConfig(in);
        }

        @Override
        public ABTestConfig[] newArray(int size) {
            return new ABTestConfig[size];
        }
    };
}
