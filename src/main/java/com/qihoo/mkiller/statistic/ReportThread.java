/*
 * Sends one statistics URL with a single HTTP GET on its own thread and ignores the response; any
 * failure is only logged under the Reporter tag, so the caller never sees it.
 */
package com.qihoo.mkiller.statistic;

import com.qihoo.mkiller.util.Qlog;
import com.qihoo.permmgr.util.HttpUtlis;

public class ReportThread extends Thread {
    private String ReportUrl;
    final Reporter reporter;

    public ReportThread(Reporter reporter, String reportUrl) {
        this.reporter = reporter;
        ReportUrl = reportUrl;
    }

    public void run() {
        try {
            HttpUtlis.httpGetString(Reporter.mContext, ReportUrl);
        } catch (Exception e) {
            Qlog.e(Reporter.TAG, "", e);
        }
    }
}
