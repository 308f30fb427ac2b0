/*
 * Runs periodic commands that arrive as intents carrying an int under KEY_CMD. The only command
 * records an alive counter and the VPN state, flushes Recorder's reports and sends a stat event.
 * startScheduleTask registers the repeating alarm that delivers this intent.
 */
package com.qihoo.mkiller.daemon;

import android.app.IntentService;
import android.content.Intent;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.statistic.Recorder;
import com.qihoo.mkiller.util.AlarmUtil;
import com.qihoo.mkiller.util.Qlog;
import com.qihoo.sdk.report.QHStatAgent;

import java.util.HashMap;
import java.util.Map;

public class ScheduledTask extends IntentService {
    private static final String TAG = ScheduledTask.class.getSimpleName();
    private static final boolean DEBUG = false;

    public static final String KEY_CMD = "c";
    public static final int CMD_REPORT_ALIVE = 1;

    /**
     * 8 * 3600 = 28800 seconds, passed unchanged to AlarmUtil.scheduleRepeatedTask.
     */
    public static final long INTERVAL_REPORT_ALIVE = 8 * (60 * 60); // 8 hours in seconds

    public ScheduledTask() {
        super(ScheduledTask.class.getSimpleName());
    }

    public ScheduledTask(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            Qlog.e(TAG, "[ST_OHI] invalid args for receiver");
            return;
        }

        // Missing and unknown commands are both ignored; getIntExtra's default of 0 matches no
        // case.
        if (!intent.hasExtra(KEY_CMD)) {
            Qlog.e(TAG, "[ST_OHI] invalid arg.");
            return;
        }

        int command = intent.getIntExtra(KEY_CMD, 0);
        switch (command) {
            case CMD_REPORT_ALIVE:
                ReportAlive();
                break;
            default:
                break;
        }
    }

    /**
     * Writes through Recorder before calling reportAll, then sends the "mkiller_report_alive"
     * event with a single "alive" entry.
     */
    private void ReportAlive() {
        Recorder.getInstance().recordSimpleCount("10001");
        Recorder.getInstance().recordVpnState();
        Recorder.getInstance().reportAll();

        Map<String, String> ev = new HashMap<>();
        ev.put("report_alive", "alive");
        QHStatAgent.onEvent(App.getAppCtx(), "mkiller_report_alive", ev);
    }

    public static void startScheduleTask() {
        Intent intent = new Intent(App.getAppCtx(), ScheduledTask.class);
        intent.putExtra(KEY_CMD, CMD_REPORT_ALIVE);
        AlarmUtil.scheduleRepeatedTask(App.getAppCtx(), intent, INTERVAL_REPORT_ALIVE);
    }

}
