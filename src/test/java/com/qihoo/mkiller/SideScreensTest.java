package com.qihoo.mkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.mkiller.app.CrossProcessSharedPrefWrapper;
import com.qihoo.mkiller.daemon.DefendService;
import com.qihoo.mkiller.daemon.PersistentKiller;
import com.qihoo.mkiller.env.GlobalPref;
import com.qihoo.mkiller.stubserver.FeedbackServer;
import com.qihoo.mkiller.stubserver.StubHost;
import com.qihoo.mkiller.ui.dialog.ActiveDialog;
import com.qihoo.mkiller.ui.dialog.DNSAlertActivity;
import com.qihoo.mkiller.ui.index.AboutActivity;
import com.qihoo.mkiller.ui.index.AppEnterActivity;
import com.qihoo.mkiller.ui.index.EmptyNoDisplayActivity;
import com.qihoo.mkiller.ui.index.ExternalScanActivity;
import com.qihoo.mkiller.ui.index.ExternalStartActivity;
import com.qihoo.mkiller.ui.index.FeedbackActivity;
import com.qihoo.mkiller.ui.index.HelpActivity;
import com.qihoo.mkiller.ui.index.ProxyActivity;
import com.qihoo.mkiller.ui.index.ShakeActivity;
import com.qihoo.mkiller.ui.index.URLAlertActivity;
import com.qihoo.mkiller.ui.window.ScreenWindowManager;
import com.qihoo.mkiller.vpn.vpnserv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;

import unnamed.BroadcastHub;
import unnamed.ConfigStore;
import unnamed.DefaultPrefs;

