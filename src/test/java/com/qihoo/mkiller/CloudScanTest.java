package com.qihoo.mkiller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.qihoo.mkiller.stubserver.CloudServer;
import com.qihoo.mkiller.stubserver.StubHost;
import com.qihoo.mkiller.ui.index.MainActivity;
import com.qihoo.mkiller.ui.index.MainResultFragment;
import com.qihoo.mkiller.ui.index.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

/**
 * The scan with its cloud switch on, from the app's start: the cloud server's verdicts mark the
 * apps it knows, the samples it asks for are uploaded on Wi-Fi, and without the server the scan
 * ends on the local engine's verdicts.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudScanTest extends AppTestBase {
    private File known;
    private File other;
    private File cloudList;
    private File samples;

    @Before
    public void phone() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(app().getCacheDir(), "cloudscan");
        dir.mkdirs();
        cloudList = new File(dir, "cloud.txt");
        samples = new File(dir, "samples");
        known = install("com.example.known", "Known Sample", "bytes the cloud knows as malware");
        other = install("com.example.other", "Other App", "bytes of an app nobody listed");
        listLocally("");
    }

    @Test
    public void cloudVerdictMarksKnownSampleOnly() throws Exception {
        write(cloudList, md5(known) + " 70 Trojan.Cloud\n");
        try (StubHost host = new StubHost()) {
            new CloudServer(cloudList, samples).attach(host.server);
            ListView result = scanToResult();
            assertTrue(containsText(result, "Known Sample"));
            assertFalse(containsText(result, "Other App"));
        }
    }

    @Test
    public void sampleTheCloudAsksForIsUploadedOnWifi() throws Exception {
        write(cloudList, "");
        wifi();
        try (StubHost host = new StubHost()) {
            CloudServer cloud = new CloudServer(cloudList, samples);
            cloud.attach(host.server);
            MainActivity main = mainScreen();
            main.findViewById(R.id.btn_main_up_action).performClick();
            String want = md5(other);
            CloudServer.Sample sample = null;
            for (int i = 0; i < 600 && sample == null; i++) {
                idle(100);
                sample = cloud.awaitSample(want, 5);
            }
            assertNotNull("the server holds the sample", sample);
            assertArrayEquals(Files.readAllBytes(other.toPath()), Files.readAllBytes(sample.file.toPath()));
            // the scan runs on to its end, so the next scan finds the app idle
            scanToEnd(main);
        }
    }

    /** Waits while the scan runs on to its end (the safe screen's bottom bar, or the result screen). */
    private void scanToEnd(MainActivity main) throws InterruptedException {
        for (int i = 0; i < 600 && main.findViewById(R.id.bottom_bar).getVisibility() != View.VISIBLE
                && !(main.getActiveFragment() instanceof MainResultFragment); i++) {
            idle(100);
            Thread.sleep(20);
        }
    }

    @Test
    public void cloudPlanOffUploadsNoSample() throws Exception {
        write(cloudList, "");
        wifi();
        start(new Intent(app(), SettingActivity.class)).findViewById(R.id.id_setting_join_in_cloudsafe_plan).performClick();
        try (StubHost host = new StubHost()) {
            CloudServer cloud = new CloudServer(cloudList, samples);
            cloud.attach(host.server);
            MainActivity main = mainScreen();
            main.findViewById(R.id.btn_main_up_action).performClick();
            scanToEnd(main);
            assertTrue(cloud.samples().isEmpty());
        }
    }

    @Test
    public void serverDownScanEndsOnLocalVerdicts() throws Exception {
        listLocally(md5(other) + " Trojan.Local\n");
        ListView result = scanToResult();
        assertTrue(containsText(result, "Other App"));
        assertFalse(containsText(result, "Known Sample"));
    }

    private ListView scanToResult() throws Exception {
        MainActivity main = mainScreen();
        main.findViewById(R.id.btn_main_up_action).performClick();
        waitForResult(main);
        ListView list = main.findViewById(R.id.list_result_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** An installed app whose APK holds these bytes. */
    private File install(String pkg, String label, String body) throws Exception {
        File apk = new File(app().getFilesDir(), pkg + ".apk");
        write(apk, body);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.signatures = new Signature[] {new Signature(md5(apk))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
        return apk;
    }

    private void wifi() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
