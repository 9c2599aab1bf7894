/*
 * Lazily creates one shared instance and, on the first getSocket, one websocket-only socket.io
 * client whose address a system property can override; the socket is only built here, and callers
 * connect it.
 */
package network;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * Holds the one socket.io connection of the app, built on first use. The server address is the
 * system property "spades.socket.url".
 */
public class SocketManager {

    private static final String DEFAULT_URL = "http://127.0.0.1:18490";

    private static SocketManager instance;

    private Socket socket;

    public static synchronized SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    public synchronized Socket getSocket() {
        if (socket == null) {
            IO.Options options = new IO.Options();
            // Websocket only: no polling phase, so no emit waits for the transport upgrade.
            options.transports = new String[]{"websocket"};
            try {
                socket = IO.socket(System.getProperty("spades.socket.url", DEFAULT_URL), options);
            } catch (URISyntaxException e) {
                // A malformed address surfaces as an unchecked IllegalArgumentException from
                // getSocket, and socket stays null, so the next call tries again.
                throw new IllegalArgumentException(e);
            }
        }
        return socket;
    }
}
