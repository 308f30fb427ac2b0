/*
 * A stand-in for com.qihoo.security.engine.cloudscan.SampleDetector of the vendor's cloud-scan SDK
 * (native code and a proprietary protocol), which can't be had: it sends one file to the cloud as
 * a sample. upload() packs the file gzipped into the temp folder the engine names (option 805),
 * posts it through the engine's ICloudHttpClient and deletes the packed copy.
 *
 * Request: POST http://cloud.example/cloudscan/upload?md5=<hex>&sha1=<hex>&size=<bytes>
 * &name=<file name>&<options, url-encoded: 801/802 hashes, 804 sample kind as the engine sets it,
 * 814, 9 connection type, 1 5 6 7 8 10 device details> with Content-Encoding: gzip and the gzipped
 * file as body. The cloud answers 200 when it has stored the sample.
 */
package com.qihoo.security.engine.cloudscan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

public class SampleDetector {
    static final String UPLOAD_URL = "http://cloud.example/cloudscan/upload";
    /** The option naming the folder the packed sample is written to. */
    private static final String OPTION_TEMP_DIR = "805";

    // E_FAIL, E_INVALIDARG
    private static final int E_FAIL = -2147467259;
    private static final int E_INVALIDARG = -2147024809;

    private final TreeMap options = new TreeMap();
    private File file;
    private ICloudHttpClient client;
    private File packed;

    public SampleDetector() {
    }

    /** Names the file to send; 0 when it is a readable file. */
    public int init(String path) {
        File f = path != null ? new File(path) : null;
        if (f == null || !f.isFile() || !f.canRead()) {
            return E_INVALIDARG;
        }
        this.file = f;
        return 0;
    }

    public void setCloudClient(ICloudHttpClient client) {
        this.client = client;
    }

    public void setOption(String key, String value) {
        if (key != null && value != null) {
            this.options.put(key, value);
        }
    }

    /** Sends the sample; 0 when the cloud stored it. */
    public int upload() {
        if (this.file == null || this.client == null) {
            return E_FAIL;
        }
        String[] hashes = NetQuery.hashFile(this.file);
        if (hashes == null) {
            return E_FAIL;
        }
        String dir = (String) this.options.get(OPTION_TEMP_DIR);
        try {
            this.packed = File.createTempFile("sample_" + hashes[0], ".gz", dir != null ? new File(dir) : null);
            pack(this.file, this.packed);
        } catch (IOException e) {
            return E_FAIL;
        }
        TreeMap query = new TreeMap(this.options);
        query.remove(OPTION_TEMP_DIR);
        StringBuilder url = new StringBuilder(UPLOAD_URL);
        url.append("?md5=").append(hashes[0]);
        url.append("&sha1=").append(hashes[1]);
        url.append("&size=").append(this.file.length());
        url.append("&name=").append(encode(this.file.getName()));
        if (!query.isEmpty()) {
            url.append('&').append(NetQuery.buildQuery(query));
        }
        int code = this.client.post(url.toString(), this.packed, "gzip");
        this.packed.delete();
        this.packed = null;
        return code == 200 ? 0 : E_FAIL;
    }

    /** Deletes what upload left behind. */
    public void release() {
        if (this.packed != null) {
            this.packed.delete();
            this.packed = null;
        }
        this.file = null;
        this.client = null;
        this.options.clear();
    }

    private static void pack(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new GZIPOutputStream(new FileOutputStream(to));
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
