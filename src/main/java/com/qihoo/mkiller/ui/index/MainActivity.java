/*
 * Hosts one BaseFragment at a time in R.id.content and tracks it as the active fragment. Back
 * presses, key events and activity results go to that fragment first, and the activity falls back
 * to default handling only when the fragment does not consume them. onCreate builds the view,
 * sends usage counters, starts update checks, scheduled tasks and background services, and marks
 * the main UI as shown in GlobalPref. onDestroy clears that mark.
 */
package com.qihoo.mkiller.ui.index;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.BaseActivity;
import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.daemon.ControlService;
import com.qihoo.mkiller.daemon.KeepLiveServiceHelper;
import com.qihoo.mkiller.daemon.ScheduledTask;
import com.qihoo.mkiller.daemon.accountsync.AccountHelper;
import com.qihoo.mkiller.env.GlobalPref;
import com.qihoo.mkiller.statistic.Recorder;
import com.qihoo.mkiller.statistic.Reporter;
import com.qihoo.mkiller.systemupdate.SystemUpdateProxy;
import com.qihoo.mkiller.systemupdate.UpdateTranslation;
import com.qihoo.mkiller.util.MiscUtil;
import com.qihoo.mkiller.util.Qlog;
import com.qihoo.mkiller.util.Utils;
import com.qihoo360.common.codec.ZlibObfuscator;

import java.util.List;

