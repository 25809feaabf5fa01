package com.evsatix.pinoy;

import org.junit.rules.ExternalResource;

import java.io.File;

import server.PinoyServer;

/**
 * Starts the server stand-in on a free port and points the JVM's HTTP proxy settings at it, so
 * the app's calls to its backend reach the stand-in and never the address the code names.
 */
public class ServerRule extends ExternalResource {

    private PinoyServer server;

    @Override
    protected void before() throws Throwable {
        server = PinoyServer.start(0, new File("stubs/server/data"));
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
