package com.qihoo.mkiller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.mkiller.daemon.DownloadService;
import com.qihoo.mkiller.stubserver.DownloadServer;
import com.qihoo.mkiller.stubserver.StubHost;
import com.qihoo.mkiller.ui.index.FixFailureActivity;
import com.qihoo.mkiller.ui.index.MainActivity;
import com.qihoo.mkiller.ui.index.ProxyActivity;
import com.qihoo.security.engine.consts.RiskClassDescription;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The result screen after a scan that found planted samples, and its one-key fix without root:
 * an installed app goes through the system's uninstall screen, a file is deleted, and a fix that
 * fails opens the fix-failure screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanResultTest extends AppTestBase {
    private static final String PKG = "com.example.trojan";
    private static final String LABEL = "Trojan Sample";

    private StubHost host;

    @Before
    public void phone() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        host = cloudHost("");
    }

    /** Waits for a fix still running: the next one would queue behind it (AsyncTask runs one at a time). */
    @After
    public void fixEndsAndHostStops() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        for (int i = 0; i < 200 && !done.await(50, TimeUnit.MILLISECONDS); i++) {
            idle(50);
        }
        idle(100);
        host.close();
    }

    @Test
    public void foundAppIsListedWithItsRisk() throws Exception {
        sign(installApp());
        MainActivity main = scanToResult();
        View row = row(main, LABEL);
        assertNotNull("the app is listed", row);
        String risk = main.getString(R.string.av_malware_risk_danger_advise, RiskClassDescription.getMumaDesc());
        assertTrue(containsText(row, risk));
        screen(main, "result-1-found");
    }

    @Test
    public void fixOfSelectedAppUninstallsItAndListShowsItFixed() throws Exception {
        sign(installApp());
        MainActivity main = scanToResult();
        main.findViewById(R.id.bottom_bar_green_btn).performClick();

        // the fix asks the system to uninstall the app, through ProxyActivity, and waits
        Intent proxyIntent = null;
        for (int i = 0; i < 100 && proxyIntent == null; i++) {
            idle(100);
            Thread.sleep(20);
            proxyIntent = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull("the fix opens the uninstall screen", proxyIntent);
        assertEquals(ProxyActivity.class.getName(), proxyIntent.getComponent().getClassName());
        Dialog fixing = ShadowDialog.getLatestDialog();
        assertTrue(fixing.isShowing());
        screen(fixing, "result-2-fixing");

        ActivityController<ProxyActivity> proxy = Robolectric.buildActivity(ProxyActivity.class, proxyIntent).setup();
        ShadowActivity.IntentForResult uninstall = shadowOf(proxy.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
        assertEquals("package:" + PKG, uninstall.intent.getDataString());
        proxy.pause(); // the uninstall screen covers it
        for (int i = 0; i < 10; i++) {
            idle(100);
            Thread.sleep(20);
        }
        assertTrue("the fix waits for the uninstall screen", fixing.isShowing());

        // the user confirms: the app goes, the uninstall screen returns, the system broadcasts it
        shadowOf(app().getPackageManager()).removePackage(PKG);
        shadowOf(proxy.get()).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
        proxy.resume();
        for (int i = 0; i < 100 && fixing.isShowing(); i++) {
            idle(100);
            Thread.sleep(20);
        }
        assertFalse("the wait ends when the uninstall screen returns", fixing.isShowing());
        assertTrue(proxy.get().isFinishing());

        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PKG)));
        String fixed = main.getString(R.string.av_malware_state_uninstalled);
        for (int i = 0; i < 100 && !containsText(row(main, LABEL), fixed); i++) {
            idle(100);
            Thread.sleep(20);
        }
        assertTrue("the list shows the app fixed", containsText(row(main, LABEL), fixed));
        screen(main, "result-3-fixed");
    }

    /** Robolectric's DevicePolicyManager lacks the (hidden) packageHasActiveAdmins that the fix asks. */
    @Implements(value = DevicePolicyManager.class, isInAndroidSdk = false)
    public static class PackageAdmins extends ShadowDevicePolicyManager {
        @Implementation
        protected boolean packageHasActiveAdmins(String packageName) {
            for (ComponentName admin : getActiveAdmins()) {
                if (admin.getPackageName().equals(packageName)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Test
    @Config(shadows = PackageAdmins.class)
    public void fixOfDeviceAdminAppAsksToDeactivateItThenUninstallsIt() throws Exception {
        sign(installApp());
        ComponentName admin = new ComponentName(PKG, PKG + ".Admin");
        DevicePolicyManager dpm = app().getSystemService(DevicePolicyManager.class);
        shadowOf(dpm).setActiveAdmin(admin);
        MainActivity main = scanToResult();
        main.findViewById(R.id.bottom_bar_green_btn).performClick();
        ShadowActivity.IntentForResult deactivate = null;
        for (int i = 0; i < 100 && deactivate == null; i++) {
            idle(100);
            Thread.sleep(20);
            for (ShadowActivity.IntentForResult next; deactivate == null
                    && (next = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
                deactivate = "com.android.settings.DeviceAdminAdd".equals(next.intent.getComponent().getClassName())
                        ? next : null;
            }
        }
        assertNotNull("the fix opens the device-admin screen", deactivate);
        assertEquals(admin, deactivate.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        // the user deactivates it: the app then goes through the uninstall screen
        dpm.removeActiveAdmin(admin);
        shadowOf(main).receiveResult(deactivate.intent, Activity.RESULT_OK, null);
        Intent proxy = null;
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            proxy = ProxyActivity.class.getName().equals(next.getComponent().getClassName()) ? next : proxy;
        }
        assertNotNull("then the uninstall screen", proxy);
        assertEquals("package:" + PKG, proxy.<Intent>getParcelableExtra("realIntent").getDataString());
    }

    @Test
    public void foundFileIsDeleted() throws Exception {
        File sample = plantFile("Download/payload.bin");
        MainActivity main = scanToResult();
        assertNotNull(row(main, sample.getName()));
        main.findViewById(R.id.bottom_bar_green_btn).performClick();
        String cleared = main.getString(R.string.av_malware_state_cleared);
        for (int i = 0; i < 100 && !containsText(row(main, sample.getName()), cleared); i++) {
            idle(100);
            Thread.sleep(20);
        }
        assertFalse("the file is gone", sample.exists());
        assertTrue(containsText(row(main, sample.getName()), cleared));
        assertNull("no fix-failure screen", shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void fixThatFailsOpensFixFailureScreenWithItsReason() throws Exception {
        File sample = plantFile("Download/payload.bin");
        MainActivity main = scanToResult();
        // The test JVM may run as root, for whom no file is write-protected; a folder that is not
        // empty is what File.delete can't remove for any user: the malware put one in its place.
        assertTrue(sample.delete());
        assertTrue(new File(sample, "respawned").mkdirs());
        main.findViewById(R.id.bottom_bar_green_btn).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle(100);
            Thread.sleep(20);
            next = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull("a failed fix opens the fix-failure screen", next);
        assertEquals(FixFailureActivity.class.getName(), next.getComponent().getClassName());
        // no root, no Wi-Fi
        assertEquals(FixFailureActivity.REASON_NO_ROOT_NO_WIFI, next.getIntExtra("extra_reason", 0));
        Activity failure = start(next);
        assertEquals(failure.getString(R.string.root_restore_title),
                ((TextView) failure.findViewById(R.id.fs_reason)).getText().toString());
        assertEquals("1. " + failure.getString(R.string.root_reson_device_no_support_one_key_root),
                ((TextView) failure.findViewById(R.id.fs_no_root_option1)).getText().toString());
        screen(failure, "result-4-fix-failure");
        assertFalse(containsText(row(main, sample.getName()), main.getString(R.string.av_malware_state_cleared)));
    }

    @Test
    public void fixOfMaliciousLauncherDownloadsTheLauncherAndHandsItToTheInstaller() throws Exception {
        File served = new File(app().getCacheDir(), "download");
        served.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(served, "launcher-lite.apk")))) {
            for (String entry : new String[] {"AndroidManifest.xml", "classes.dex", "resources.arsc"}) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write(entry.getBytes(StandardCharsets.UTF_8));
            }
        }
        new DownloadServer(served).attach(host.server);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sign(installApp());
        // the found app is the phone's only home screen
        ComponentName home = new ComponentName(PKG, PKG + ".Home");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(home, filter);

        MainActivity main = scanToResult();
        main.findViewById(R.id.bottom_bar_green_btn).performClick();
        idle(300);
        Dialog guide = ShadowDialog.getLatestDialog();
        screen(guide, "result-5-launcher-guide");
        guide.findViewById(R.id.btn_left).performClick();

        Intent download;
        do {
            download = shadowOf(app()).getNextStartedService();
        } while (download.getComponent() == null
                || !DownloadService.class.getName().equals(download.getComponent().getClassName()));
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        File apk = new File(Environment.getExternalStorageDirectory(), "360launcher.apk");
        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++) {
            idle(100);
            Thread.sleep(20);
            for (Intent next; install == null && (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                install = Intent.ACTION_VIEW.equals(next.getAction()) || Intent.ACTION_INSTALL_PACKAGE.equals(
                        next.getAction()) ? next : null;
            }
        }
        assertNotNull("the downloaded launcher goes to the installer", install);
        assertTrue(install.getDataString().endsWith("360launcher.apk"));
        assertArrayEquals(Files.readAllBytes(new File(served, "launcher-lite.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
    }

    /** Starts the app, waits until it is ready as a user would, scans and waits for the result screen. */
    private MainActivity scanToResult() throws Exception {
        MainActivity main = mainScreen();
        for (int i = 0; i < 30; i++) {
            idle(100);
            Thread.sleep(100);
        }
        main.findViewById(R.id.btn_main_up_action).performClick();
        waitForResult(main);
        return main;
    }

    /** The list row that shows the given name, laid out as on a phone; null when none does. */
    private View row(MainActivity main, String name) {
        ListView list = main.findViewById(R.id.list_result_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (containsText(list.getChildAt(i), name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** An installed app whose APK is a sample. */
    private File installApp() throws Exception {
        File apk = new File(app().getFilesDir(), "trojan.apk");
        write(apk, "bytes of a planted trojan app");
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = LABEL;
        shadowOf(app().getPackageManager()).installPackage(info);
        return apk;
    }

    /**
     * A sample file on the SD card, which the deep scan walks when its setting is on. The walk
     * takes only APKs and executable files there, so the payload is executable, as a dropped
     * binary is.
     */
    private File plantFile(String path) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("setting_scan_sdcard", true).commit();
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        write(file, "bytes of a planted payload");
        assertTrue(file.setExecutable(true));
        sign(file);
        return file;
    }

    /** Lists the sample's MD5 in the local engine's signature list. */
    private void sign(File sample) throws Exception {
        listLocally(md5(sample) + " Trojan.Test\n");
    }
}
