/*
 * A stand-in for com.qihoo.security.engine.cloudscan.NetQuery, the client of the vendor's cloud-scan
 * SDK (native code and a proprietary protocol), which can't be had. It does the same job over
 * plain HTTP: Query hashes each item's file (MD5, SHA-1, size, and for an APK the SHA-1 of its
 * META-INF/MANIFEST.MF), posts them with what the caller put in the item (path, type, QVM
 * features) to the cloud host, and writes the answer back into each item's FileInfo.
 *
 * Request: POST http://cloud.example/cloudscan/query?<options, url-encoded: 1 hardware id,
 * 5 manufacturer, 6 model, 7 SDK, 8 OS version, 9 connection type, 10 language, ...>
 * with a text body of one INI section per item, named by its index in the array:
 *     [0]
 *     path=<file path, or package name for a raw scan>   type=<FileInfo.fileType>
 *     md5=<hex>  sha1=<hex>  size=<bytes>  mfsha1=<hex, APKs only>
 *     bole=<base64 QVM feature blob>  bolever=<n>  ext=<QVM extension JSON>   (when present)
 * Reply: 200 with one INI section per answered item: level=<n> exlevel=<n> trojan=<name>
 * upload=<1 when the cloud asks for the sample>. A section without level leaves the file
 * unjudged (level -1).
 */
package com.qihoo.security.engine.cloudscan;

import android.content.Context;
import android.util.Base64;

