package com.qihoo.mkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;
import com.qihoo.mkiller.daemon.DefendService;
import com.qihoo.mkiller.receiver.DeviceEventReceiver;
import com.qihoo.mkiller.ui.index.DeviceAdminGuideActivity;
import com.qihoo.mkiller.ui.index.SafeNetSettingActivity;
import com.qihoo.mkiller.ui.index.SettingActivity;
import com.qihoo.mkiller.ui.index.SuperProtectionActivity;
import com.qihoo.mkiller.ui.index.SuperProtectionFirstStepDialogActivity;
import com.qihoo.mkiller.ui.support.CheckBoxPreference;
import com.qihoo.mkiller.ui.widget.TitleBar2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The settings screen and the protection screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    @After
    public void stopDefendService() {
        DefendService.myVpnService = null;
    }

    /** Settings as the main screen's menu opens it. */
    private Activity settings() throws Exception {
        return start(new Intent(app(), SettingActivity.class));
    }

    /** Whether the named service was stopped and then started again (other services may come and go). */
    private boolean stoppedAndStarted(String service) {
        boolean stopped = false;
        for (Intent i; (i = shadowOf(app()).getNextStoppedService()) != null; ) {
            stopped |= i.getComponent() != null && service.equals(i.getComponent().getClassName());
        }
        boolean started = false;
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            started |= i.getComponent() != null && service.equals(i.getComponent().getClassName());
        }
        return stopped && started;
    }

    @Test
    public void toggleIsStoredShownAgainAndRestartsDefendService() throws Exception {
        Activity settings = settings();
        screen(settings, "settings");
        CheckBoxPreference row = (CheckBoxPreference) settings.findViewById(R.id.id_setting_intercept_apk_installer);
        assertFalse(row.isChecked());
        row.performClick();

        assertTrue(DefaultSharedPrefWrapper.get().getBoolean("setting_intercept_apk_install", false));
        assertTrue(stoppedAndStarted(DefendService.class.getName()));

        // the back arrow closes the screen; opened again, the row shows the stored value
        settings.findViewById(R.id.left_btn).performClick();
        assertTrue(settings.isFinishing());
        CheckBoxPreference again = (CheckBoxPreference) settings().findViewById(R.id.id_setting_intercept_apk_installer);
        assertTrue(again.isChecked());
        again.performClick();
        assertFalse(DefaultSharedPrefWrapper.get().getBoolean("setting_intercept_apk_install", true));
    }

    @Test
    public void safeNetSwitchesReachTheVpnService() throws Exception {
        // DefendService binds the VPN service when it starts, as the app's start does
        Robolectric.buildService(DefendService.class).create().startCommand(0, 1);
        for (int i = 0; i < 100 && DefendService.myVpnService == null; i++) {
            idle(10);
            Thread.sleep(5);
        }
        assertNotNull(DefendService.myVpnService);

        Activity safeNet = start(new Intent(app(), SafeNetSettingActivity.class));
        TitleBar2 bar = (TitleBar2) safeNet.findViewById(android.R.id.title);
        CheckBoxPreference dns = (CheckBoxPreference) safeNet.findViewById(R.id.m_safe_dns_switch);
        CheckBoxPreference url = (CheckBoxPreference) safeNet.findViewById(R.id.m_malicious_url_hook_switch);
        assertEquals(View.GONE, dns.getVisibility());

        // the first switch-on asks the system for the user's VPN consent; the user agrees
        bar.mCheckBox.performClick();
        ShadowActivity.IntentForResult ask = shadowOf(safeNet).getNextStartedActivityForResult();
        Activity openVpn = start(ask.intent);
        ShadowActivity.IntentForResult consent = shadowOf(openVpn).getNextStartedActivityForResult();
        shadowOf(openVpn).receiveResult(consent.intent, Activity.RESULT_OK, null);
        assertTrue(openVpn.isFinishing());
        shadowOf(safeNet).receiveResult(ask.intent, shadowOf(openVpn).getResultCode(), null);
        assertTrue(DefaultSharedPrefWrapper.get().getBoolean("setting_vpn_switch", false));
        assertEquals(View.VISIBLE, dns.getVisibility());
        assertEquals(View.VISIBLE, url.getVisibility());
        screen(safeNet, "safe-net");

        // safe DNS needs Wi-Fi: the VPN service refuses it on mobile data, and the switch stays off
        dns.performClick();
        idle(10);
        assertFalse(dns.isChecked());
        assertFalse(DefaultSharedPrefWrapper.get().getBoolean("setting_vpn_safe_dns_switch", true));

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        dns.performClick();
        idle(10);
        assertTrue(dns.isChecked());
        assertTrue(DefaultSharedPrefWrapper.get().getBoolean("setting_vpn_safe_dns_switch", false));

        url.performClick();
        assertTrue(url.isChecked());
        assertTrue(DefaultSharedPrefWrapper.get().getBoolean("setting_vpn_url_hook_switch", false));

        // switching the VPN off (after the 1 s guard) turns the service off: safe DNS is refused again
        idle(1000);
        bar.mCheckBox.performClick();
        assertFalse(DefaultSharedPrefWrapper.get().getBoolean("setting_vpn_switch", true));
        assertEquals(View.GONE, dns.getVisibility());
        assertFalse(DefendService.myVpnService.setDNS(true));
    }

    @Test
    public void deviceAdminStepOpensTheSystemDeviceAdminScreen() throws Exception {
        Activity protection = start(new Intent(app(), SuperProtectionActivity.class));
        CheckBoxPreference admin = (CheckBoxPreference) protection.findViewById(R.id.id_super_device_admin);
        assertFalse(admin.isChecked());
        screen(protection, "super-protection");

        // not an admin yet: the first step asks to activate the app's admin receiver
        admin.performClick();
        Activity step = follow(protection);
        assertTrue(step instanceof SuperProtectionFirstStepDialogActivity);
        step.findViewById(R.id.sms_p1_continue).performClick();
        Intent add = shadowOf(step).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, add.getAction());
        ComponentName receiver = new ComponentName(app(), DeviceEventReceiver.class);
        assertEquals(receiver, add.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertTrue(step.isFinishing());


        // the guide shown over the system's screen names the app, and its button closes it
        Activity guide = start(new Intent(app(), DeviceAdminGuideActivity.class)
                .putExtra("pkgName", app().getPackageName()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String label = app().getPackageManager().getApplicationLabel(app().getApplicationInfo()).toString();
        assertTrue(((TextView) dialog.findViewById(R.id.common_txt_content)).getText().toString().contains(label));
        screen(dialog, "device-admin-guide");
        dialog.findViewById(R.id.common_btn_middle).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(guide.isFinishing());
    }
}
