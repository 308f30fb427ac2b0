/*
 * Provides one lazily created, synchronized instance of the cross-process preference wrapper,
 * backed by the statistic_pref file and built on the application context.
 */
package com.qihoo.mkiller.statistic;

import android.content.Context;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.app.CrossProcessSharedPrefWrapper;

public class StatisticPref extends CrossProcessSharedPrefWrapper {

    private static StatisticPref sInstance;
    private static final String PREF_FILE = "statistic_pref";

    private StatisticPref(Context context, String fileName) {
        super(context, fileName);
    }

    public static synchronized StatisticPref getInstance() {
        if (sInstance == null) {
            sInstance = new StatisticPref(App.getAppCtx(), PREF_FILE);
        }
        return sInstance;
    }
}
