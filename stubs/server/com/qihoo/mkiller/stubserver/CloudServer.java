/*
 * Replacement for the cloud-scan servers (test side, plain JDK). Host: cloud.example (mapped to
 * this machine). The app's side is the stand-ins com.qihoo.security.engine.cloudscan.NetQuery
 * (cloud hash query, engines 2 and 5) and SampleDetector (sample upload, engine 7).
 *
 *  - POST /cloudscan/query?<engine options: 1 hardware id, 5 manufacturer, 6 model, 7 SDK,
 *    8 OS version, 9 connection type, 10 language>: the body holds one INI section per file,
 *    named by its index ([0], [1], ...), with path, type, md5, sha1, size, and for APKs mfsha1
 *    (SHA-1 of META-INF/MANIFEST.MF); QVM features come as bole/bolever/ext. Each file is looked
 *    up in the signature list by md5, then sha1, then mfsha1. Answer: 200, one section per file:
 *      listed:   level=<level> exlevel=0 trojan=<name>
 *      unlisted: no level (the app goes on with its own engines)
 *    and for both upload=1 when the cloud wants the sample: the file came with md5 and size, no
 *    sample of that MD5 is stored yet, and it is not listed as safe (level below 50); else
 *    upload=0.
 *  - POST /cloudscan/upload?md5=..&sha1=..&size=..&name=..&<options: 801, 802, 804 sample kind,
 *    814, 9, device details>: the gzipped file (Content-Encoding: gzip). It is un-gzipped, checked
 *    against md5 and size (400 on a mismatch) and stored as <sample dir>/<md5>. Answer: 200 "ok".
 *
 * Signature list (a text file the test gives; read again on every query, so it may change at any
 * time): one signature a line, "<md5 or sha1 as hex> <level> [<malware name>]"; blank lines and
 * lines starting with '#' are skipped. Levels as the app reads them: 70-79 malware (risk 800),
 * 60-69 danger (700), 50-59 caution (100), lower = safe.
 *
 * Start it with new CloudServer(list, sampleDir, port) (then close()), or
 * new CloudServer(list, sampleDir).attach(existing HttpServer) to share one server with the other
 * stubs on 127.0.0.1:80.
 */
