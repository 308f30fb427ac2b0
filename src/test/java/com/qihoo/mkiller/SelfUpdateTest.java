package com.qihoo.mkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.PopupWindow;

import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.daemon.DownloadService;
import com.qihoo.mkiller.stubserver.StubHost;
import com.qihoo.mkiller.stubserver.UpdateServer;
import com.qihoo.mkiller.ui.dialog.DialogFactory;
import com.qihoo.mkiller.ui.index.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * The app's self-update, started from the main screen. The packages in src/test/resources/selfupdate
 * are com.qihoo.mkiller 1.3.0.1090 (this build) and 1.3.0.1100, made with aapt and signed with
 * jarsigner by a test key that ApkUtil.QIHOO_CERTS does not list (no listed key can be had here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SelfUpdateTest.PostingResultReceiver.class)
public class SelfUpdateTest extends AppTestBase {

    /**
     * ResultReceiver as Android runs it: send() posts onReceiveResult to the receiver's handler
     * (Robolectric's own shadow calls it on the sending thread, here the download service's).
     */
    @Implements(ResultReceiver.class)
    public static class PostingResultReceiver {
        @RealObject
        private ResultReceiver real;

        @Implementation
        protected void send(int resultCode, Bundle resultData) {
            Handler handler = ReflectionHelpers.getField(real, "mHandler");
            handler.post(() -> ReflectionHelpers.callInstanceMethod(real, "onReceiveResult",
                    ClassParameter.from(int.class, resultCode), ClassParameter.from(Bundle.class, resultData)));
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void newerPackageIsShownDownloadedResumedAndItsUnlistedSignatureRefused() throws Exception {
        File apps = tmp.newFolder("apps");
        File apk = copy("mkiller-1.3.0.1100.apk", apps);
        UpdateServer server = new UpdateServer(apps, null);
        server.cutAt(1000);
        try (StubHost host = new StubHost()) {
            server.register(host.server);
            shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Activity main = start(new Intent(app(), MainActivity.class));

            // the automatic check: the one-time notice first, then the query
            idle(100);
            DialogFactory dialog = (DialogFactory) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.mBtnOK.performClick();
            waitFor(() -> dialog.mMsg.getText().toString().contains("1.3.0.1100"));
            screen(dialog, "selfupdate-1-info");

            // download: the network drops after 1000 bytes, and the dialog offers retry
            dialog.mBtnOK.performClick();
            runDownloadService();
            waitFor(() -> "重试".contentEquals(dialog.mBtnOK.getText()) && dialog.mBtnOK.isShown());
            assertEquals(View.VISIBLE, dialog.mBtnCancel.getVisibility());
            File local = new File(Environment.getExternalStorageDirectory(), "com.qihoo.mkiller.apk");
            assertEquals(1000, local.length());

            // retry resumes at 1000 (a request from 0 would be cut again) and ends in the install step
            dialog.mBtnOK.performClick();
            runDownloadService();
            waitFor(() -> dialog.isShowing() && "安装".contentEquals(dialog.mBtnOK.getText()));
            assertEquals(md5(apk), md5(local));

            // the signature check refuses the unlisted signer: no installer, the build is not marked old
            while (shadowOf(main).getNextStartedActivity() != null) {
            }
            dialog.mBtnOK.performClick();
            for (int i = 0; i < 20; i++) {
                idle(100);
                Thread.sleep(10);
            }
            assertNull(shadowOf(main).getNextStartedActivity());
            assertFalse(DefaultSharedPrefWrapper.get().getBoolean("key_is_old_version", false));
        }
    }

    @Test
    public void menuCheckAfterGrantingStorageSaysUpToDate() throws Exception {
        File apps = tmp.newFolder("apps");
        copy("mkiller-1.3.0.1090.apk", apps);
        try (StubHost host = new StubHost()) {
            new UpdateServer(apps, null).register(host.server);
            MainActivity main = (MainActivity) start(new Intent(app(), MainActivity.class));
            idle(100);
            assertNull(ShadowDialog.getLatestDialog());

            main.findViewById(R.id.title_bar_btn).performClick();
            PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
            menu.getContentView().findViewById(R.id.menu_update).performClick();
            DialogFactory dialog = (DialogFactory) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.mBtnOK.performClick();
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

            shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            main.onRequestPermissionsResult(0, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[] {PackageManager.PERMISSION_GRANTED});
            waitFor(() -> dialog.isShowing() && "当前版本已是最新".contentEquals(dialog.mMsg.getText()));
            screen(dialog, "selfupdate-2-latest");
        }
    }

    /** The package a signature-checked install left marked as the new build goes to the system installer. */
    @Test
    public void markedNewBuildGoesToTheSystemInstallerThroughTheFileProvider() throws Exception {
        File local = new File(Environment.getExternalStorageDirectory(), "com.qihoo.mkiller.apk");
        try (InputStream in = getClass().getResourceAsStream("/selfupdate/mkiller-1.3.0.1100.apk")) {
            Files.copy(in, local.toPath());
        }
        DefaultSharedPrefWrapper.get().setBoolean("key_is_old_version", true);
        DefaultSharedPrefWrapper.get().setString("key_new_version_pkg_name", "com.qihoo.mkiller");
        DefaultSharedPrefWrapper.get().setString("key_new_pkg_path", local.getPath());
        DefaultSharedPrefWrapper.get().setBoolean("key_title_need_show_notice", false);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = start(new Intent(app(), MainActivity.class));
        idle(100);
        DialogFactory dialog = (DialogFactory) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("当前版本过低，请启动新版本", dialog.mMsg.getText().toString());

        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        dialog.mBtnOK.performClick();
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.qihoo360.mkiller.FILE_PROVIDER", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(install.getData().getPath().endsWith("/com.qihoo.mkiller.apk"));
    }

    /** Runs the download service the app asked for, as the system would. */
    private void runDownloadService() {
        Intent intent;
        do {
            intent = shadowOf(app()).getNextStartedService();
        } while (!DownloadService.class.getName().equals(intent.getComponent().getClassName()));
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    private File copy(String name, File dir) throws Exception {
        File f = new File(dir, name);
        try (InputStream in = getClass().getResourceAsStream("/selfupdate/" + name)) {
            Files.copy(in, f.toPath());
        }
        return f;
    }
}
