/*
 * Forwards each A/B test call to a content provider through `ContentResolver.call`, instead of
 * running the engine in this process. Every call except `setListener` becomes a task on one shared
 * single-thread executor. Tasks therefore run in submission order, and `InitTask`, queued by
 * `init`, sets `providerUri` before any later task reads it. `getCurrentTests` is the only
 * blocking call; it waits for its task's result. `callProvider` is the common path: it tags the
 * request with the app key, sends it, and turns an exception returned by the provider into a
 * thrown one.
 */
package com.qihoo.sdk.report.abtest;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.qihoo.sdk.report.watch.WatchManager;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
/*package*/ final class ABTestProviderClient implements ABTestApi {

    Context context;
    /**
     * Set by `InitTask` on the executor thread; tasks queued after it run on that same thread and
     * see the value.
     */
    Uri providerUri;

    String appKey;

    /**
     * A single thread keeps provider calls in the order they were made. The field is static, so
     * all instances share one queue.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public final void init(Context context, ABTestConfig config) {

        try {
            this.context = context;
            this.appKey = config.appKey;
            WatchManager.getInstance(context);
            // Replaces the shared executor with the one returned by `WatchManager.wrapExecutor`.
            executor = WatchManager.wrapExecutor(executor);

            // `appKey` was set just above; `wrapListener` registers the listener under that key.
            this.wrapListener(config.listener);

            InitTask task = new InitTask(this, config);
            executor.execute(task);

        } catch (Throwable t) {

            Logger.error("init",t);

        }
    }

    @Override
    public final void setCustomLabels(Bundle customLabels) {

        SetCustomLabelsTask task = new SetCustomLabelsTask(this, customLabels);
        executor.execute(task);

    }

    @Override
    public final TestInfo[] getCurrentTests() {

        TestInfo[] ret = null;

        try {

            GetCurrentTestsTask task = new GetCurrentTestsTask(this);
            // Blocks the caller for up to 3 seconds. On timeout or failure the error is logged and
            // null is returned, while the task may still finish later.
            Future<TestInfo[]> future = executor.submit(task);
            ret = future.get(3, TimeUnit.SECONDS);

        } catch (Throwable t) {

            Logger.error("getCurrentTests",t);

        }

        return ret;
    }

    @Override
    public final void setListener(ABTestListener listener) {
        this.wrapListener(listener);
    }

    @Override
    public final void onActivityResumed(Bundle data) {

        ActivityResumedTask task = new ActivityResumedTask(this, data);
        executor.execute(task);

    }

    @Override
    public final void onActivityPaused() {
        ActivityPausedTask task = new ActivityPausedTask(this);
        executor.execute(task);
    }

    @Override
    public final void onActivityNewIntent(String string) {

        ActivityNewIntentTask task = new ActivityNewIntentTask(this, string);
        executor.execute(task);

    }

    private void wrapListener(ABTestListener listener) {
        // Unlike the in-process manager, this passes true and false as fixed flags instead of
        // reading them from the config.
        boolean attachToCurrentThread = false;
        if (listener != null) {
            listener = new WeakTestListener(this.context, this.appKey, true, attachToCurrentThread, listener);
        }
        // A null listener is still passed to `registerListener` under this app key.
        AbTestReceiverManager.instance.registerListener(this.appKey, listener);
    }

    @Override
    public final void joinTest(TestInfo test) {

        JoinTestRemoteTask task = new JoinTestRemoteTask(this, test);
        executor.execute(task);

    }

    static Bundle callProvider(ABTestProviderClient abTestManager,String method,Bundle parameter){
        try {

            Bundle result = null;

            Logger.debug(String.format("client call method:%s",method));

            // Writes the app key into the caller's bundle, so `parameter` must be non-null and is
            // changed in place.
            parameter.putString("key_appkey", abTestManager.appKey);
            Bundle ret = abTestManager.context.getContentResolver()
                    .call(abTestManager.providerUri, method, null, parameter);

            if (ret != null) {
                // The SDK's class loader is needed so that Parcelable and Serializable values in
                // the reply can be unmarshalled.
                ret.setClassLoader(abTestManager.getClass().getClassLoader());
                Serializable serializable = ret.getSerializable("ex");
                // The provider returns its exception under "ex"; it is wrapped in
                // `ABTestException` and thrown. A null reply yields null.
                if (serializable != null) {
                    throw new ABTestException((Throwable) serializable);
                } else {
                    result = ret;
                }
            }

            return result;

        } catch (Throwable t) {
            // Rethrows unchecked without wrapping again, so the caller receives the same
            // throwable, including the `ABTestException` created above.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
