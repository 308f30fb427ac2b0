/*
 * Content provider that runs ABTestManager instances in the provider's own process for clients
 * that enabled multi-process. call dispatches on the method name and finds the target manager by
 * the "key_appkey" string in extras. "METHOD_INIT" has to run first for a key; most other methods
 * look up the manager it stored. Results come back in a Bundle under "ret", "testList" or "tests",
 * and any throwable is returned under "ex". The standard insert, delete, update, query and getType
 * methods return null or 0.
 */
package com.qihoo.sdk.report.abtest;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qihoo.sdk.report.common.ContextProvider;

public class ABTestProvider extends ContentProvider {
    /**
     * App key to ABTestManager, filled only by "METHOD_INIT".
     */
    final static KeyLockedMap instances = new KeyLockedMap();
    /**
     * Context handed to the managers; ABTestInstance.init sets it.
     */
    final static ContextProvider contextHolder = new ContextProvider();

    @Override
    public boolean onCreate() {
        // Nothing is set up here; managers are created on the first "METHOD_INIT" call.
        return true;
    }

    @Override
    public void attachInfo(final Context context, final ProviderInfo info) {
        super.attachInfo(context, info);
    }

    @Nullable
    @Override
    public Uri insert(@NonNull final Uri uri, @Nullable final ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull final Uri uri, @Nullable final String selection, @Nullable final String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull final Uri uri, @Nullable final ContentValues values, @Nullable final String selection, @Nullable final String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull final Uri uri, @Nullable final String[] projection, @Nullable final String selection, @Nullable final String[] selectionArgs, @Nullable final String sortOrder) {
        return null;
    }

    @SuppressLint("DefaultLocale")
    @Nullable
    @Override
    public Bundle call(@NonNull final String method, @Nullable final String key, @Nullable final Bundle extras) {
        Logger.debug(String.format("call: pid:%d,tid:%d", android.os.Process.myPid(), Thread.currentThread().getId()));
        // Call with null extras returns this empty bundle without running any method.
        final Bundle bundle = new Bundle(getClass().getClassLoader());
        if (extras != null) {
            try {
                final Context context = (Context) contextHolder.get();
                // The class loader has to be set before reading extras so that the parcelable
                // ABTestConfig can be unmarshalled.
                extras.setClassLoader(ABTestConfig.class.getClassLoader());
                final String appKey = extras.getString("key_appkey");

                if (method.equals("METHOD_INIT")) {
                    // The class lock makes concurrent inits for a key run one at a time, so only
                    // one manager is created; the inner lock guards the read of entries.
                    synchronized (ABTestProvider.class) {
                        final ContextProvider holder;
                        synchronized (instances) {
                            holder = (ContextProvider) instances.entries.get(appKey);
                        }
                        final boolean inited = holder != null && holder.value != null;
                        if (inited) {
                            Logger.info(String.format("appkey:%s already init.", appKey));
                        } else {
                            // The receiver registration runs once for each newly initialized key.
                            AbTestReceiverManager.instance.registerCompletedReceiver(context);

                            final ABTestConfig ABTestConfig = extras.getParcelable("key_config");
                            assert ABTestConfig != null;
                            // Any listener that came with the parcel is replaced by a
                            // DefaultListener bound to this context and key.
                            ABTestConfig.listener = new DefaultListener(context, appKey);
                            final ABTestManager manager = new ABTestManager();
                            manager.init(context, ABTestConfig);
                            instances.put(appKey, manager);
                        }
                    }
                } else {
                    // If no init ran for this key, instance is null: the branches that use it
                    // throw, and the error is returned under "ex". "getTestByEVentName" and
                    // "getTestList" read cached preferences and work without init, and unknown
                    // method names return an empty bundle.
                    final ABTestApi instance = (ABTestApi) instances.get(appKey);
                    if (method.equals("METHOD_SET_CUSTOMLABELS")) {
                        instance.setCustomLabels(extras.getBundle("key_CustomLabels"));
                    } else if (method.equals("METHOD_GET_CURRENTTESTS")) {
                        final TestInfo[] currentTests = instance.getCurrentTests();
                        bundle.putParcelableArray("ret", currentTests);
                    } else if (method.equals("onActivityResumed")) {
                        instance.onActivityResumed(extras);
                    } else if (method.equals("onActivityPaused")) {
                        instance.onActivityPaused();
                    } else if (method.equals("onActivityNewIntent")) {
                        final String dataString = extras.getString("dataString");
                        instance.onActivityNewIntent(dataString);
                    } else if (method.equals("onJoinTest")) {
                        TestInfo test = extras.getParcelable("joinTest");
                        instance.joinTest(test);
                    } else if (method.equals("getTestByEVentName")) {
                        // Both strings are read from preferences scoped by app key and default to
                        // empty. The method name must match the caller's casing exactly.
                        String strList = AbTestSpUtil.getString2(getContext(), appKey, "join_abtest_testList", "");
                        String strTests = AbTestSpUtil.getString2(getContext(), appKey, "abtest_cachedTests", "");
                        bundle.putString("testList", strList);
                        bundle.putString("tests",strTests);
                    } else if (method.equals("getTestList")) {
                        String strList = AbTestSpUtil.getString2(getContext(), appKey, "join_abtest_testList", "");
                        bundle.putString("testList", strList);
                    }
                    Logger.debug("call method:" + method + ",extras= " + extras);
                }
            } catch (final Throwable e) {
                // The throwable goes back to the calling process inside the bundle instead of
                // being thrown.
                bundle.putSerializable("ex", e);
                Logger.error(String.format("execute call:%s error.", method), e);
            }
        }
        return bundle;
    }

    @Nullable
    @Override
    public String getType(@NonNull final Uri uri) {
        return null;
    }
}
