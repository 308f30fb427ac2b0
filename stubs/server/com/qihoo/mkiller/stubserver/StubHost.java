package com.qihoo.mkiller.stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * The one HTTP server behind every *.example host the app names: it listens on port 80 of the
 * address the hosts file gives those names (this machine), and the replacement servers attach their
 * paths to it.
 */
public final class StubHost implements AutoCloseable {

    public final HttpServer server;

    public StubHost() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("update.example"), 80), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
