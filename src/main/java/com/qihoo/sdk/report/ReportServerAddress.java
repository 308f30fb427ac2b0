package com.qihoo.sdk.report;

/**
 * Server bases for QHConfig.setReportServer, each a scheme and host without a trailing slash.
 */
public class ReportServerAddress {
    public String serverUrl;
    public String configServerUrl;
    public String abtestServerUrl;
    public String appActiveUrl;

    @Override
    public String toString() {
        return "ReportServerAddress{serverUrl=" + serverUrl + ", configServerUrl=" + configServerUrl
                + ", abtestServerUrl=" + abtestServerUrl + ", appActiveUrl=" + appActiveUrl + "}";
    }
}
