/*
 * Holds an ABTestListener and a context through weak references, so this wrapper does not keep
 * them alive. It posts each update to the main thread. After the wrapped listener runs, unless
 * silent is set, it either broadcasts completion (clearMode) or marks
 * KEY_ABTEST_UPDATE_IS_COMPLETED true.
 */
package com.qihoo.sdk.report.abtest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.sdk.report.InitAwareTask;

import java.lang.ref.WeakReference;

final class WeakTestListener implements ABTestListener {
    final WeakReference contextRef;
    final WeakReference listenerRef;
    final String appKey;
    final boolean silent;
    final boolean clearMode;

    private final Handler mainHandler;

    WeakTestListener(final Context context, String appKey, boolean clearMode, boolean silent, final ABTestListener listener) {
        this.appKey = appKey;
        this.silent = silent;
        this.clearMode = clearMode;
        contextRef = new WeakReference(context);

        listenerRef = (listener == null ? null : new WeakReference(listener));
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onTestsUpdated() {
        mainHandler.post(new InitAwareTask(false) {
            @Override
            public void perform() {
                // If the listener has been collected nothing else runs. The completed flag then
                // stays false, so ensureTestNoChanged will notify again.
                ABTestListener listener = (ABTestListener) listenerRef.get();
                if (listener == null) {
                    return;
                }
                listener.onTestsUpdated();
                if (!silent) {
                    if (contextRef.get() == null) {
                        return;
                    }
                    if (clearMode) {
                        AbTestReceiverManager.sendUpdateCompleted((Context) contextRef.get(), appKey);
                    } else if (!AbTestSpUtil.getBoolean2((Context) contextRef.get(), appKey, "KEY_ABTEST_UPDATE_IS_COMPLETED", false)) {
                        // The flag is only written when it is still false, which avoids a repeated
                        // write.
                        AbTestSpUtil.putValue((Context) contextRef.get(), appKey, "KEY_ABTEST_UPDATE_IS_COMPLETED", Boolean.valueOf(true));
                    }
                }
            }
        });
    }
}
