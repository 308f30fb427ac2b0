package com.qihoo.mkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;

import com.qihoo.mkiller.daemon.ScheduledTask;
import com.qihoo.mkiller.ui.index.MainActivity;
import com.qihoo.mkiller.ui.index.SettingActivity;
import com.qihoo.mkiller.ui.index.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The app's start as a phone runs it: the launcher the manifest names, the splash with its licence
 * dialog, then the main screen. Each screen's picture goes to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestBase {

    @Test
    public void launcherLeadsThroughLicenceToMainScreen() throws Exception {
        Activity splash = startLauncher();
        assertTrue(splash instanceof SplashScreen);
        idle(600);
        screen(splash, "1-splash");

        View agree = splash.findViewById(R.id.final_action);
        assertEquals(View.VISIBLE, agree.getVisibility());
        agree.performClick();
        Dialog licence = ShadowDialog.getLatestDialog();
        assertTrue(licence.isShowing());
        screen(licence, "2-licence");

        // cancel only closes the dialog: the splash stays, with its button
        licence.findViewById(R.id.uidialog_left_button).performClick();
        assertFalse(licence.isShowing());
        assertFalse(splash.isFinishing());
        assertEquals(View.VISIBLE, agree.getVisibility());

        agree.performClick();
        licence = ShadowDialog.getLatestDialog();
        licence.findViewById(R.id.uidialog_right_button).performClick();
        idle(400);
        assertTrue(splash.isFinishing());
        Activity main = follow(splash);
        assertTrue(main instanceof MainActivity);
        idle(100);
        assertNotNull(main.findViewById(R.id.up_layout));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_main_up_action).getVisibility());
        screen(main, "3-main");

        // the title bar's menu button opens the popup menu, whose Settings row opens the settings screen
        main.findViewById(R.id.title_bar_btn).performClick();
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        screen(menu.getContentView(), "4-menu");
        menu.getContentView().findViewById(R.id.menu_setting).performClick();
        assertFalse(menu.isShowing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The start sets the 8-hourly alarm that has ScheduledTask send the alive report. */
    @Test
    public void startSetsTheAliveReportAlarm() throws Exception {
        mainScreen();
        boolean set = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent task = shadowOf(alarm.operation).getSavedIntent();
            set |= alarm.operation.isService() && ScheduledTask.class.getName().equals(task.getComponent().getClassName())
                    && task.getIntExtra(ScheduledTask.KEY_CMD, 0) == ScheduledTask.CMD_REPORT_ALIVE
                    && alarm.getIntervalMs() == ScheduledTask.INTERVAL_REPORT_ALIVE * 1000;
        }
        assertTrue(set);
    }

    /** The system rebuilds the main screen (a rotation, a restore): it keeps the one main fragment. */
    @Test
    public void rebuiltMainScreenKeepsOneFragment() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, mainScreen().getIntent()).setup();
        screen.recreate();
        idle(100);
        MainActivity main = screen.get();
        List<Fragment> shown = main.getSupportFragmentManager().getFragments();
        assertEquals(1, shown.size());
        assertSame(shown.get(0), main.getActiveFragment());
    }

    @Test
    public void launcherIsResolvedFromTheManifest() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, found.size());
    }
}
