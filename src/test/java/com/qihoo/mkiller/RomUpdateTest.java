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
import android.app.Application.ActivityLifecycleCallbacks;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.stubserver.StubHost;
import com.qihoo.mkiller.stubserver.UpdateServer;
import com.qihoo.mkiller.systemupdate.ActivityCheckUnpack;
import com.qihoo.mkiller.systemupdate.ActivityDownloading;
import com.qihoo.mkiller.systemupdate.ActivitySystemUpdateGuide;
import com.qihoo.mkiller.systemupdate.ActivitySystemUpdateIntroduction;
import com.qihoo.mkiller.systemupdate.ActivitySystemUpdateRestriction;
import com.qihoo.mkiller.systemupdate.SystemUpdateBase;
import com.qihoo.mkiller.systemupdate.SystemUpdateProxy;
import com.qihoo.mkiller.ui.index.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The system (ROM) update download, started from the Settings row. */
@RunWith(RobolectricTestRunner.class)
public class RomUpdateTest extends AppTestBase {

    private static final String VENDOR_UPDATER = "android.settings.SYSTEM_UPDATE_SETTINGS";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File roms;
    private byte[] image;
    private final BlockingMonitor monitor = new BlockingMonitor();

    /** A ROM package for every device; a phone with 4 GB free of 8 GB shared storage, battery and Wi-Fi. */
    @Before
    public void romAndPhone() throws Exception {
        roms = tmp.newFolder("roms");
        image = new byte[1024 * 1024];
        new Random(7).nextBytes(image);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(roms, "rom.zip")))) {
            zip.putNextEntry(new ZipEntry("dload/UPDATE.APP"));
            zip.write(image);
            zip.closeEntry();
        }
        rule("");
        // no package from an earlier test (Robolectric may keep one shared storage folder for the class)
        for (String name : new String[] {"unpacked", SystemUpdateBase.DEFAULTUPDATEPACKAGENAME}) {
            File f = new File(Environment.getExternalStorageDirectory(), name);
            if (f.exists()) {
                Files.walk(f.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        // a fresh app process (the singleton reads the storage once)
        SystemUpdateProxy.g_system_update_instance = null;
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2 << 20, 1 << 20, 1 << 20);
        shadowOf(app().getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("emulated",
                Environment.getExternalStorageDirectory(), "shared storage", Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        battery(80);
        wifi(true);
        InstrumentationRegistry.getInstrumentation().addMonitor(monitor);
        app().registerActivityLifecycleCallbacks(monitor);
    }

    @After
    public void removeMonitor() {
        InstrumentationRegistry.getInstrumentation().removeMonitor(monitor);
        app().unregisterActivityLifecycleCallbacks(monitor);
    }

    @Test
    public void packagePassesPreCheckDownloadsResumesUnpacksAndAsksForTheVendorUpdater() throws Exception {
        try (StubHost host = new StubHost()) {
            UpdateServer server = new UpdateServer(null, roms);
            server.cutAt(300 * 1024); // only a part download that resumes from its saved offset gets past
            server.holdUntil(monitor.downloading);
            server.register(host.server);
            PackageInfo settingsApp = new PackageInfo();
            settingsApp.packageName = "com.android.settings";
            settingsApp.firstInstallTime = 1000;
            shadowOf(app().getPackageManager()).installPackage(settingsApp);

            Activity intro = start(startFromSettings());
            assertTrue(intro instanceof ActivitySystemUpdateIntroduction);
            ActivityController<ActivityCheckUnpack> check = downloadAndCheck(intro);
            waitFor(check.get()::isFinishing);
            // the system destroys the finished screen, which stops the unpack's progress timer
            check.pause().stop().destroy();

            File unpacked = new File(Environment.getExternalStorageDirectory(), "unpacked/dload/UPDATE.APP");
            assertArrayEquals(image, Files.readAllBytes(unpacked.toPath()));
            assertEquals(VENDOR_UPDATER, shadowOf(app()).getNextStartedActivity().getAction());
            idle(1500);
            assertEquals(ActivitySystemUpdateGuide.class.getName(),
                    shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

            // not flashed yet: the app's next starts keep the unpacked ROM
            mainScreen();
            mainScreen();
            assertTrue(unpacked.exists());
        }
    }

    /** On a fresh install the app's start queries the ROM: its pre-check opens, and Settings offers the row. */
    @Test
    public void startFindsTheRomAndSettingsOffersIt() throws Exception {
        try (StubHost host = new StubHost()) {
            new UpdateServer(null, roms).register(host.server);
            mainScreen();
            String intro = ActivitySystemUpdateIntroduction.class.getName();
            waitFor(() -> {
                Intent next = shadowOf(app()).getNextStartedActivity();
                return next != null && intro.equals(next.getComponent().getClassName());
            });
            Activity settings = start(new Intent(app(), SettingActivity.class));
            assertEquals(View.VISIBLE, settings.findViewById(R.id.id_setting_update_system).getVisibility());
        }
    }

    @Test
    public void lowBatteryNoWifiOrLittleSpaceOpensTheRestrictionScreen() throws Exception {
        try (StubHost host = new StubHost()) {
            new UpdateServer(null, roms).register(host.server);
            battery(20);
            Intent restriction = startFromSettings();
            assertEquals(ActivitySystemUpdateRestriction.class.getName(), restriction.getComponent().getClassName());
            assertTrue(restriction.hasExtra("battery"));
            assertFalse(restriction.hasExtra("wifi") || restriction.hasExtra("space"));

            battery(80);
            wifi(false);
            restriction = startFromSettings();
            assertTrue(restriction.hasExtra("wifi"));
            assertFalse(restriction.hasExtra("battery") || restriction.hasExtra("space"));

            wifi(true);
            rule("need_size=" + 5L * 1024 * 1024 * 1024 + "\n"); // 5 GB, 4 GB free: 1 GB short
            restriction = startFromSettings();
            assertEquals("1.00", restriction.getStringExtra("space"));
            assertFalse(restriction.hasExtra("battery") || restriction.hasExtra("wifi"));
            start(restriction);
        }
    }

    @Test
    public void wrongMd5StopsBeforeUnpacking() throws Exception {
        try (StubHost host = new StubHost()) {
            UpdateServer server = new UpdateServer(null, roms);
            server.holdUntil(monitor.downloading);
            server.register(host.server);
            Activity intro = start(startFromSettings());
            // the package changes on the server after the query: the download no longer has the MD5 given
            File rom = new File(roms, "rom.zip");
            byte[] bytes = Files.readAllBytes(rom.toPath());
            bytes[1000] ^= 1;
            Files.write(rom.toPath(), bytes);
            TextView text = downloadAndCheck(intro).get().findViewById(R.id.text_view);
            waitFor(() -> "您下载的文件以损坏!".contentEquals(text.getText()));
            idle(1000);
            assertFalse(new File(Environment.getExternalStorageDirectory(), "unpacked").exists());
            assertNull(shadowOf(app()).getNextStartedActivity());
        }
    }

    /** The server's rule for the package: default paths, the vendor updater, and the given extra lines. */
    private void rule(String extra) throws Exception {
        Files.write(new File(roms, "rom.zip.properties").toPath(), ("unpack_path={\"default\":\"./unpacked\"}\n"
                + "popup_activity={\"default\":\"" + VENDOR_UPDATER + "\"}\n"
                + "description={\"default\":\"test\"}\n" + extra).getBytes("UTF-8"));
    }

    /** Taps the Settings row and returns the screen the pre-check asks for. */
    private Intent startFromSettings() throws Exception {
        // the Settings row is offered once an earlier query has stored a package
        for (String key : new String[] {"str_url", "str_md5", "str_size", "str_need_size", "str_unpack_path",
                "str_download_path", "str_popup_activity", "str_description"}) {
            DefaultSharedPrefWrapper.get().setString(key, "earlier");
        }
        Activity settings = start(new Intent(app(), SettingActivity.class));
        settings.findViewById(R.id.id_setting_update_system).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps Download, waits for the download to end and builds the check screen it asks for. */
    private ActivityController<ActivityCheckUnpack> downloadAndCheck(Activity intro) throws Exception {
        intro.findViewById(R.id.button_download).performClick();
        Activity downloading = follow(intro);
        assertTrue(downloading instanceof ActivityDownloading);
        waitFor(downloading::isFinishing);
        waitFor(() -> monitor.asked != null);
        assertEquals(monitor.asked, shadowOf(app()).getNextStartedActivity());
        assertEquals(ActivityCheckUnpack.class.getName(), monitor.asked.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityCheckUnpack.class, monitor.asked).setup();
    }

    /**
     * Holds a background thread's start of ActivityCheckUnpack until the test has built that screen,
     * as a phone does in the time the check of a real (large) package takes. The hold ends once the
     * screen's onCreate is through (Instrumentation calls monitors under the lock it takes after that).
     * Likewise the server holds the package's data until ActivityDownloading is up: a real package
     * takes far longer to download than the screen takes to show, so its end is never sent before.
     */
    static class BlockingMonitor extends Instrumentation.ActivityMonitor implements ActivityLifecycleCallbacks {
        volatile Intent asked;
        final CountDownLatch go = new CountDownLatch(1);
        final CountDownLatch downloading = new CountDownLatch(1);

        @Override
        public Instrumentation.ActivityResult onStartActivity(Intent intent) {
            if (Looper.myLooper() != Looper.getMainLooper() && intent.getComponent() != null
                    && ActivityCheckUnpack.class.getName().equals(intent.getComponent().getClassName())) {
                asked = intent;
                try {
                    go.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return null;
        }

        @Override
        public void onActivityPostCreated(Activity activity, Bundle state) {
            if (activity instanceof ActivityCheckUnpack) {
                go.countDown();
            } else if (activity instanceof ActivityDownloading) {
                downloading.countDown();
            }
        }

        @Override public void onActivityCreated(Activity a, Bundle b) { }
        @Override public void onActivityStarted(Activity a) { }
        @Override public void onActivityResumed(Activity a) { }
        @Override public void onActivityPaused(Activity a) { }
        @Override public void onActivityStopped(Activity a) { }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        @Override public void onActivityDestroyed(Activity a) { }
    }

    private void battery(int level) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    private void wifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }
}
