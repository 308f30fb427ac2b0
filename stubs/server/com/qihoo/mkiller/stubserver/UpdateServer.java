/*
 * Replacement for the update servers the app talks to (test side, plain JDK):
 *
 *  - POST /safe_update (hosts update.example and config.example): the V5 query that the
 *    NetQuery stand-in sends. The body holds the request lines (key=value, CRLF separated);
 *    the options come as query parameters. "product=mkiller" asks for a newer app build,
 *    "product=mkiller_download" asks for a system (ROM) package.
 *      app: the newest APK in the app folder whose versionName (read from its binary
 *           AndroidManifest.xml) is above the asked ver is answered as one INI section with its
 *           url, ver, md5, size, pkg_signature_md5 (MD5 of the first v1 signer certificate),
 *           path (its package name) and description; with nothing newer the reply is 204.
 *      ROM: the first zip in the ROM folder (by name) whose rule file matches the asking
 *           device is answered with url, md5, size, need_size and the four JSON fields
 *           download_path, unpack_path, popup_activity, description; with no match, 204.
 *  - GET/HEAD /mkiller/<file> and /rom/<file> (host dl.example): the packages themselves, with
 *    single-range Range support (206 + Content-Range).
 *
 * App folder: *.apk, each optionally with <name>.apk.txt holding its description.
 * ROM folder: *.zip, each with a rule file <name>.zip.properties:
 *     brand, board, model, ui_type, sdk, ver   match keys, compared case-insensitively with
 *                                               the query; a key left out matches any device
 *     need_size                                  bytes; default: zip size + unpacked size
 *     download_path, unpack_path, popup_activity, description
 *                                               passed through as given (JSON of the form
 *                                               {"default":v,"other":[{...,"value":v}]})
 * The folders are read again on every request, so a test may add packages at any time.
 * cutAt(offset) stands for a network that drops at one point of a package: each response that
 * would carry the byte at that offset after others stops just before it and closes the connection
 * (a request that starts at that offset is served whole, so only a client that resumes gets past).
 */
