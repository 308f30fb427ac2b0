/*
 * Replacement for the statistics SDK's servers (test side, plain JDK). Hosts (all mapped to this
 * machine): report.example, config.example, abtest.example, nid.example.
 *
 *  - POST /pstat/plog.php?k=<appkey>&sv=<sdk version>: a batch of stored records, the body is
 *    gzipped JSON text: the common header's fields (k, vn, m2, os, ...) at the top level plus one
 *    array per record kind ("event", "page", "exception", "session", "terminate", "push", "social").
 *    Each batch is un-gzipped and kept as a Batch (query and JSON text); events() lists every
 *    event record's JSON text. Answer: 200 "ok".
 *  - POST /pstat/upload.php, /adv/event.php, /app/*: form posts (p=<product>&content=<url-encoded
 *    JSON>, or plain fields); the fields are decoded and kept as a Form. Answer: 200 "ok".
 *  - GET /su/index.php?k=..: cloud control; answers the text set by setControl (default "{}",
 *    which changes nothing); controlRequests() lists the queries answered.
 *  - GET /abtest/... : A/B tests; answers the JSON set by setAbTests for the asked appkey
 *    ({"success":true,"data":{"testList":..,"tests":[..]}}), or {"success":false}.
 *  - POST /api/v1/newid: new device id; answers {"nid":"<id>"} with the id set by setNewId, else
 *    404; newIdRequests() counts them. The SDK asks https://nid.example unless
 *    QHDevice.setNidServer("http://nid.example") points it here.
 *
 * Start it with new StatServer(port) (then close()), or attach(existing HttpServer) to share one
 * server with other stubs on 127.0.0.1:80.
 */
package com.qihoo.mkiller.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class StatServer implements AutoCloseable {
    /** One uploaded batch: the query fields and the decoded JSON text. */
    public static final class Batch {
        public final Map<String, String> query;
        public final String json;

        Batch(Map<String, String> query, String json) {
            this.query = query;
            this.json = json;
        }
    }

    /** One form post: the path and its decoded fields. */
    public static final class Form {
        public final String path;
        public final Map<String, String> fields;

        Form(String path, Map<String, String> fields) {
            this.path = path;
            this.fields = fields;
        }
    }

    private final List<Batch> batches = Collections.synchronizedList(new ArrayList<Batch>());
    private final List<Form> forms = Collections.synchronizedList(new ArrayList<Form>());
    private final List<Map<String, String>> controlAsked = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final Map<String, String> abTests = new ConcurrentHashMap<String, String>();
    private volatile String control = "{}";
    private volatile String newId = null;
    private final AtomicInteger newIdAsked = new AtomicInteger();
    private HttpServer own;

    public StatServer() {
    }

    public StatServer(int port) throws IOException {
        own = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        attach(own);
        own.start();
    }

    public void attach(HttpServer server) {
        server.createContext("/pstat/plog.php", this::plog);
        server.createContext("/pstat/upload.php", this::form);
        server.createContext("/adv/", this::form);
        server.createContext("/app/", this::form);
        server.createContext("/su/index.php", ex -> {
            StubHost.answer(ex, 200, control);
            controlAsked.add(parse(ex.getRequestURI().getRawQuery()));
        });
        server.createContext("/abtest/", this::abtest);
        server.createContext("/api/v1/newid", ex -> {
            StubHost.read(ex.getRequestBody());
            newIdAsked.incrementAndGet();
            String id = newId;
            StubHost.answer(ex, id == null ? 404 : 200, id == null ? "" : "{\"nid\":\"" + id + "\"}");
        });
    }

    @Override
    public void close() {
        if (own != null) {
            own.stop(0);
        }
    }

    // ---- what a test sets ----

    public void setControl(String json) {
        control = json == null ? "{}" : json;
    }

    public void setAbTests(String appKey, String json) {
        abTests.put(appKey, json);
    }

    public void setNewId(String nid) {
        newId = nid;
    }

    // ---- what a test reads ----

    public List<Batch> batches() {
        synchronized (batches) {
            return new ArrayList<Batch>(batches);
        }
    }

    /** The queries of the cloud control requests answered so far. */
    public List<Map<String, String>> controlRequests() {
        synchronized (controlAsked) {
            return new ArrayList<Map<String, String>>(controlAsked);
        }
    }

    public int newIdRequests() {
        return newIdAsked.get();
    }

    public List<Form> forms() {
        synchronized (forms) {
            return new ArrayList<Form>(forms);
        }
    }

    /** The JSON text of every record of the kind ("event", "page", ...) in all batches, in order. */
    public List<String> records(String kind) {
        List<String> out = new ArrayList<String>();
        for (Batch b : batches()) {
            out.addAll(arrayItems(b.json, kind));
        }
        return out;
    }

    public List<String> events() {
        return records("event");
    }

    /** Waits up to timeoutMillis until an event record names the key; returns its JSON or null. */
    public String awaitEvent(String key, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        String needle = "\"key\":\"" + key + "\"";
        do {
            for (String e : events()) {
                if (e.contains(needle)) {
                    return e;
                }
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    // ---- handlers ----

    private void plog(HttpExchange ex) throws IOException {
        byte[] body = StubHost.read(ex.getRequestBody());
        String json;
        try {
            json = new String(StubHost.read(new GZIPInputStream(new ByteArrayInputStream(body))), StandardCharsets.UTF_8);
        } catch (IOException notGzip) {
            StubHost.answer(ex, 400, "bad body");
            return;
        }
        batches.add(new Batch(parse(ex.getRequestURI().getRawQuery()), json));
        StubHost.answer(ex, 200, "ok");
    }

    private void form(HttpExchange ex) throws IOException {
        String body = new String(StubHost.read(ex.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> fields = parse(ex.getRequestURI().getRawQuery());
        fields.putAll(parse(body));
        forms.add(new Form(ex.getRequestURI().getPath(), fields));
        StubHost.answer(ex, 200, "ok");
    }

    private void abtest(HttpExchange ex) throws IOException {
        Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
        String json = q.get("appkey") == null ? null : abTests.get(q.get("appkey"));
        StubHost.answer(ex, 200, json == null ? "{\"success\":false}" : json);
    }

    // ---- helpers ----

    static Map<String, String> parse(String form) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                map.put(k, v);
            }
        }
        return map;
    }

    /** The JSON texts of the objects in the top-level array named kind (a small scanner, no library). */
    static List<String> arrayItems(String json, String kind) {
        List<String> out = new ArrayList<String>();
        Matcher m = Pattern.compile("\"" + Pattern.quote(kind) + "\"\\s*:\\s*\\[").matcher(json);
        if (!m.find()) {
            return out;
        }
        int i = m.end();
        int depth = 0;
        int start = -1;
        boolean inString = false;
        for (; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
                continue;
            }
            if (c == '"') {
                inString = true;
            } else if (c == '{') {
                if (depth == 0) {
                    start = i;
                }
                depth++;
            } else if (c == '}') {
                depth--;
                if (depth == 0 && start >= 0) {
                    out.add(json.substring(start, i + 1));
                    start = -1;
                }
            } else if (c == ']' && depth == 0) {
                break;
            }
        }
        return out;
    }
}
