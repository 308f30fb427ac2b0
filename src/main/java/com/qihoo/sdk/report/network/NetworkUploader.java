package com.qihoo.sdk.report.network;

import android.content.Context;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.common.ConfigStore;
import com.qihoo.sdk.report.common.LogUtil2;
import com.qihoo.sdk.report.common.ReportHeader;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

/**
 * Sends one batch to the statistics server: the common header's fields are merged into the batch
 * (the batch's own keys win), the JSON text is gzipped and POSTed to ConfigStore.reportUrl with
 * the app key and SDK version in the query ("?k=...&sv=..."). Only a 200 answer counts as taken.
 */
public final class NetworkUploader {
    private NetworkUploader() {
    }

    public static boolean upload(Context context, JSONObject batch) {
        HttpURLConnection conn = null;
        try {
            Context appContext = ConfigStore.getAppContext(context);
            String appKey = LogUtil2.getAppKey(appContext);
            ReportHeader.mergeHeader(appContext, appKey, batch);
            byte[] body = gzip(batch.toString().getBytes("UTF-8"));
            String url = ConfigStore.reportUrl + "?k=" + LogUtil2.urlEncode(appKey) + "&sv=" + LogUtil2.urlEncode(QHStatAgent.sdkVersion);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-gzip");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            LogUtil2.log("Upload", "plog " + code + ", " + body.length + " bytes");
            LogUtil2.closeQuietly(conn.getInputStream());
            return code == 200;
        } catch (Throwable e) {
            LogUtil2.logError("Upload", "upload", e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    static byte[] gzip(byte[] data) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(bos);
        gz.write(data);
        gz.finish();
        gz.close();
        return bos.toByteArray();
    }
}
