package com.qihoo.mkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.engine.SMSCloudCheck;
import com.qihoo.mkiller.sms.db.sms_app_db;
import com.qihoo.mkiller.sms.db.sms_db;
import com.qihoo.mkiller.ui.dialog.DNSAlertActivity;
import com.qihoo.mkiller.ui.index.SettingActivity;
import com.qihoo.mkiller.ui.index.sms.SMSAppRecord;
import com.qihoo.mkiller.ui.index.sms.SMSInterceptActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The SMS interception screen, opened from Settings. Messages and per-app rules are put into the
 * SMS databases as the interception stores them (nothing in the app writes them yet). The screen
 * works only while the SMS hook is in place (SMSInterceptActivity.isHook), which on a phone the
 * root service sets; this phone has no root, so the tests that need the hook set it themselves.
 * Robolectric's own TabHost shadow puts tab indicators outside the TabWidget, so the real TabHost
 * runs here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SmsInterceptTest.RealTabHost.class, SmsInterceptTest.RealTabSpec.class})
public class SmsInterceptTest extends AppTestBase {

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @After
    public void unhook() {
        SMSInterceptActivity.isHook = false;
    }

    /** Settings' SMS row opens the interception screen. */
    private Activity openFromSettings() throws Exception {
        Activity settings = start(new Intent(app(), SettingActivity.class));
        settings.findViewById(R.id.id_setting_sms_intercept).performClick();
        Activity sms = follow(settings);
        assertTrue(sms instanceof SMSInterceptActivity);
        idle(100);
        return sms;
    }

    @Test
    public void storedRecordIsListed() throws Exception {
        sms_db db = new sms_db(app());
        db.insert("10661234", "com.example.payer", "2024-05-01 10:20", "订阅 5元/月");
        db.close();

        // without the hook the records are hidden behind the root hint
        Activity sms = openFromSettings();
        TextView empty = (TextView) sms.findViewById(R.id.tx_no_sms_record);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(empty.getText().toString().contains("Root"));
        assertEquals(View.INVISIBLE, sms.findViewById(R.id.sms_record_content).getVisibility());

        SMSInterceptActivity.isHook = true;
        DefaultSharedPrefWrapper.get().setBoolean("setting_sms_intercept", true);
        sms = openFromSettings();
        screen(sms, "sms-records");
        LinearLayout list = (LinearLayout) sms.findViewById(R.id.sms_record_content);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("10661234", ((TextView) row.findViewById(R.id.tx_phone_num)).getText().toString());
        assertEquals("com.example.payer", ((TextView) row.findViewById(R.id.program_name)).getText().toString());
        assertEquals("订阅 5元/月", ((TextView) row.findViewById(R.id.content)).getText().toString());
        assertEquals("2024-05-01 10:20", ((TextView) row.findViewById(R.id.time)).getText().toString());

        // the title bar's box switches interception off, and it is stored
        sms.findViewById(R.id.check).performClick();
        assertFalse(DefaultSharedPrefWrapper.get().getBoolean("setting_sms_intercept", true));
    }

    @Test
    public void changingAnAppsRuleIsStoredAndShown() throws Exception {
        sms_app_db db = new sms_app_db(app());
        db.insert("com.example.payer", 1);
        db.close();
        SMSInterceptActivity.isHook = true;
        DefaultSharedPrefWrapper.get().setBoolean("setting_sms_intercept", true);

        Activity sms = openFromSettings();
        TabHost tabs = (TabHost) sms.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildAt(1).performClick();
        idle(100);
        assertEquals(1, tabs.getCurrentTab());
        LinearLayout ask = (LinearLayout) sms.findViewById(R.id.sms_notify_content);
        LinearLayout blocked = (LinearLayout) sms.findViewById(R.id.sms_auto_intercept_content);
        assertEquals(1, ask.getChildCount());
        SMSAppRecord app = (SMSAppRecord) ask.getChildAt(0);
        assertEquals("com.example.payer", ((TextView) app.findViewById(R.id.sms_app_name)).getText().toString());

        // tap the row for its choices, then choose auto intercept
        app.performClick();
        assertEquals(View.VISIBLE, app.mSelectBtnLayout.getVisibility());
        app.findViewById(R.id.sms_app_select_auto_intercept_layout).performClick();
        screen(sms, "sms-app-rules");

        assertEquals(0, ask.getChildCount());
        assertEquals(1, blocked.getChildCount());
        assertEquals("自动拦截(1款)", ((TextView) sms.findViewById(R.id.sms_auto_intercept_title)).getText().toString());
        db = new sms_app_db(app());
        assertEquals(2, db.query("com.example.payer").option);
        db.close();
    }

    /**
     * SMSCloudCheck, which the rooted SMS hook calls with each message an app sends (nothing here
     * calls it: this phone has no root), asks for the alert screen for a paying message, or for
     * any message sent while the screen is off.
     */
    @Test
    public void messageSmsCloudCheckFlagsOpensTheAlert() throws Exception {
        SMSCloudCheck check = SMSCloudCheck.getInstance(app());
        check.doQuery("10661234", "回复Y订阅，5元/月");
        Intent alert = shadowOf(app()).getNextStartedActivity();
        assertEquals(DNSAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("10661234", alert.getStringExtra("phoneNumber"));
        assertEquals("回复Y订阅，5元/月", alert.getStringExtra("content"));
        start(alert);

        check.doQuery("13800000000", "see you at eight");
        assertNull(shadowOf(app()).getNextStartedActivity());

        shadowOf(app().getSystemService(PowerManager.class)).turnScreenOn(false);
        check.doQuery("13800000000", "see you at eight");
        assertEquals(DNSAlertActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
