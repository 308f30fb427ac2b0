/*
 * Replacement for the feedback server (test side, plain JDK). Host: feedback.example (mapped to
 * this machine).
 *
 *  - POST /care/upload, Content-Type multipart/form-data; boundary=<b>: the form that
 *    statistic/Feedback builds. Fields content, umsg, ver, contact, project, sys, tag, qt, verify,
 *    and optionally file1 (file1.zip: one zip entry "file1" holding the log text).
 *    verify must be the MD5 (lowercase hex) of project + content + the feedback key the server was
 *    given; a post that fails it, or lacks content or contact, is answered 403 and not kept.
 *    A kept post is a Submission (fields, and the attachment's entry text, unzipped). Answer: 200 "ok".
 *
 * Attach it to the one StubHost: new FeedbackServer(key).attach(host.server).
 */
package com.qihoo.mkiller.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class FeedbackServer {
    /** One kept feedback post: its text fields and the attached log text (null without file1). */
    public static final class Submission {
        public final Map<String, String> fields;
        public final String attachment;

        Submission(Map<String, String> fields, String attachment) {
            this.fields = fields;
            this.attachment = attachment;
        }
    }

    private final String key;
    private final List<Submission> kept = Collections.synchronizedList(new ArrayList<Submission>());
    private volatile int refused = 0;

    public FeedbackServer(String key) {
        this.key = key;
    }

    public void attach(HttpServer server) {
        server.createContext("/care/upload", this::upload);
    }

    public List<Submission> submissions() {
        synchronized (kept) {
            return new ArrayList<Submission>(kept);
        }
    }

    /** How many posts were answered 403. */
    public int refused() {
        return refused;
    }

    /** Waits up to timeoutMillis for a kept post; returns the first or null. */
    public Submission await(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        do {
            List<Submission> all = submissions();
            if (!all.isEmpty()) {
                return all.get(0);
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    private void upload(HttpExchange ex) throws IOException {
        byte[] body = StubHost.read(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = type == null ? null : Pattern.compile("boundary=(\\S+)").matcher(type);
        if (!"POST".equals(ex.getRequestMethod()) || m == null || !m.find()) {
            StubHost.answer(ex, 400, "bad request");
            return;
        }
        Map<String, String> fields = new LinkedHashMap<String, String>();
        String attachment = null;
        for (byte[] part : split(body, ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1))) {
            int headEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (headEnd < 0) {
                continue;
            }
            String head = new String(part, 0, headEnd, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            int start = headEnd + 4;
            int end = part.length;
            // the CRLF before the next delimiter belongs to the delimiter
            if (end - start >= 2 && part[end - 2] == '\r' && part[end - 1] == '\n') {
                end -= 2;
            }
            byte[] value = new byte[end - start];
            System.arraycopy(part, start, value, 0, value.length);
            if (head.contains("filename=")) {
                attachment = unzip(value);
            } else {
                fields.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
        String content = fields.get("content");
        if (content == null || fields.get("contact") == null
                || !md5(fields.get("project") + content + key).equals(fields.get("verify"))) {
            refused++;
            StubHost.answer(ex, 403, "refused");
            return;
        }
        kept.add(new Submission(fields, attachment));
        StubHost.answer(ex, 200, "ok");
    }

    /** The text of the zip's first entry, or null when it holds none. */
    private static String unzip(byte[] zip) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry entry = in.getNextEntry();
            return entry == null ? null : new String(StubHost.read(in), StandardCharsets.UTF_8);
        }
    }

    /** The parts between the delimiters: each starts after its delimiter line's CRLF. */
    private static List<byte[]> split(byte[] body, byte[] delimiter) {
        List<byte[]> parts = new ArrayList<byte[]>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int from = at + delimiter.length;
            if (from + 1 < body.length && body[from] == '-' && body[from + 1] == '-') {
                break; // the closing delimiter
            }
            if (from + 1 < body.length && body[from] == '\r' && body[from + 1] == '\n') {
                from += 2;
            }
            int next = indexOf(body, delimiter, from);
            int to = next < 0 ? body.length : next;
            byte[] part = new byte[to - from];
            System.arraycopy(body, from, part, 0, part.length);
            parts.add(part);
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
