/*
 * A stand-in for com.qihoo.antivirus.update.NetQuery, the Java face of the native update library
 * (libupdate-jni-*.so) that speaks the vendor's proprietary V5 update protocol. That library is
 * not available, so this class does the same job over plain HTTP: V5Update posts the request
 * lines to the URL set as option "200" (the options go along as query parameters) and hands back
 * the server's INI reply. Return codes follow the callers: 0 = an update was found (out[0] holds
 * the INI text), -8 = nothing new (HTTP 204 or an empty reply), other negative values = failure.
 */
package com.qihoo.antivirus.update;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class NetQuery {

    /** The option that carries the server URL. */
    private static final String OPTION_SERVER_URL = "200";

    private static final int RESULT_OK = 0;
    private static final int RESULT_NO_UPDATE = -8;
    private static final int RESULT_BAD_ARGS = -1;
    private static final int RESULT_NET_ERROR = -2;
    private static final int RESULT_SERVER_ERROR = -3;
    private static final int RESULT_DESTROYED = -4;

    private final Map<String, String> mOptions = new TreeMap<String, String>();
    private boolean mDestroyed;

    public NetQuery(Context context) {
    }

    public synchronized void SetOption(String key, String value) {
        if (key != null) {
            mOptions.put(key, value);
        }
    }

    public int V5Update(String param, int timeoutMs, String[] out) {
        String server;
        String query;
        synchronized (this) {
            if (mDestroyed) {
                return RESULT_DESTROYED;
            }
            server = mOptions.get(OPTION_SERVER_URL);
            query = buildQuery();
        }
        if (server == null || server.length() == 0 || param == null || out == null || out.length < 1) {
            return RESULT_BAD_ARGS;
        }

        // The native library does its networking off the Java thread, so callers may query from
        // the UI thread; the exchange runs on a thread of its own and this call waits for it.
        final String target = server + (server.indexOf('?') == -1 ? "?" : "&") + query;
        final String body = param;
        final int timeout = timeoutMs;
        final int[] result = { RESULT_NET_ERROR };
        final String[] reply = new String[1];
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                result[0] = exchange(target, body, timeout, reply);
            }
        }, "NetQuery-V5Update");
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return RESULT_NET_ERROR;
        }
        if (result[0] == RESULT_OK) {
            out[0] = reply[0];
        }
        return result[0];
    }

    private static int exchange(String target, String param, int timeoutMs, String[] out) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            byte[] body = param.getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream os = conn.getOutputStream();
            try {
                os.write(body);
            } finally {
                os.close();
            }

            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_NO_CONTENT) {
                return RESULT_NO_UPDATE;
            }
            if (code != HttpURLConnection.HTTP_OK) {
                return RESULT_SERVER_ERROR;
            }
            String reply = readAll(conn.getInputStream());
            if (reply.trim().length() == 0) {
                return RESULT_NO_UPDATE;
            }
            out[0] = reply;
            return RESULT_OK;
        } catch (IOException e) {
            return RESULT_NET_ERROR;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public synchronized void Destroy() {
        mDestroyed = true;
        mOptions.clear();
    }

    private String buildQuery() {
        StringBuilder sb = new StringBuilder();
        for (Iterator<Map.Entry<String, String>> it = mOptions.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> e = it.next();
            if (OPTION_SERVER_URL.equals(e.getKey()) || e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return new String(bos.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
