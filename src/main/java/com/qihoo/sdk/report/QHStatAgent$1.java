/*
 * Runs the SDK's startup as an InitAwareTask. It brings up shared preferences, the network
 * uploader, base services and the config store with the given context. It then loads config unless
 * the caller is in manual or safe mode, and starts the daily upload manager last. Any Throwable
 * from these steps is caught and logged, so a failed startup never propagates out of perform.
 */
package com.qihoo.sdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.sdk.report.common.ConfigStore;
import com.qihoo.sdk.report.common.LogUtil2;
import com.qihoo.sdk.report.common.SharedPrefs;
import com.qihoo.sdk.report.config.ConfigLoader;
import com.qihoo.sdk.report.network.NetworkUploader;
import com.qihoo.sdk.report.upload.DailyUploadManager;

final class QHStatAgent$1 extends InitAwareTask {
    final Context context;
    final Context callerContext;

    QHStatAgent$1(Context context, Context callerContext) {
        super(false);
        this.context = context;
        this.callerContext = callerContext;
    }

    @Override
    public final void perform() {
        try {
            SharedPrefs.init(this.context);
            NetworkUploader.init(this.context);
            QHStatAgent.initBaseServices(this.context);
            ConfigStore.init(this.context);
            // Mode checks use callerContext while every initializer receives context; both are
            // kept separately for that reason.
            if (!(QHConfig.isManualMode(this.callerContext) || QHConfig.isSafeModel(this.callerContext))) {
                ConfigLoader.load(this.context);
            }
            // An empty or null app key or channel is only logged; startup continues and the daily
            // upload manager is still started.
            if (TextUtils.isEmpty(LogUtil2.getAppKey(this.context))) {
                LogUtil2.logError("QHStatAgent", "Qdas SDK error appkey=null  please set appkey");
            }
            if (TextUtils.isEmpty(LogUtil2.getChannel(this.context))) {
                LogUtil2.logWarn("QHStatAgent", "Qdas SDK error channel=null  please set channel");
            }
            DailyUploadManager.start(this.context);
        } catch (Throwable e) {
            LogUtil2.logError("QHStatAgent", "Qdas SDK init failed", e);
        }
    }
}