/**
 * The side screens, each from the start its callers give it: the menu's About/Help/Feedback
 * (started here by their intents; the menu itself is in LaunchTest), the screen-on prompt, the
 * entries other apps use, the alerts the VPN raises, the shake scan's screens and the overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class SideScreensTest extends AppTestBase {

    private Intent intent(Class<?> cls) {
        return new Intent(app(), cls);
    }

    @Test
    public void aboutShowsVersionAndOpensTheHelpPages() throws Exception {
        Activity about = start(intent(AboutActivity.class));
        screen(about, "side-about");
        assertEquals("V1.3.0.1090", ((TextView) about.findViewById(android.R.id.summary)).getText().toString());

        about.findViewById(R.id.privacy_agreement).performClick();
        Intent link = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://help.example/help/mkiller/privacy/pp.html", link.getDataString());

        // the title bar's back arrow closes the screen
        about.findViewById(R.id.left_btn).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void helpShowsTheHelpPageFromTheAssets() throws Exception {
        Activity help = start(intent(HelpActivity.class));
        WebView web = (WebView) help.findViewById(android.R.id.text1);
        assertEquals("file:///android_asset/help/help.html", shadowOf(web).getLastLoadedUrl());
        assertNotNull(app().getAssets().open("help/help.html"));
        help.findViewById(R.id.left_btn).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void feedbackRefusesEmptyTextThenSendsTextContactAndLog() throws Exception {
        FeedbackServer server = new FeedbackServer("YOUR_FEEDBACK_KEY");
        try (StubHost host = new StubHost()) {
            server.attach(host.server);
            Activity feedback = start(intent(FeedbackActivity.class));
            EditText text = (EditText) feedback.findViewById(R.id.feedback_issues);
            EditText contact = (EditText) feedback.findViewById(R.id.feedback_qq);
            Button send = (Button) feedback.findViewById(R.id.feedback_button);

            // no text: refused on the screen, nothing sent
            contact.setText("123456");
            send.performClick();
            assertEquals(app().getString(R.string.advice_content_tips), ShadowToast.getTextOfLatestToast());
            // a contact of 4 digits is refused as well
            text.setText("Scan stops at 50%");
            contact.setText("1234");
            send.performClick();
            assertEquals(app().getString(R.string.advice_content_tips), ShadowToast.getTextOfLatestToast());
            assertFalse(feedback.isFinishing());

            contact.setText("123456");
            screen(feedback, "side-feedback");
            send.performClick();
            FeedbackServer.Submission sent = null;
            for (int i = 0; i < 100 && sent == null; i++) {
                idle(100);
                sent = server.await(100);
            }
            assertNotNull(sent);
            String md5Id = ((TextView) feedback.findViewById(R.id.feedback_deviceid)).getText().toString();
            assertEquals("[ANDROID] " + md5Id + " Scan stops at 50%", sent.fields.get("content"));
            assertEquals("123456", sent.fields.get("contact"));
            assertEquals("1.3.0.1090", sent.fields.get("ver"));
            assertNotNull(sent.attachment);
            assertFalse(sent.attachment.isEmpty());
            idle(100);
            assertEquals(app().getString(R.string.advice_sent_success), ShadowToast.getTextOfLatestToast());
            assertTrue(feedback.isFinishing());
            assertEquals(1, server.submissions().size());
        }
    }

    @Test
    public void screenOnOpensThePromptAsOftenAsTheEmptyScreenArmedIt() throws Exception {
        // another app arms the prompt through the exported blank screen
        Intent arm = intent(EmptyNoDisplayActivity.class).putExtra("showDialog", true);
        assertTrue(start(arm).isFinishing());
        assertEquals(3, CrossProcessSharedPrefWrapper.getServer().getInt("temp_ref", "key_need_popup_mkiller_dialog_times", 0));

        // DefendService registers DefendReceiver for the screen events when it starts
        Robolectric.buildService(DefendService.class, DefendService.createIntent(app())).create().startCommand(0, 1);
        for (int left = 2; left >= 0; left--) {
            app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            idle(10);
            Intent prompt = shadowOf(app()).getNextStartedActivity();
            while (prompt != null && !ExternalStartActivity.class.getName().equals(prompt.getComponent().getClassName())) {
                prompt = shadowOf(app()).getNextStartedActivity();
            }
            assertNotNull(prompt);
            assertEquals(left, CrossProcessSharedPrefWrapper.getServer().getInt("temp_ref", "key_need_popup_mkiller_dialog_times", 0));
        }
        // the count is used up: the screen turning on opens nothing more
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(10);
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            assertFalse(ExternalStartActivity.class.getName().equals(next.getComponent().getClassName()));
        }

        // this build is not signed with a Qihoo certificate: the prompt closes at once
        Activity prompt = start(intent(ExternalStartActivity.class));
        screen(prompt, "side-external-start");
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void externalScanTakesNothingFromAnUnsignedCaller() throws Exception {
        String before = GlobalPref.getInst().getMsafeAssistPackageNames();
        Activity scan = start(intent(ExternalScanActivity.class).putExtra("pkgNames", "/sdcard/a.apk,com.bad.app"));
        assertEquals(before, GlobalPref.getInst().getMsafeAssistPackageNames());
        assertNull(shadowOf(scan).getNextStartedActivity());
        assertFalse(scan.isFinishing());
    }

    @Test
    public void proxyStartsTheWrappedIntentAndClosesSoonAfter() throws Exception {
        Intent uninstall = new Intent(Intent.ACTION_DELETE, android.net.Uri.parse("package:com.bad.app"));
        Activity proxy = start(intent(ProxyActivity.class).putExtra("realIntent", uninstall).putExtra("requestCode", 0));
        Intent started = shadowOf(proxy).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        assertEquals("package:com.bad.app", started.getDataString());
        assertFalse(proxy.isFinishing());
        idle(150);
        assertTrue(proxy.isFinishing());
    }

    private static String decision() throws Exception {
        Field f = vpnserv.UrlDecision.class.getDeclaredField("result");
        f.setAccessible(true);
        return (String) f.get(vpnserv.decisionLock);
    }

    /** Waits for the countdown's first tick (the Timer runs on its own thread). */
    private void firstTick(Button button, String label) throws Exception {
        for (int i = 0; i < 100 && label.equals(button.getText().toString()); i++) {
            Thread.sleep(20);
            idle(0);
        }
    }

    @Test
    public void urlAlertShowsTheUrlAndPassesOrRefusesWithCountdown() throws Exception {
        Intent alert = intent(URLAlertActivity.class).putExtra("url", "http://bad.example/x").putExtra("uid", -1);
        Activity first = start(alert);
        screen(first, "side-url-alert");
        assertTrue(((TextView) first.findViewById(R.id.textView1)).getText().toString().contains("http://bad.example/x"));
        Button refuse = (Button) first.findViewById(R.id.btn_cancle);
        String label = app().getString(R.string.url_alert_dialog_button_refuse);
        firstTick(refuse, label);
        assertEquals(label + "(25)", refuse.getText().toString());

        first.findViewById(R.id.btn_pass).performClick();
        assertEquals("pass", decision());
        assertTrue(first.isFinishing());

        Activity second = start(alert);
        second.findViewById(R.id.btn_cancle).performClick();
        assertEquals("refuse", decision());
        assertTrue(second.isFinishing());
    }

    @Test
    public void dnsAlertShowsTheRiskWithCountdownOnlyForAResult() throws Exception {
        Activity alert = start(intent(DNSAlertActivity.class).putExtra("DNSResult", 1));
        TextView text = (TextView) alert.findViewById(R.id.textView1);
        assertTrue(text.getText().toString().startsWith(app().getString(R.string.dns_dialog_text1)));
        Button ignore = (Button) alert.findViewById(R.id.btn_cancle);
        String label = app().getString(R.string.dns_dialog_button_cancle);
        firstTick(ignore, label);
        assertEquals(label + "(25)", ignore.getText().toString());
        screen(alert, "side-dns-alert");
        alert.findViewById(R.id.btn_pass).performClick();
        assertTrue(alert.isFinishing());

        // no DNSResult: nothing to show
        Activity empty = start(intent(DNSAlertActivity.class));
        assertEquals("", ((TextView) empty.findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void shakeOpensTheShakeScreenThenTheScanEndsInTheReminderDialog() throws Exception {
        // a fresh process shows no reminder yet (the flag is the process's own state)
        ConfigStore.getInstance().setActiveDialogShowing(false);
        DefaultPrefs.obtainDefault().putBoolean("setting_shake_virus_killer", true);
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Robolectric.buildService(DefendService.class, DefendService.createIntent(app())).create();
        for (int i = 0; i < 100 && shadowSensors.getListeners().isEmpty(); i++) {
            Thread.sleep(20);
        }

        SensorEvent shake = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                new float[] {30f, 0f, 9.8f}).build();
        shadowSensors.sendSensorEventToListeners(shake);

        Intent shakeScreen = shadowOf(app()).getNextStartedActivity();
        assertEquals(ShakeActivity.class.getName(), shakeScreen.getComponent().getClassName());

        // the scan's end opens the reminder pop-up
        Intent reminder = null;
        for (int i = 0; i < 300 && reminder == null; i++) {
            idle(100);
            Thread.sleep(10);
            reminder = shadowOf(app()).getNextStartedActivity();
        }
        assertNotNull(reminder);
        assertEquals(ActiveDialog.class.getName(), reminder.getComponent().getClassName());

        ActivityController<ActiveDialog> controller = Robolectric.buildActivity(ActiveDialog.class, reminder).setup();
        ActiveDialog dialog = controller.get();
        assertTrue(dialog.dialog.isShowing());
        screen(dialog.dialog, "side-active-dialog");
        View content = dialog.dialog.findViewById(R.id.common_txt_content);
        assertEquals(app().getString(R.string.remind_total_scan), ((TextView) content).getText().toString());
        // cmd 2 and no device admin: OK opens the app
        dialog.dialog.findViewById(R.id.common_btn_middle).performClick();
        assertEquals(AppEnterActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void shakeScreenClosesWhenTheScanEndBroadcastArrives() throws Exception {
        Activity shake = start(intent(ShakeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        screen(shake, "side-shake");
        // DefendService.scanAndFixApps announces the scan's end in the process
        BroadcastHub.getInstance(app()).sendBroadcast(new Intent("com.qihoo.mkiller.ui.index.ShakeActivity"));
        idle(10);
        assertTrue(shake.isFinishing());
        // closed: a later broadcast finds no receiver
        assertFalse(BroadcastHub.getInstance(app()).sendBroadcast(new Intent("com.qihoo.mkiller.ui.index.ShakeActivity")));
    }

    @Test
    public void reminderClosesOnHomeAndOpensOnlyOnceAtATime() throws Exception {
        ConfigStore.getInstance().setActiveDialogShowing(false);
        // no content: nothing opens
        ActiveDialog.startDialog(app(), "t", null, 2, "ok", null);
        assertNull(shadowOf(app()).getNextStartedActivity());
        ActiveDialog.startDialog(app(), "t", "c", 2, "ok", null);
        Intent first = shadowOf(app()).getNextStartedActivity();
        assertNotNull(first);
        // while one is showing, another is not started
        ActiveDialog.startDialog(app(), "t", "c", 2, "ok", null);
        assertNull(shadowOf(app()).getNextStartedActivity());

        ActivityController<ActiveDialog> controller = Robolectric.buildActivity(ActiveDialog.class, first).setup();
        ActiveDialog dialog = controller.get();
        // no cancel text: only the OK button
        assertEquals(View.GONE, dialog.dialog.findViewById(R.id.common_btn_left).getVisibility());
        app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idle(10);
        assertTrue(dialog.isFinishing());
        assertFalse(dialog.dialog.isShowing());
        controller.pause().stop().destroy();
    }

    @Test
    public void screenWindowOverlaysAndUninstallsTheRansomApp() throws Exception {
        // the window manager keeps its window for the process: start from a fresh one
        Field inst = ScreenWindowManager.class.getDeclaredField("mInst");
        inst.setAccessible(true);
        inst.set(null, null);
        GlobalPref.getInst().setRansomPackageName("com.bad.app");

        ScreenWindowManager.getInstance().show();
        WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        assertEquals(1, views.size());
        View overlay = views.get(0);
        screen(overlay, "side-screen-window");
        assertFalse(((TextView) overlay.findViewById(R.id.content_text)).getText().toString().isEmpty());

        overlay.findViewById(R.id.uninstall_ransom).performClick();
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().isEmpty());
        Intent delete = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.bad.app", delete.getDataString());
        assertEquals(PersistentKiller.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
