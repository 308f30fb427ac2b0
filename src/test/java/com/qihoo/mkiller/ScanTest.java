package com.qihoo.mkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.mkiller.stubserver.StubHost;
import com.qihoo.mkiller.ui.index.MainActivity;
import com.qihoo.mkiller.ui.index.MainFragment;
import com.qihoo.mkiller.ui.index.MainResultFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The main screen's scan as the user runs it: the scan button goes through the process stage, the
 * boot-kit stage and the deep scan in DeepScanService, and ends on the result screen or the safe
 * screen; Back during a scan asks, and confirming stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest extends AppTestBase {
    private static final String SAMPLE_PKG = "com.example.planted";
    private static final String SAMPLE_LABEL = "Planted Sample";

    private StubHost host;
    private File sampleApk;

    @Before
    public void phone() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        host = cloudHost("# nothing listed in the cloud\n");

        // an installed app whose APK is the sample
        sampleApk = new File(app().getFilesDir(), "planted.apk");
        write(sampleApk, "not a real apk, only bytes the local list knows");
        PackageInfo info = new PackageInfo();
        info.packageName = SAMPLE_PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = SAMPLE_PKG;
        info.applicationInfo.sourceDir = sampleApk.getPath();
        info.applicationInfo.publicSourceDir = sampleApk.getPath();
        info.applicationInfo.nonLocalizedLabel = SAMPLE_LABEL;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    @After
    public void stopHost() {
        host.close();
    }

    @Test
    public void scanFindsPlantedSampleAndShowsResult() throws Exception {
        // with "scan the sdcard" on, the deep scan also walks external storage
        com.qihoo.mkiller.app.DefaultSharedPrefWrapper.get().setBoolean("setting_scan_sdcard", true);
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        File stored = new File(download, "stored_sample.apk");
        write(stored, "another sample, kept on the sdcard");
        listLocally(md5(sampleApk) + " Trojan.Planted\n" + md5(stored) + " Trojan.Stored\n");
        MainActivity main = mainScreen();
        main.findViewById(R.id.btn_main_up_action).performClick();
        waitForResult(main);
        screen(main, "scan-result");
        ListView list = main.findViewById(R.id.list_result_view);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        assertTrue("lists the installed sample: " + rows, rows.indexOf(SAMPLE_LABEL) >= 0);
        assertTrue("lists the stored sample: " + rows, rows.indexOf("stored_sample") >= 0);
    }

    @Test
    public void cleanScanEndsOnSafeScreen() throws Exception {
        listLocally("");
        MainActivity main = mainScreen();
        View root = main.getWindow().getDecorView();
        String safe = main.getString(R.string.scan_safe_end_tips);
        main.findViewById(R.id.btn_main_up_action).performClick();
        for (int i = 0; i < 600 && !containsText(root, safe); i++) {
            idle(100);
            Thread.sleep(5);
        }
        assertTrue("ends on the safe screen", containsText(root, safe));
        assertTrue(main.getActiveFragment() instanceof MainFragment);
        screen(main, "scan-safe");

        // the safe screen's bottom button scans again; this scan finds the sample listed since
        listLocally(md5(sampleApk) + " Trojan.Planted\n");
        main.findViewById(R.id.bottom_bar_green_btn).performClick();
        waitForResult(main);
        assertTrue(containsText(main.findViewById(R.id.list_result_view), SAMPLE_LABEL));
    }

    @Test
    public void fastStartAsksThenScans() throws Exception {
        listLocally(md5(sampleApk) + " Trojan.Planted\n");
        // what ExternalStartActivity sends when the user agrees to a scan
        Intent fast = new Intent(app(), MainActivity.class).addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra("fastStart", true);
        MainActivity main = (MainActivity) start(fast);
        Dialog ask = null;
        for (int i = 0; i < 50 && (ask == null || !ask.isShowing()); i++) {
            Thread.sleep(100);
            idle(100);
            ask = ShadowDialog.getLatestDialog();
        }
        assertTrue(containsText(ask.getWindow().getDecorView(), main.getString(R.string.fast_start_check)));
        ask.findViewById(R.id.btn_left).performClick();
        waitForResult(main);
    }

    @Test
    public void backDuringScanAsksAndConfirmingStops() throws Exception {
        listLocally(md5(sampleApk) + " Trojan.Planted\n");
        MainActivity main = mainScreen();
        main.findViewById(R.id.btn_main_up_action).performClick();
        idle(50);

        main.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(containsText(confirm.getWindow().getDecorView(), main.getString(R.string.exit_confirm_tip)));
        screen(confirm, "scan-stop-confirm");
        confirm.findViewById(R.id.btn_left).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(main.isFinishing());
        // The stop waits for the engine's answer on the work thread in up to three one-second
        // waits of real time before the main screen is idle again, so that much real time passes.
        for (long end = System.currentTimeMillis() + 4000; System.currentTimeMillis() < end; ) {
            idle(100);
            Thread.sleep(20);
        }
        assertFalse("a stopped scan shows no result", main.getActiveFragment() instanceof MainResultFragment);

        // the scan has stopped: the main screen opened again starts a new one, which runs to its end
        MainActivity again = mainScreen();
        again.findViewById(R.id.btn_main_up_action).performClick();
        waitForResult(again);
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
