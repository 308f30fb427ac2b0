/*
 * Launches the intent passed in the realIntent extra for a result. On return it sends a local
 * broadcast when the requestCode extra was -2, sets RESULT_CANCELED with the returned data and
 * calls SysUtil.proxyReturned. A handler message posted on each resume finishes the activity 100
 * ms later, and onPause cancels that message. As a result the proxy stays while the launched
 * screen is in front and closes soon after returning to it.
 */
package com.qihoo.mkiller.ui.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.util.SysUtil;

import java.lang.ref.WeakReference;

import android.support.v4.content.LocalBroadcastManager;

/**
 * Starts the passed intent for a result, reports the result to the caller and
 * finishes itself shortly after being resumed.
 */
public class ProxyActivity extends Activity {
    private static final String TAG = ProxyActivity.class.getSimpleName();
    public static final String ACTION_RESULT = "ACTION_ANTIVIRUS_PROXYACTIVITY_RESULT";

    /**
     * Keeps the raw extra, including negative values, so onActivityResult can test it against -2.
     */
    private int mRequestCode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme and window feature are set before any content is shown; no layout is ever
        // inflated.
        setTheme(R.style.proxy_view);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        int requestCode = intent.getIntExtra("requestCode", 0);
        mRequestCode = requestCode;
        Intent realIntent = intent.getParcelableExtra("realIntent");
        if (null != realIntent) {
            try {
                // A negative request code would start the activity without delivering a result, so
                // it is clamped to 0. For example, -2 is launched as 0 while mRequestCode keeps -2
                // for the broadcast check.
                startActivityForResult(realIntent, Math.max(requestCode, 0));
            } catch (Throwable e) {
                Log.e("fix", "startActivityForResult ", e);
                // No uninstall screen opened, so none will return: wake SysUtil.removePkgs now.
                SysUtil.proxyReturned();
            }
        } else {
            // Without realIntent the activity closes at once and proxyReturned is not called.
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the launched screen comes up, this activity pauses and the pending finish is
        // removed. It therefore finishes only once it is resumed again with nothing in front of
        // it.
        Message message = myHandler.obtainMessage(TIMEOUT_CHECK);
        myHandler.sendMessageDelayed(message, TIME_OUT_DELAY);
    }

    @Override
    public void onPause() {
        super.onPause();
        myHandler.removeMessages(TIMEOUT_CHECK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the -2 request code sends the broadcast; any failure while sending is swallowed.
        if (mRequestCode == -2) {
            //发广播
            try {
                Intent intent = new Intent(ACTION_RESULT);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } catch (Throwable e) {
            }
        }

        // The result is always RESULT_CANCELED whatever resultCode came back; only the returned
        // data is passed on.
        setResult(Activity.RESULT_CANCELED, data);
        SysUtil.proxyReturned();
    }

    private static final int TIMEOUT_CHECK = 1;
    private static final int TIME_OUT_DELAY = 100;

    /**
     * setOuter is chained onto the anonymous handler as the field is initialized, so the activity
     * reference is in place before any message arrives. If that activity has been collected, the
     * message is ignored.
     */
    private Handler myHandler = new Handler() {
        private WeakReference outer;

        public Handler setOuter(WeakReference outer) {
            this.outer = outer;
            return this;
        }

        @Override
        public void handleMessage(Message msg) {
            ProxyActivity proxyActivity = (ProxyActivity) outer.get();
            if (null == proxyActivity) {
                return;
            }
            switch (msg.what) {
                case TIMEOUT_CHECK: {
                    proxyActivity.finish();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }.setOuter(new WeakReference(this));
}