package com.qihoo.mkiller.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class CloudServer implements AutoCloseable {
    public static final String HOST = "cloud.example";
    public static final String QUERY_PATH = "/cloudscan/query";
    public static final String UPLOAD_PATH = "/cloudscan/upload";

    /** One query: the options from the URL and each file's fields, in index order. */
    public static final class Query {
        public final Map<String, String> options;
        public final List<Map<String, String>> files;

        Query(Map<String, String> options, List<Map<String, String>> files) {
            this.options = options;
            this.files = files;
        }
    }

    /** One stored sample: the fields of its upload (md5, sha1, size, name, options) and its file. */
    public static final class Sample {
        public final String md5;
        public final Map<String, String> fields;
        public final File file;

        Sample(String md5, Map<String, String> fields, File file) {
            this.md5 = md5;
            this.fields = fields;
            this.file = file;
        }
    }

    /** One line of the signature list. */
    private static final class Signature {
        final int level;
        final String name;

        Signature(int level, String name) {
            this.level = level;
            this.name = name;
        }
    }

    private final File signatureList;
    private final File sampleDir;
    private final List<Query> queries = Collections.synchronizedList(new ArrayList<Query>());
    private final List<Sample> samples = Collections.synchronizedList(new ArrayList<Sample>());
    private HttpServer own;

    /**
     * @param signatureList the signature list file (may be missing: nothing is listed)
     * @param sampleDir     where uploaded samples are stored (null: a new temporary folder)
     */
    public CloudServer(File signatureList, File sampleDir) throws IOException {
        this.signatureList = signatureList;
        this.sampleDir = sampleDir != null ? sampleDir : Files.createTempDirectory("cloud-samples").toFile();
        this.sampleDir.mkdirs();
    }

    /** A server of its own on 127.0.0.1:port. */
    public CloudServer(File signatureList, File sampleDir, int port) throws IOException {
        this(signatureList, sampleDir);
        own = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        attach(own);
        own.setExecutor(Executors.newCachedThreadPool());
        own.start();
    }

    public void attach(HttpServer server) {
        server.createContext(QUERY_PATH, this::query);
        server.createContext(UPLOAD_PATH, this::upload);
    }

    @Override
    public void close() {
        if (own != null) {
            own.stop(0);
        }
    }

    // ---- what a test reads ----

    public List<Query> queries() {
        synchronized (queries) {
            return new ArrayList<Query>(queries);
        }
    }

    public List<Sample> samples() {
        synchronized (samples) {
            return new ArrayList<Sample>(samples);
        }
    }

    public File sampleDir() {
        return sampleDir;
    }

    /** Waits up to timeoutMillis for a sample with this MD5 (hex); returns it or null. */
    public Sample awaitSample(String md5, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        String want = md5.toLowerCase(Locale.US);
        do {
            for (Sample s : samples()) {
                if (s.md5.equals(want)) {
                    return s;
                }
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    // ---- handlers ----

    private void query(HttpExchange ex) throws IOException {
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            StubHost.answer(ex, 405, "");
            return;
        }
        Map<String, String> options = parse(ex.getRequestURI().getRawQuery());
        Map<String, Map<String, String>> sections =
                sections(new String(StubHost.read(ex.getRequestBody()), StandardCharsets.UTF_8));
        List<Map<String, String>> files = new ArrayList<Map<String, String>>(sections.values());
        queries.add(new Query(options, files));
        Map<String, Signature> signatures = loadSignatures();
        StringBuilder reply = new StringBuilder();
        for (Map.Entry<String, Map<String, String>> e : sections.entrySet()) {
            Map<String, String> file = e.getValue();
            Signature sig = null;
            for (String key : new String[] {"md5", "sha1", "mfsha1"}) {
                String hash = file.get(key);
                if (sig == null && hash != null) {
                    sig = signatures.get(hash.toLowerCase(Locale.US));
                }
            }
            reply.append('[').append(e.getKey()).append("]\r\n");
            if (sig != null) {
                reply.append("level=").append(sig.level).append("\r\n");
                reply.append("exlevel=0\r\n");
                reply.append("trojan=").append(sig.name).append("\r\n");
            }
            String md5 = file.get("md5");
            boolean want = md5 != null && file.get("size") != null && !hasSample(md5)
                    && (sig == null || sig.level >= 50);
            reply.append("upload=").append(want ? 1 : 0).append("\r\n");
        }
        StubHost.answer(ex, 200, reply.toString());
    }

    private void upload(HttpExchange ex) throws IOException {
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            StubHost.answer(ex, 405, "");
            return;
        }
        Map<String, String> fields = parse(ex.getRequestURI().getRawQuery());
        byte[] body = StubHost.read(ex.getRequestBody());
        String md5 = fields.get("md5");
        if (md5 == null) {
            StubHost.answer(ex, 400, "no md5");
            return;
        }
        md5 = md5.toLowerCase(Locale.US);
        byte[] data;
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            try {
                data = StubHost.read(new GZIPInputStream(new ByteArrayInputStream(body)));
            } catch (IOException notGzip) {
                StubHost.answer(ex, 400, "bad body");
                return;
            }
        } else {
            data = body;
        }
        if (!md5.equals(hex(digest("MD5").digest(data)))
                || fields.get("size") != null && !fields.get("size").equals(String.valueOf(data.length))) {
            StubHost.answer(ex, 400, "md5 or size mismatch");
            return;
        }
        File file = new File(sampleDir, md5);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        samples.add(new Sample(md5, fields, file));
        StubHost.answer(ex, 200, "ok");
    }

    private boolean hasSample(String md5) {
        String want = md5.toLowerCase(Locale.US);
        for (Sample s : samples()) {
            if (s.md5.equals(want)) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Signature> loadSignatures() throws IOException {
        Map<String, Signature> map = new HashMap<String, Signature>();
        if (signatureList == null || !signatureList.isFile()) {
            return map;
        }
        for (String raw : new String(Files.readAllBytes(signatureList.toPath()), StandardCharsets.UTF_8).split("\r?\n")) {
            String line = raw.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s+", 3);
            if (parts.length < 2) {
                continue;
            }
            int level;
            try {
                level = Integer.parseInt(parts[1]);
            } catch (NumberFormatException e) {
                continue;
            }
            map.put(parts[0].toLowerCase(Locale.US), new Signature(level, parts.length > 2 ? parts[2].trim() : ""));
        }
        return map;
    }

    // ---- helpers ----

    /** INI text: section name -> (key -> value), in the order given. */
    static Map<String, Map<String, String>> sections(String text) {
        Map<String, Map<String, String>> out = new LinkedHashMap<String, Map<String, String>>();
        Map<String, String> current = null;
        for (String raw : text.split("\r?\n")) {
            String line = raw.trim();
            if (line.startsWith("[") && line.endsWith("]")) {
                current = new LinkedHashMap<String, String>();
                out.put(line.substring(1, line.length() - 1).trim(), current);
            } else if (current != null) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        }
        return out;
    }

    private static Map<String, String> parse(String raw) throws IOException {
        Map<String, String> map = new TreeMap<String, String>();
        if (raw != null) {
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static MessageDigest digest(String name) {
        try {
            return MessageDigest.getInstance(name);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] d) {
        StringBuilder sb = new StringBuilder(d.length * 2);
        for (byte x : d) {
            sb.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
        }
        return sb.toString();
    }
}
