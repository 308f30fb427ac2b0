/*
 * Installs the shared CrashHandler2 instance as the default uncaught-exception handler and
 * publishes it in QHStatAgent.crashHandler. Before installing, it stores the context and the
 * previously installed handler in the instance.
 */
package com.qihoo.sdk.report;

import android.content.Context;

import com.qihoo.sdk.report.common.CrashHandler2;

final class QHStatAgent$18 extends InitAwareTask {
    final Context context;

    QHStatAgent$18(Context context) {
        super(false);
        this.context = context;
    }

    @Override
    public final void perform() {
        QHStatAgent.crashHandler = CrashHandler2.getInstance();
        CrashHandler2 handler = QHStatAgent.crashHandler;
        handler.context = this.context;
        handler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }
}
