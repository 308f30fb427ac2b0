/*
 * Decides whether an outgoing SMS should raise a warning and, if so, opens DNSAlertActivity with
 * the number and text. A single shared instance holds the Context used to start that activity.
 */
package com.qihoo.mkiller.engine;

import android.content.Context;
import android.content.Intent;

import com.qihoo.mkiller.daemon.InterceptUtil;
import com.qihoo.mkiller.ui.dialog.DNSAlertActivity;

public class SMSCloudCheck {
    private static SMSCloudCheck mInstance = null;
    public Context m_context = null;
    
    public SMSCloudCheck(Context ctx) {
        m_context = ctx;
        if (null == m_context)
            return;
    }
    
    /**
     * The first call with a non-null Context creates the instance, and contexts passed later are
     * ignored. Until then, a null Context returns null.
     */
    public static synchronized SMSCloudCheck getInstance(Context ctx) {
        if (mInstance == null && ctx != null) {
            mInstance = new SMSCloudCheck(ctx);
        }
        return mInstance;
    }
    
    /**
     * Launches the alert only when checkSendSMS returns 0, and returns 0 either way. The new-task
     * flag is required when m_context is not an Activity.
     */
    public int doQuery(String addr, String content) {
        int  _result = checkSendSMS(addr,content);
        if (0  == _result) {
            Intent intent = new Intent(m_context, DNSAlertActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("phoneNumber", addr);
            intent.putExtra("content", content);
            // The packageName extra carries the message content, and type is always 0 at this
            // point.
            intent.putExtra("packageName", content);
        	intent.putExtra("type", _result);           
            m_context.startActivity(intent);
        }
        return 0;
    }
    
    public int checkUrl(String url) {
        return 0;
    }
    
    /**
     * Returns 0, which triggers the alert, in three cases: the screen is off or locked, the
     * content starts with 1066 or 1065, or the content contains any of the words for money,
     * subscribe, purchase or yuan. Otherwise it returns -1. The prefix test reads content, not
     * addr. For example "订阅服务" returns 0 and "hello" returns -1.
     */
    public int checkSendSMS(String addr, String content) {
        if (InterceptUtil.isScreenOff() || InterceptUtil.isLockScreen()) {
            return 0;
        }
        
        String _filters[] = {
            "钱", "订阅", "购买", "元",
        };
        
        String _senderWhitelist[] = {
            "1066", "1065",
        };
        for (String h : _senderWhitelist) {
            if (content.startsWith(h)) {
                return 0;
            }
        }
        
        for (String w : _filters) {
            if (content.contains(w)) {
                return 0;
            }
        }
        return -1;
    }
}
