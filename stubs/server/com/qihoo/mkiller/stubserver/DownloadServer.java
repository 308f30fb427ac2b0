/*
 * Replacement for the download host (test side, plain JDK): GET/HEAD /mzm/<file> on
 * download.example serves the files of one folder (the launcher that the result screen's fix
 * fetches is mzm/launcher-lite.apk), with the same single-range support as UpdateServer's packages.
 * Attach it to the one StubHost: new DownloadServer(folder).attach(host.server).
 */
package com.qihoo.mkiller.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;

public final class DownloadServer {
    public static final String PATH = "/mzm/";

    private final File dir;
    private final UpdateServer files = new UpdateServer(null, null);

    public DownloadServer(File dir) {
        this.dir = dir;
    }

    public void attach(HttpServer server) {
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                files.handleFile(ex, dir, PATH);
            }
        });
    }
}
