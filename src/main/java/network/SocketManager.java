package network;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * Holds the one socket.io connection of the app. The server address is the system property
 * "spades.socket.url"; the socket is built on first use and built again only if that setting
 * has changed since.
 */
public class SocketManager {

    private static final String DEFAULT_URL = "http://127.0.0.1:18490";

    private static SocketManager instance;

    private Socket socket;
    private String url;

    public static synchronized SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    public synchronized Socket getSocket() {
        String currentUrl = System.getProperty("spades.socket.url", DEFAULT_URL);
        if (socket == null || !currentUrl.equals(url)) {
            if (socket != null) {
                socket.disconnect();
            }
            IO.Options options = new IO.Options();
            // Websocket only: no polling phase, so no emit waits for the transport upgrade.
            options.transports = new String[]{"websocket"};
            try {
                socket = IO.socket(currentUrl, options);
            } catch (URISyntaxException e) {
                throw new IllegalArgumentException(e);
            }
            url = currentUrl;
        }
        return socket;
    }
}
