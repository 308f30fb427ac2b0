/*
 * Invisible trampoline activity that always finishes within onCreate. When the "showDialog" extra
 * is true, it sets a counter of 3 in the "temp_ref" preferences under the key
 * "key_need_popup_mkiller_dialog_times" and starts ControlService from a new thread.
 * ExternalStartActivity reads and resets the same file and key through
 * CrossProcessSharedPrefWrapper.
 */
package com.qihoo.mkiller.ui.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.mkiller.daemon.ControlService;
import com.qihoo.mkiller.statistic.StatisticPref;
import com.qihoo.mkiller.util.Qlog;

/*
 * 
 * 判断只有背景是空白 的activity
 */
public class EmptyNoDisplayActivity extends Activity {
    public static final String TAG = EmptyNoDisplayActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Qlog.d(TAG, "onCreate");
        try {
            Intent intent = this.getIntent();
            try {
                // A missing extra reads as false, so a plain launch only logs and finishes.
                boolean isShowDialog = intent.getBooleanExtra("showDialog",
                        false);
                Qlog.d(TAG, "isShowDialg = " + isShowDialog);
                if (isShowDialog) {
                    // 增加开启弹窗
                    Qlog.d(TAG, "StatisticPref.getInstance().getSharefName():" + StatisticPref.getInstance().getSharefName());
                    StatisticPref.getSharedPrefChannel().setInt("temp_ref", "key_need_popup_mkiller_dialog_times", 3);
                    // The service is started on a separate thread so that onCreate does not wait
                    // on it before finish().
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ControlService.startControlService();
                        }
                    }).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }
        // Runs after both try blocks, so the activity ends even when reading the intent or writing
        // the preference fails.
        this.finish();
    }
}
