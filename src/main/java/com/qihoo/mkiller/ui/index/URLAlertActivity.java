/*
 * Shows a floating system-alert dialog that asks whether to pass or refuse a URL, and hands the
 * answer back through the shared vpnserv.decisionLock monitor. The message is built from the
 * requesting app's label, found by uid among running processes, followed by the URL, shortened if
 * needed and drawn in red. Refuse, pass and the back key each store a result under the lock, call
 * notifyAll to wake any waiting thread, cancel the countdown timer and finish. A Timer runs
 * CountdownTask2 every second from the start, feeding CountdownHandler2, which holds the timer and
 * the refuse button. Pausing or destroying cancels the timer and finishes without storing any
 * result.
 */
package com.qihoo.mkiller.ui.index;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.vpn.vpnserv;

import java.util.List;
import java.util.Timer;

import unnamed.CountdownHandler2;
import unnamed.CountdownTask2;

public class URLAlertActivity extends Activity implements
        android.view.View.OnClickListener {

    private Context appContext;

    private Button refuseButton;

    private Button passButton;

    private TextView messageView;

    private SpannableString styledText;

    private Timer timer;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Not-touch-modal passes touches outside the dialog to the windows behind it, and
        // watch-outside-touch still reports them to this window.
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                android.view.WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        setContentView(R.layout.intercept_dialog);
        messageView = (TextView) findViewById(R.id.textView1);
        refuseButton = (Button) findViewById(R.id.btn_cancle);
        passButton = (Button) findViewById(R.id.btn_pass);
        passButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
        // A system-alert window type lets the dialog appear over other apps, which needs the
        // overlay permission.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        appContext = App.getContext();
        Intent intent = getIntent();
        if (intent.hasExtra("url")) {
            String tin = intent.getStringExtra("url");
            // A missing uid gives -1, and then no app-name prefix is added.
            int uid = intent.getIntExtra("uid", -1);
            String tAppName = "";

            if (uid != -1) {
                tAppName = getAppLabelByUid(uid)
                        + getString(R.string.url_alert_textview_part1);
            }

            // Keeps the first 50 characters and adds three middle dots; an 80-character URL
            // becomes 53 characters.
            if (tin.length() > 50) {
                tin = tin.substring(0, 50) + "\u00b7\u00b7\u00b7";
            }

            // Both lengths are taken before the final concatenation so the span covers only the
            // URL. With a 12-character prefix and a 53-character URL, red runs from 12 to 65.
            int ilen = tAppName.length();
            int rlen = tin.length();

            tin = tAppName + tin
                    + getString(R.string.url_alert_textview_part2);

            SpannableString splString = new SpannableString(tin);
            // The colour 0xFFFF0000 is opaque red. Text before the prefix end and after the URL
            // keeps the default colour.
            splString.setSpan(new ForegroundColorSpan(0xFFFF0000), ilen, ilen
                    + rlen, 33);
            messageView.setText(splString);
        }
        refuseButton.setText(R.string.url_alert_dialog_button_refuse);
        passButton.setText(R.string.url_alert_dialog_button_pass);
        timer = new Timer();
        CountdownHandler2 countdownHandler = new CountdownHandler2(URLAlertActivity.this,
                URLAlertActivity.this, timer, refuseButton);
        CountdownTask2 countdownTask = new CountdownTask2(URLAlertActivity.this,
                countdownHandler);
        // The first tick runs at once, and then one runs every 1000 ms until the timer is
        // cancelled.
        timer.schedule(countdownTask, 0, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Key code 4 is the back key, which counts as a refuse. The event still goes to the
        // superclass afterwards.
        if (keyCode == 4) {

            synchronized (vpnserv.decisionLock) {
                vpnserv.decisionLock.setResult("refuse");
                vpnserv.decisionLock.notifyAll();
            }

            timer.cancel();

            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {

        // Cancelling here stops countdown ticks from reaching a dialog that is going away.
        timer.cancel();
        finish();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Any loss of focus ends the dialog, so it never comes back after being covered. No result
        // is stored on this path.
        timer.cancel();
        finish();
        super.onPause();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_cancle:
                synchronized (vpnserv.decisionLock) {
                    vpnserv.decisionLock.setResult("refuse");
                    vpnserv.decisionLock.notifyAll();
                }
                timer.cancel();
                finish();
                break;
            case R.id.btn_pass:
                synchronized (vpnserv.decisionLock) {
                    vpnserv.decisionLock.setResult("pass");
                    vpnserv.decisionLock.notifyAll();
                }
                timer.cancel();
                finish();
                break;
        }
    }

    /**
     * Takes the first running process whose uid matches and uses its process name as the package
     * name for the label lookup. No match, a process name that isn't an installed package, or any
     * other exception gives an empty string, so the prefix shrinks to just the fixed text part.
     */
    private String getAppLabelByUid(int uid) {

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            int pid = appProcess.pid;
            int tuid = appProcess.uid;
            String processName = appProcess.processName;

            if (uid == tuid) {
                try {
                    PackageManager pm = App.getContext().getPackageManager();
                    // getApplicationInfo is called twice, once for the null check and once for the
                    // label.
                    return (pm.getApplicationInfo(processName,
                            PackageManager.GET_META_DATA) != null) ? pm
                            .getApplicationLabel(
                                    pm.getApplicationInfo(processName,
                                            PackageManager.GET_META_DATA))
                            .toString() : "";
                } catch (Exception e) {
                    return "";
                }
            }
        }
        return "";
    }
}
