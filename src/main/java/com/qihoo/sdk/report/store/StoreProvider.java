package com.qihoo.sdk.report.store;

import android.content.Context;

/**
 * Gives ReportDispatcher its store: one FileReportStore per process.
 */
public final class StoreProvider {
    private static volatile ReportStore store;

    private StoreProvider() {
    }

    public static synchronized void init(Context context) {
        if (store == null) {
            store = new FileReportStore(context);
        }
    }

    public static ReportStore getStore() {
        return store;
    }
}
