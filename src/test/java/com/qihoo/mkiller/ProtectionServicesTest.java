package com.qihoo.mkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.qihoo.mkiller.app.CrossProcessSharedPrefWrapper;
import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.daemon.ControlService;
import com.qihoo.mkiller.daemon.DefendService;
import com.qihoo.mkiller.daemon.PersistentKiller;
import com.qihoo.mkiller.env.GlobalPref;
import com.qihoo.mkiller.stubserver.StubHost;
import com.qihoo.mkiller.ui.dialog.ActiveDialog;
import com.qihoo.mkiller.ui.index.ExternalStartActivity;
import com.qihoo.mkiller.ui.index.ShakeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.util.Collections;
import java.util.List;

import unnamed.ConfigStore;

/**
 * The protection services as the system drives them: boot brings up ControlService and
 * DefendService, a new app is scanned when install interception is on, a shake scans every app,
 * and the ransom loop keeps opening the uninstall screen while the ransom app is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtectionServicesTest extends AppTestBase {
    private static final String PKG = "com.example.planted";

    private StubHost host;
    private File apk;

    @Before
    public void phone() throws Exception {
        // a fresh process: DefendService not yet started, nothing flagged
        DefendService.serviceState = DefendService.STATE_STARTING;
        DefendService.fixedPackages.clear();
        ConfigStore.getInstance().setActiveDialogShowing(false);
        host = cloudHost("");
        apk = new File(app().getFilesDir(), "planted.apk");
        write(apk, "bytes the local signature list knows");
        listLocally(md5(apk) + " Trojan.Planted\n");
    }

    @After
    public void stopHost() {
        host.close();
    }

    @Test
    public void bootStartsControlAndDefendService() throws Exception {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        Intent control = startedService(ControlService.class);
        Robolectric.buildService(ControlService.class, control).create().startCommand(0, 1);
        ServiceController<DefendService> defend =
                Robolectric.buildService(DefendService.class, startedService(DefendService.class)).create().startCommand(0, 1);
        assertEquals(DefendService.STATE_RUNNING, DefendService.serviceState);
        defend.destroy();
        assertEquals(DefendService.STATE_STARTING, DefendService.serviceState);
    }

    /** A phone without a mobile radio: a network change still restarts the protection service. */
    @Test
    public void networkChangeWithoutMobileRadioStartsDefendService() throws Exception {
        shadowOf(app().getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        assertNotNull(startedService(DefendService.class));
    }

    @Test
    public void screenOnOpensThePendingPopupsWhileDefendServiceRuns() throws Exception {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        ServiceController<DefendService> defend =
                Robolectric.buildService(DefendService.class, startedService(DefendService.class)).create().startCommand(0, 1);
        CrossProcessSharedPrefWrapper.getServer().setInt("temp_ref", "key_need_popup_mkiller_dialog_times", 1);
        shadowOf(app()).clearNextStartedActivities();

        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
        Intent popup = shadowOf(app()).getNextStartedActivity();
        assertEquals(ExternalStartActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals(0, CrossProcessSharedPrefWrapper.getServer().getInt("temp_ref", "key_need_popup_mkiller_dialog_times", 0));

        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
        assertNull("none left", shadowOf(app()).getNextStartedActivity());
        defend.destroy();
    }

    @Test
    public void installWithInterceptOnScansTheNewApp() throws Exception {
        install();
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG));

        DefaultSharedPrefWrapper.get().setBoolean("setting_intercept_apk_install", false);
        broadcast(added);
        assertNull("off: no scan", awaitUninstallScreen(20));

        DefaultSharedPrefWrapper.get().setBoolean("setting_intercept_apk_install", true);
        broadcast(added);
        assertNotNull("on: the risky new app meets the uninstall screen", awaitUninstallScreen(600));
    }

    @Test
    public void shakeStartsScan() throws Exception {
        install();
        DefaultSharedPrefWrapper.get().setBoolean("setting_shake_virus_killer", true);
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);

        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        ServiceController<DefendService> defend =
                Robolectric.buildService(DefendService.class, startedService(DefendService.class)).create().startCommand(0, 1);
        for (int i = 0; i < 200 && shadowOf(sensors).getListeners().isEmpty(); i++) {
            idle(10);
            Thread.sleep(5);
        }
        SensorEvent jolt = SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setTimestamp(1L).setValues(new float[] {30f, 0f, 9.8f}).build();
        shadowOf(sensors).sendSensorEventToListeners(jolt);
        shadowOf(sensors).sendSensorEventToListeners(jolt);

        // no root, no accessibility helper: the flagged app is reported on the remind dialog
        int shakes = 0;
        Intent remind = null;
        for (int i = 0; i < 600 && remind == null; i++) {
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                String cls = next.getComponent() == null ? "" : next.getComponent().getClassName();
                shakes += cls.equals(ShakeActivity.class.getName()) ? 1 : 0;
                remind = cls.equals(ActiveDialog.class.getName()) ? next : remind;
            }
            idle(100);
            Thread.sleep(5);
        }
        assertEquals("a shake during the scan starts no second one", 1, shakes);
        assertNotNull(remind);
        assertTrue("the scan flagged the risky app", DefendService.fixedPackages.containsKey(PKG));
        assertEquals(app().getString(R.string.remind_total_scan_fix_failure), remind.getStringExtra("content"));
        defend.destroy();
    }

    @Test
    public void ransomLoopOpensUninstallWhileInstalled() throws Exception {
        install();
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(PKG, PKG + ".Lock");
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        GlobalPref.getInst().setRansomPackageName(PKG);

        ServiceController<PersistentKiller> killer = Robolectric
                .buildService(PersistentKiller.class, new Intent(app(), PersistentKiller.class)).create().startCommand(0, 1);
        assertNotNull(awaitUninstallScreen(300));
        assertNotNull("opened again while it stays", awaitUninstallScreen(300));

        shadowOf(app().getPackageManager()).deletePackage(PKG);
        for (int i = 0; i < 300 && GlobalPref.getInst().getRansomPackageName() != null; i++) {
            idle(10);
            Thread.sleep(10);
        }
        assertNull("the loop ends once the app is gone", GlobalPref.getInst().getRansomPackageName());
        killer.destroy();
    }

    /**
     * Robolectric registers the manifest's receivers by their actions alone, so a broadcast that
     * carries data (package:) would reach none of them: it goes, as the system sends it, to each
     * receiver the PackageManager resolves for it from the manifest's filters.
     */
    private void broadcast(Intent intent) {
        List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(intent, 0);
        assertFalse(receivers.isEmpty());
        for (ResolveInfo r : receivers) {
            app().sendBroadcast(new Intent(intent).setClassName(r.activityInfo.packageName, r.activityInfo.name));
        }
    }

    private Intent startedService(Class<?> cls) {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    /** The system uninstall screen opened for PKG, waiting up to rounds * 10 ms. */
    private Intent awaitUninstallScreen(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                if (Intent.ACTION_DELETE.equals(next.getAction()) && next.getData() != null
                        && PKG.equals(next.getData().getSchemeSpecificPart())) {
                    return next;
                }
            }
            idle(10);
            Thread.sleep(10);
        }
        return null;
    }

    private void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = "Planted";
        shadowOf(app().getPackageManager()).installPackage(info);
    }
}