public class MainActivity extends BaseActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    private static final boolean DEBUG = false;

    /** The result code MainFragment leaves when the user quits a running scan. */
    public static final int REQUEST_CODE_MAIN = 1;

    private MainFragment homeFragment;

    /**
     * mOriginalFragment and mFutureFragment are only stored and returned by the accessors below;
     * nothing in this class reads them itself.
     */
    private BaseFragment mOriginalFragment;
    /**
     * Set by addActiveFragment, replaceActiveFragment or initView's restore path. It may be null
     * only before initView runs.
     */
    private BaseFragment mActiveMainFragment;
    private BaseFragment mFutureFragment;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * On API levels below 23, or when READ_PHONE_STATE is granted, this records the launch
     * counters and flushes them all at once. Otherwise nothing is recorded or sent.
     */
    private void report() {
        if (Build.VERSION.SDK_INT < 23 // 6,0 以下版本不检查
                || Utils.invokeCheckSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            Recorder.getInstance().recordSimpleCount("10000");
            Recorder.getInstance().recordCount("10120", MiscUtil.getAvStatus());// 统计AV类型
            if (DefaultSharedPrefWrapper.get().getBoolean("setting_shake_virus_killer", false)) {
                // 摇一下查毒的开启状态
                Recorder.getInstance().recordSimpleCount("10100");
            }
            Recorder.getInstance().reportAll();// 立即发送
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean fastStart = false;

        super.onCreate(savedInstanceState);

        // A malformed or unreadable extras bundle is ignored, and fastStart stays false.
        try {
            fastStart = getIntent().getBooleanExtra("fastStart", false);
        } catch (Exception e) {
            // ignore
        }

        initView(savedInstanceState, fastStart);

        report();

        String Ke = "6550490E803008FC911C8C177F831693464B93B66E898FD75653A95E8019605840614088E668DAE4C1EF3E9089F08EA0D3FCA2A3CEFCEC9DA85A8895FD13571549767BD472D645C50795B94977A271706868B56E2C37838A3F13CA360ABD14B11CBC38C190D21871BA1C59A1C97FA8D23627";
        String d = ZlibObfuscator.decodeString(Ke);
        Qlog.t(TAG, "d=" + d);

        ZlibObfuscator.encodeString("/system/bin|5:/system/lib|5:/system/usr|5:/system/xbin|5:/vendor/lib|5");

        // Checks for and reports a finished system update, then asks the update proxy to start V5
        // if the check state needs it.
        SystemUpdateProxy.getSystemUpdateInstance().checkAndReportSystemUpdateFinish();
        SystemUpdateProxy.startV5(UpdateTranslation.State.STATE_CHECK_NEED_START_V5);
        ScheduledTask.startScheduleTask();

        ControlService.startControlService();
        Qlog.i(TAG, "M2,IMEI = " + Reporter.getDeviceInfo(this));

        // Stays true while this activity is alive; onDestroy resets it to false.
        GlobalPref.getInst().setMainUiState(true);
        // Writes 90 under key_app_version on every create, replacing any earlier value.
        DefaultSharedPrefWrapper.get().setInt("key_app_version", 90);

        KeepLiveServiceHelper.scheduleJobs(this);
        AccountHelper.addMobileSafeAccount(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalPref.getInst().setMainUiState(false);
    }

    @Override
    public void onBackPressed() {
        // A fragment that returns true has consumed the back press; only an unconsumed press
        // reaches the default behavior that closes the activity.
        if (null != mActiveMainFragment && mActiveMainFragment.onBackPressed()) {

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true when the active fragment consumed the key; otherwise the framework's
        // handling decides the result.
        if (mActiveMainFragment != null && mActiveMainFragment.onKeyDown(keyCode, event)) {

        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    private void initView(Bundle savedInstanceState, boolean fastStart) {
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // After recreation the fragment manager has already re-added the old fragment to
        // R.id.content. Adopting it here avoids stacking a second MainFragment on top of it.
        Fragment restored = savedInstanceState != null ? getSupportFragmentManager().findFragmentById(R.id.content) : null;
        if (restored instanceof BaseFragment) {
            mActiveMainFragment = (BaseFragment) restored;
            if (restored instanceof MainFragment) {
                homeFragment = (MainFragment) restored;
            }
            return;
        }
        homeFragment = new MainFragment(fastStart);
        addActiveFragment(homeFragment);
    }

    void setBackButtonVisible(boolean visible) {
    }

    /**
     * Adds rather than replaces, so it is meant for an empty container. commit() is asynchronous,
     * so mActiveMainFragment points at the fragment before it is attached.
     */
    void addActiveFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content, fragment);
        transaction.commit();
        mActiveMainFragment = fragment;
    }

    void replaceActiveFragment(BaseFragment fragment, int enterAnim, int exitAnim) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Animations are set only when this app's task is in front and both resource ids are
        // non-zero; passing 0 for either means no animation.
        if (getFrontShow()) {
            if (enterAnim != 0 && exitAnim != 0) {
                transaction.setCustomAnimations(enterAnim, exitAnim);
            }
        }
        transaction.replace(R.id.content, fragment);
        transaction.commit();
        mActiveMainFragment = fragment;
    }

    /**
     * Asks for only the single top running task, and checks whether that task's top activity
     * belongs to this package. An empty list gives false.
     */
    private boolean getFrontShow() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        return !list.isEmpty() && this.getPackageName().equals(list.get(0).topActivity.getPackageName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a fragment is active it gets the result instead of the activity's own handling.
        if (null != mActiveMainFragment) {
            mActiveMainFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Assumes permissions and grantResults have the same length. For each granted
        // WRITE_EXTERNAL_STORAGE entry, message 4 is sent to MainFragment's update-dialog handler.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int result = grantResults[i];
            if (!TextUtils.isEmpty(permission) && permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    MainFragment.mUpdateDialogHandler.sendEmptyMessage(4);
                }
            }
        }

    }

    public BaseFragment getActiveFragment() {
        return mActiveMainFragment;
    }

    public BaseFragment getOriginalFragment() {
        return mOriginalFragment;
    }

    public void setOriginalFragment(BaseFragment mOriginalFragment) {
        this.mOriginalFragment = mOriginalFragment;
    }

    public BaseFragment getFutureFragment() {
        return mFutureFragment;
    }

    public void setFutureFragment(BaseFragment mFutureFragment) {
        this.mFutureFragment = mFutureFragment;
    }

    /**
     * The defaults return false, so the hosting activity falls back to its own back and key
     * handling. The empty onActivityResult drops results unless a subclass overrides it.
     */
    public static class BaseFragment extends Fragment {
        public boolean onBackPressed() {
            return false;
        }

        public boolean onKeyDown(int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }
    }
}
