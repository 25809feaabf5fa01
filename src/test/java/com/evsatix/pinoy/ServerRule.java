package com.evsatix.pinoy;

import org.junit.rules.ExternalResource;

import java.io.File;

import server.PinoyServer;

/**
 * Starts the server stand-in on a free port and points the JVM's HTTP proxy settings at it, so
 * the app's calls to its backend reach the stand-in and never the address the code names.
 */
public class ServerRule extends ExternalResource {

    private final File data;
    private PinoyServer server;

    public ServerRule() {
        this(new File("stubs/server/data"));
    }

    /** Serves the given data folder instead of the stand-in's own. */
    public ServerRule(File data) {
        this.data = data;
    }

    @Override
    protected void before() throws Throwable {
        server = PinoyServer.start(0, data);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @Override
    protected void after() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    public PinoyServer getServer() {
        return server;
    }
}
