/*
 * Starts HttpServer and GameServer once per class loader, on the ports of the URLs given in the
 * spades.api.url and spades.socket.url system properties. The synchronized flag makes repeat calls
 * return at once.
 */
package com.quaratix.spades;

import java.net.URI;

import standin.server.GameServer;
import standin.server.HttpServer;

/**
 * Starts the stand-in servers of stubs/ once, on the ports the surefire settings point the app at.
 * Robolectric may load this class again in another sandbox; a port already bound there means the
 * servers run.
 */
public final class StandInServers {

    private static boolean started;

    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            HttpServer.start(URI.create(System.getProperty("spades.api.url")).getPort());
            GameServer.start(URI.create(System.getProperty("spades.socket.url")).getPort());
        } catch (IllegalStateException alreadyRunning) {
            // started by an earlier sandbox of this JVM
        }
        // Set even after that exception, so later calls skip the attempt.
        started = true;
    }
}