package com.qihoo.mkiller.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class UpdateServer {

    public static final String QUERY_PATH = "/safe_update";
    public static final String APP_PATH = "/mkiller/";
    public static final String ROM_PATH = "/rom/";
    /** Host the package URLs in the replies name. */
    public static final String DOWNLOAD_HOST = "dl.example";

    private static final String[] ROM_MATCH_KEYS = {"brand", "board", "model", "ui_type", "sdk", "ver"};
    private static final String[] ROM_JSON_KEYS = {"download_path", "unpack_path", "popup_activity", "description"};

    private final File appDir;
    private final File romDir;
    private final String downloadBase;
    private volatile long cutAt = -1;
    private volatile CountDownLatch hold;

    /**
     * @param appDir folder of app packages (may be null: no app updates)
     * @param romDir folder of ROM packages and their rules (may be null: no ROM packages)
     */
    public UpdateServer(File appDir, File romDir) {
        this(appDir, romDir, "http://" + DOWNLOAD_HOST);
    }

    /** As above, with the scheme://host[:port] the package URLs in the replies start with. */
    public UpdateServer(File appDir, File romDir, String downloadBase) {
        this.appDir = appDir;
        this.romDir = romDir;
        this.downloadBase = downloadBase;
    }

    /** Adds this server's paths to an existing server (the stub servers share 127.0.0.1:80). */
    public void register(HttpServer server) {
        server.createContext(QUERY_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                handleQuery(ex);
            }
        });
        server.createContext(APP_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                handleFile(ex, appDir, APP_PATH);
            }
        });
        server.createContext(ROM_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                handleFile(ex, romDir, ROM_PATH);
            }
        });
    }

    /** Drops each package response that runs past this byte offset; -1: no drops. */
    public void cutAt(long offset) {
        cutAt = offset;
    }

    /** Holds each package's data until the latch opens (a slow network: the client's screens come first). */
    public void holdUntil(CountDownLatch latch) {
        hold = latch;
    }

    /** Starts a server of its own on the given address. */
    public HttpServer start(InetSocketAddress address) throws IOException {
        HttpServer server = HttpServer.create(address, 0);
        register(server);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    /** Usage: UpdateServer appDir romDir [port] */
    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: UpdateServer <app package dir> <rom package dir> [port]");
            System.exit(2);
        }
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 80;
        new UpdateServer(new File(args[0]), new File(args[1]))
                .start(new InetSocketAddress("127.0.0.1", port));
    }

    // ------------------------------------------------------------------ V5 query

    private void handleQuery(HttpExchange ex) throws IOException {
        try {
            String body = new String(StubHost.read(ex.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, String> req = parseLines(body);
            String product = req.get("product");
            if (product == null) {
                product = queryParams(ex.getRequestURI()).get("11");
            }
            String reply;
            if ("mkiller".equals(product)) {
                reply = answerApp(req);
            } else if ("mkiller_download".equals(product)) {
                reply = answerRom(req);
            } else {
                StubHost.answer(ex, 400, "unknown product\n");
                return;
            }
            if (reply == null) {
                ex.sendResponseHeaders(204, -1);
                ex.close();
            } else {
                StubHost.answer(ex, 200, reply);
            }
        } catch (RuntimeException e) {
            StubHost.answer(ex, 500, String.valueOf(e) + "\n");
        }
    }

    /** key=value lines; lines without '=' (the bare cid line) are skipped. */
    static Map<String, String> parseLines(String body) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String line : body.split("\r?\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                map.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        return map;
    }

    private String answerApp(Map<String, String> req) throws IOException {
        String asked = req.get("ver");
        AppPackage best = null;
        for (File f : listFiles(appDir, ".apk")) {
            AppPackage p = AppPackage.read(f);
            if (p == null) {
                continue;
            }
            if (asked != null && compareVersions(p.versionName, asked) <= 0) {
                continue;
            }
            if (best == null || compareVersions(p.versionName, best.versionName) > 0) {
                best = p;
            }
        }
        if (best == null) {
            return null;
        }
        String description = "";
        File txt = new File(best.file.getPath() + ".txt");
        if (txt.isFile()) {
            description = oneLine(new String(readFile(txt), StandardCharsets.UTF_8));
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[mkiller]\r\n");
        sb.append("url=").append(downloadBase).append(APP_PATH).append(urlName(best.file)).append("\r\n");
        sb.append("ver=").append(best.versionName).append("\r\n");
        sb.append("md5=").append(md5Hex(best.file)).append("\r\n");
        sb.append("size=").append(best.file.length()).append("\r\n");
        sb.append("pkg_signature_md5=").append(best.signatureMd5).append("\r\n");
        sb.append("path=").append(best.packageName).append("\r\n");
        sb.append("description=").append(description).append("\r\n");
        return sb.toString();
    }

    private String answerRom(Map<String, String> req) throws IOException {
        for (File f : listFiles(romDir, ".zip")) {
            File ruleFile = new File(f.getPath() + ".properties");
            if (!ruleFile.isFile()) {
                continue;
            }
            Properties rule = new Properties();
            Reader r = new InputStreamReader(new FileInputStream(ruleFile), StandardCharsets.UTF_8);
            try {
                rule.load(r);
            } finally {
                r.close();
            }
            if (!romMatches(rule, req)) {
                continue;
            }
            String needSize = rule.getProperty("need_size");
            if (needSize == null || needSize.trim().length() == 0) {
                needSize = String.valueOf(f.length() + unpackedSize(f));
            }
            StringBuilder sb = new StringBuilder();
            sb.append("[mkiller_download]\r\n");
            sb.append("url=").append(downloadBase).append(ROM_PATH).append(urlName(f)).append("\r\n");
            sb.append("md5=").append(md5Hex(f)).append("\r\n");
            sb.append("size=").append(f.length()).append("\r\n");
            sb.append("need_size=").append(needSize.trim()).append("\r\n");
            for (String key : ROM_JSON_KEYS) {
                sb.append(key).append('=').append(oneLine(rule.getProperty(key, "{\"default\":\"\"}"))).append("\r\n");
            }
            return sb.toString();
        }
        return null;
    }

    private static boolean romMatches(Properties rule, Map<String, String> req) {
        for (String key : ROM_MATCH_KEYS) {
            String want = rule.getProperty(key);
            if (want == null || want.trim().length() == 0) {
                continue;
            }
            String have = req.get(key);
            if (have == null || !have.trim().equalsIgnoreCase(want.trim())) {
                return false;
            }
        }
        return true;
    }

    private static long unpackedSize(File zip) {
        long total = 0;
        try {
            ZipFile zf = new ZipFile(zip);
            try {
                Enumeration<? extends ZipEntry> en = zf.entries();
                while (en.hasMoreElements()) {
                    long s = en.nextElement().getSize();
                    if (s > 0) {
                        total += s;
                    }
                }
            } finally {
                zf.close();
            }
        } catch (IOException e) {
            return 0;
        }
        return total;
    }

    // ------------------------------------------------------------------ package download

    void handleFile(HttpExchange ex, File dir, String prefix) throws IOException {
        String method = ex.getRequestMethod();
        boolean head = "HEAD".equalsIgnoreCase(method);
        if (!head && !"GET".equalsIgnoreCase(method)) {
            StubHost.answer(ex, 405, "");
            return;
        }
        String name = ex.getRequestURI().getPath().substring(prefix.length());
        File file = dir == null ? null : new File(dir, name);
        if (file == null || name.length() == 0 || name.contains("/") || name.contains("\\")
                || name.equals("..") || !file.isFile()) {
            StubHost.answer(ex, 404, "not found\n");
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        boolean partial = false;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null) {
            long[] r = parseRange(range, length);
            if (r == null) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            if (r.length == 2) {
                start = r[0];
                end = r[1];
                partial = true;
            }
        }
        long count = end - start + 1;
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".apk")
                ? "application/vnd.android.package-archive" : "application/zip");
        if (partial) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        int code = partial ? 206 : 200;
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(code, -1);
            ex.close();
            return;
        }
        CountDownLatch latch = hold;
        try {
            if (latch != null && !latch.await(30, TimeUnit.SECONDS)) {
                throw new IOException("held too long");
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        ex.sendResponseHeaders(code, count == 0 ? -1 : count);
        OutputStream os = ex.getResponseBody();
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        long cut = cutAt;
        boolean dropped = cut > start && cut <= end;
        try {
            raf.seek(start);
            byte[] buf = new byte[64 * 1024];
            long left = dropped ? cut - start : count;
            while (left > 0) {
                int n = raf.read(buf, 0, (int) Math.min(buf.length, left));
                if (n == -1) {
                    break;
                }
                os.write(buf, 0, n);
                left -= n;
            }
            if (dropped) {
                os.flush();
            }
        } catch (IOException e) {
            // the client went away (for example a length probe that never reads the body)
            dropped = false;
        } finally {
            raf.close();
            if (!dropped) {
                try {
                    os.close();
                } catch (IOException e) {
                    // ignored: client gone
                }
                ex.close();
            }
        }
        if (dropped) {
            // an exception out of the handler makes the HttpServer close the connection, so the
            // client sees the stream end short of its length at once (closing the exchange with
            // bytes missing would leave the connection open until the client's read timeout)
            throw new IOException("connection dropped at byte " + cut);
        }
    }

    /**
     * One "bytes=a-b", "bytes=a-" or "bytes=-n" range. Returns {start, end} (end clamped to the
     * last byte), an empty array when the header is to be ignored (not a single byte range), or
     * null when the range cannot be satisfied.
     */
    static long[] parseRange(String header, long length) {
        String h = header.trim();
        if (!h.startsWith("bytes=") || h.indexOf(',') != -1) {
            return new long[0];
        }
        String spec = h.substring("bytes=".length()).trim();
        int dash = spec.indexOf('-');
        if (dash == -1) {
            return new long[0];
        }
        try {
            String a = spec.substring(0, dash).trim();
            String b = spec.substring(dash + 1).trim();
            long start;
            long end;
            if (a.length() == 0) {
                long n = Long.parseLong(b);
                if (n <= 0) {
                    return null;
                }
                start = Math.max(0, length - n);
                end = length - 1;
            } else {
                start = Long.parseLong(a);
                end = b.length() == 0 ? length - 1 : Math.min(Long.parseLong(b), length - 1);
            }
            if (start >= length || start > end) {
                return null;
            }
            return new long[] {start, end};
        } catch (NumberFormatException e) {
            return new long[0];
        }
    }

    // ------------------------------------------------------------------ app packages

    static final class AppPackage {
        File file;
        String packageName;
        String versionName;
        String signatureMd5;

        /** Reads package name, versionName and signer of an APK; null if it is not one. */
        static AppPackage read(File apk) {
            try {
                byte[] manifest;
                ZipFile zf = new ZipFile(apk);
                try {
                    ZipEntry e = zf.getEntry("AndroidManifest.xml");
                    if (e == null) {
                        return null;
                    }
                    InputStream in = zf.getInputStream(e);
                    manifest = StubHost.read(in);
                } finally {
                    zf.close();
                }
                Map<String, String> attrs = BinaryManifest.manifestAttributes(manifest);
                AppPackage p = new AppPackage();
                p.file = apk;
                p.packageName = attrs.get("package");
                p.versionName = attrs.get("versionName");
                if (p.packageName == null || p.versionName == null) {
                    return null;
                }
                p.signatureMd5 = signerMd5(apk);
                return p;
            } catch (IOException e) {
                return null;
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    /** MD5 (lower-case hex) of the DER form of the first v1 (JAR) signer certificate, or "". */
    static String signerMd5(File apk) {
        try {
            JarFile jar = new JarFile(apk, true);
            try {
                byte[] buf = new byte[8192];
                Enumeration<JarEntry> en = jar.entries();
                while (en.hasMoreElements()) {
                    JarEntry e = en.nextElement();
                    if (e.isDirectory() || e.getName().startsWith("META-INF/")) {
                        continue;
                    }
                    InputStream in = jar.getInputStream(e);
                    try {
                        while (in.read(buf) != -1) {
                            // certificates are known only after the entry is read through
                        }
                    } finally {
                        in.close();
                    }
                    Certificate[] certs = e.getCertificates();
                    if (certs != null && certs.length > 0) {
                        return hex(md5().digest(certs[0].getEncoded()));
                    }
                    return "";
                }
            } finally {
                jar.close();
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /**
     * Minimal reader of Android's binary XML: the attributes of the first start element
     * (the manifest element), as name -> string value.
     */
    static final class BinaryManifest {
        private static final int RES_STRING_POOL_TYPE = 0x0001;
        private static final int RES_XML_START_ELEMENT_TYPE = 0x0102;
        private static final int UTF8_FLAG = 0x100;
        private static final int TYPE_STRING = 0x03;

        static Map<String, String> manifestAttributes(byte[] data) {
            ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            int fileHeaderSize = b.getShort(2) & 0xffff;
            int pos = fileHeaderSize;
            List<String> strings = Collections.emptyList();
            while (pos + 8 <= data.length) {
                int type = b.getShort(pos) & 0xffff;
                int headerSize = b.getShort(pos + 2) & 0xffff;
                int size = b.getInt(pos + 4);
                if (size <= 0) {
                    break;
                }
                if (type == RES_STRING_POOL_TYPE) {
                    strings = readStringPool(b, pos, headerSize);
                } else if (type == RES_XML_START_ELEMENT_TYPE) {
                    Map<String, String> attrs = new LinkedHashMap<String, String>();
                    int ext = pos + headerSize;
                    int attrStart = b.getShort(ext + 8) & 0xffff;
                    int attrSize = b.getShort(ext + 10) & 0xffff;
                    int attrCount = b.getShort(ext + 12) & 0xffff;
                    for (int i = 0; i < attrCount; i++) {
                        int a = ext + attrStart + i * attrSize;
                        String name = str(strings, b.getInt(a + 4));
                        int raw = b.getInt(a + 8);
                        int dataType = b.get(a + 15) & 0xff;
                        int value = b.getInt(a + 16);
                        String v = str(strings, raw);
                        if (v == null && dataType == TYPE_STRING) {
                            v = str(strings, value);
                        }
                        if (name != null && v != null) {
                            attrs.put(name, v);
                        }
                    }
                    return attrs;
                }
                pos += size;
            }
            return Collections.emptyMap();
        }

        private static String str(List<String> strings, int index) {
            return index >= 0 && index < strings.size() ? strings.get(index) : null;
        }

        private static List<String> readStringPool(ByteBuffer b, int chunk, int headerSize) {
            int count = b.getInt(chunk + 8);
            int flags = b.getInt(chunk + 16);
            int stringsStart = b.getInt(chunk + 20);
            boolean utf8 = (flags & UTF8_FLAG) != 0;
            List<String> out = new ArrayList<String>(count);
            for (int i = 0; i < count; i++) {
                int off = chunk + stringsStart + b.getInt(chunk + headerSize + i * 4);
                if (utf8) {
                    // utf-16 length, then utf-8 length, each 1 or 2 bytes
                    int p = off;
                    p += ((b.get(p) & 0x80) != 0) ? 2 : 1;
                    int len = b.get(p) & 0xff;
                    if ((len & 0x80) != 0) {
                        len = ((len & 0x7f) << 8) | (b.get(p + 1) & 0xff);
                        p += 2;
                    } else {
                        p += 1;
                    }
                    byte[] bytes = new byte[len];
                    for (int k = 0; k < len; k++) {
                        bytes[k] = b.get(p + k);
                    }
                    out.add(new String(bytes, StandardCharsets.UTF_8));
                } else {
                    int p = off;
                    int len = b.getShort(p) & 0xffff;
                    if ((len & 0x8000) != 0) {
                        len = ((len & 0x7fff) << 16) | (b.getShort(p + 2) & 0xffff);
                        p += 4;
                    } else {
                        p += 2;
                    }
                    char[] chars = new char[len];
                    for (int k = 0; k < len; k++) {
                        chars[k] = b.getChar(p + k * 2);
                    }
                    out.add(new String(chars));
                }
            }
            return out;
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Compares dotted versions part by part as numbers ("1.3.0.1090" < "1.3.0.1100"). */
    static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("[^0-9]+");
        String[] pb = b.trim().split("[^0-9]+");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            long x = i < pa.length && pa[i].length() > 0 ? Long.parseLong(pa[i]) : 0;
            long y = i < pb.length && pb[i].length() > 0 ? Long.parseLong(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static List<File> listFiles(File dir, String suffix) {
        List<File> out = new ArrayList<File>();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.isFile() && f.getName().toLowerCase(Locale.US).endsWith(suffix)) {
                    out.add(f);
                }
            }
        }
        return out;
    }

    private static String urlName(File f) throws IOException {
        return URLEncoder.encode(f.getName(), "UTF-8").replace("+", "%20");
    }

    private static String oneLine(String s) {
        return s.trim().replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ');
    }

    private static Map<String, String> queryParams(URI uri) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        String q = uri.getRawQuery();
        if (q != null) {
            for (String part : q.split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    static String md5Hex(File f) throws IOException {
        MessageDigest md = md5();
        InputStream in = new FileInputStream(f);
        try {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return hex(md.digest());
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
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

    private static byte[] readFile(File f) throws IOException {
        return StubHost.read(new FileInputStream(f));
    }
}