import com.qihoo.security.engine.FileInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NetQuery {
    /**
     * Option keys every cloud request carries: 1 hardware id, 5 manufacturer, 6 model, 7 SDK level,
     * 8 OS version, 10 language.
     */
    public static final String[] COMMON_OPTIONS = new String[]{"1", "5", "6", "7", "8", "10"};

    /** The cloud's query address. */
    static final String QUERY_URL = "http://cloud.example/cloudscan/query";

    /** No reply came from the cloud (no network, timeout, cancelled). */
    public static final int E_NO_REPLY = -1;
    /** The cloud answered with an error. */
    public static final int E_SERVER = -2;
    /** Nothing to ask, or the query was destroyed. */
    public static final int E_INVALID = -3;

    private final Context context;
    private final TreeMap options = new TreeMap();
    private final int timeoutMs;
    private volatile HttpURLConnection connection;
    private volatile boolean cancelled;
    private boolean destroyed;

    public NetQuery(Context context, int timeoutMs) {
        this.context = context;
        this.timeoutMs = timeoutMs;
    }

    public synchronized void SetOption(String key, String value) {
        if (key != null && value != null) {
            this.options.put(key, value);
        }
    }

    /**
     * Fills each item's FileInfo with the cloud's verdict. Returns the number of items the cloud
     * answered (0 or more), or a negative code when no answer came.
     */
    public int Query(QueryItem[] items, int timeoutMs) {
        String query;
        synchronized (this) {
            if (this.destroyed || items == null || items.length == 0) {
                return E_INVALID;
            }
            query = buildQuery(this.options);
        }
        this.cancelled = false;
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            appendItem(body, i, items[i].fileInfo);
        }
        int timeout = timeoutMs > 0 ? timeoutMs : this.timeoutMs;
        String[] reply = new String[1];
        int code = exchange(QUERY_URL + "?" + query, body.toString(), timeout, reply);
        if (code != 0) {
            return code;
        }
        if (this.cancelled) {
            return E_NO_REPLY;
        }
        return apply(parseSections(reply[0]), items);
    }

    /** Ends a running Query; it returns E_NO_REPLY. */
    public void Cancel() {
        this.cancelled = true;
        HttpURLConnection conn = this.connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    public synchronized void Destroy() {
        this.destroyed = true;
        this.options.clear();
    }

    /** SHA-1 of the APK's META-INF/MANIFEST.MF, or null when the file has none. */
    public static byte[] GetMfsha1(String apkPath) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(apkPath);
            ZipEntry entry = zip.getEntry("META-INF/MANIFEST.MF");
            if (entry == null) {
                return null;
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            InputStream in = zip.getInputStream(entry);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            return digest.digest();
        } catch (Exception e) {
            return null;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void appendItem(StringBuilder sb, int index, FileInfo info) {
        sb.append('[').append(index).append("]\r\n");
        line(sb, "path", info.filePath);
        line(sb, "type", String.valueOf(info.fileType));
        File file = info.filePath != null ? new File(info.filePath) : null;
        if (file != null && file.isFile()) {
            String[] hashes = hashFile(file);
            if (hashes != null) {
                line(sb, "md5", hashes[0]);
                line(sb, "sha1", hashes[1]);
                line(sb, "size", String.valueOf(file.length()));
            }
            if (info.fileType == 1) {
                byte[] mf = GetMfsha1(info.filePath);
                if (mf != null) {
                    line(sb, "mfsha1", hex(mf));
                }
            }
        } else if (info.md5 != null) {
            // A raw scan: the caller knows only the hash.
            line(sb, "md5", hex(info.md5));
        }
        if (info.qvmInfo != null) {
            if (info.qvmInfo.bole != null) {
                line(sb, "bole", Base64.encodeToString(info.qvmInfo.bole, Base64.NO_WRAP));
                line(sb, "bolever", String.valueOf(info.qvmInfo.boleVersion));
            }
            line(sb, "ext", info.qvmInfo.extension);
        }
    }

    private static void line(StringBuilder sb, String key, String value) {
        if (value != null) {
            sb.append(key).append('=').append(value.replace('\r', ' ').replace('\n', ' ')).append("\r\n");
        }
    }

    /** Writes each answered section into its item; returns how many items were answered. */
    private static int apply(Map sections, QueryItem[] items) {
        int answered = 0;
        for (Iterator it = sections.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            int index;
            try {
                index = Integer.parseInt((String) e.getKey());
            } catch (NumberFormatException ex) {
                continue;
            }
            if (index < 0 || index >= items.length) {
                continue;
            }
            Map values = (Map) e.getValue();
            FileInfo info = items[index].fileInfo;
            info.level = intValue(values.get("level"), -1);
            info.exLevel = intValue(values.get("exlevel"), 0);
            String trojan = (String) values.get("trojan");
            info.trojanName = trojan != null && trojan.length() > 0 ? trojan : null;
            info.shouldUpload = "1".equals(values.get("upload"));
            answered++;
        }
        return answered;
    }

    private static int intValue(Object value, int fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(((String) value).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** INI text: section name -> (key -> value). */
    private static Map parseSections(String text) {
        HashMap sections = new HashMap();
        Map current = null;
        for (String raw : text.split("\r?\n")) {
            String line = raw.trim();
            if (line.startsWith("[") && line.endsWith("]")) {
                current = new HashMap();
                sections.put(line.substring(1, line.length() - 1).trim(), current);
            } else if (current != null) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        }
        return sections;
    }

    /**
     * Posts the body and reads the reply on a thread of its own (the SDK does its networking off
     * the caller's thread), waiting for it. 0 with reply[0] set, or a negative code.
     */
    private int exchange(final String target, final String body, final int timeout, final String[] reply) {
        final int[] result = {E_NO_REPLY};
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                result[0] = post(target, body, timeout, reply);
            }
        }, "NetQuery-Query");
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            Cancel();
            Thread.currentThread().interrupt();
            return E_NO_REPLY;
        }
        return result[0];
    }

    private int post(String target, String text, int timeout, String[] reply) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(target).openConnection();
            this.connection = conn;
            if (this.cancelled) {
                return E_NO_REPLY;
            }
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            byte[] data = text.getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream os = conn.getOutputStream();
            try {
                os.write(data);
            } finally {
                os.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return E_SERVER;
            }
            reply[0] = readAll(conn.getInputStream());
            return 0;
        } catch (IOException e) {
            return E_NO_REPLY;
        } finally {
            this.connection = null;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    static String buildQuery(Map options) {
        StringBuilder sb = new StringBuilder();
        for (Iterator it = options.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode((String) e.getKey())).append('=').append(encode((String) e.getValue()));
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

    /** {MD5, SHA-1} of the file as lower-case hex, or null when it can't be read. */
    static String[] hashFile(File file) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    md5.update(buffer, 0, n);
                    sha1.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            return new String[]{hex(md5.digest()), hex(sha1.digest())};
        } catch (Exception e) {
            return null;
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    static String readAll(InputStream in) throws IOException {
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
