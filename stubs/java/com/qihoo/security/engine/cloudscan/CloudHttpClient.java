/*
 * A stand-in for com.qihoo.security.engine.cloudscan.CloudHttpClient of the vendor's cloud-scan SDK,
 * which can't be had: plain HttpURLConnection posts with the engine's timeout (for connecting and
 * for each read).
 */
package com.qihoo.security.engine.cloudscan;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CloudHttpClient implements ICloudHttpClient {
    private static final int E_NO_REPLY = -1;

    private final Context context;
    private final int timeoutMs;
    private volatile HttpURLConnection connection;
    private volatile boolean cancelled;
    private volatile boolean shutdown;

    public CloudHttpClient(Context context, int timeoutMs) {
        this.context = context;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public int post(String url, File body, String contentEncoding) {
        if (this.shutdown) {
            return E_NO_REPLY;
        }
        this.cancelled = false;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            this.connection = conn;
            if (this.cancelled) {
                return E_NO_REPLY;
            }
            conn.setConnectTimeout(this.timeoutMs);
            conn.setReadTimeout(this.timeoutMs);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            if (contentEncoding != null) {
                conn.setRequestProperty("Content-Encoding", contentEncoding);
            }
            conn.setFixedLengthStreamingMode(body.length());
            OutputStream os = conn.getOutputStream();
            InputStream in = new FileInputStream(body);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (this.cancelled) {
                        return E_NO_REPLY;
                    }
                    os.write(buffer, 0, n);
                }
            } finally {
                in.close();
                os.close();
            }
            int code = conn.getResponseCode();
            // The reply body is read through so the connection ends cleanly.
            InputStream reply = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (reply != null) {
                NetQuery.readAll(reply);
            }
            return this.cancelled ? E_NO_REPLY : code;
        } catch (IOException e) {
            return E_NO_REPLY;
        } finally {
            this.connection = null;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    public void Cancel() {
        this.cancelled = true;
        HttpURLConnection conn = this.connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    @Override
    public void shutdown() {
        this.shutdown = true;
        Cancel();
    }
}
