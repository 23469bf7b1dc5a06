// Stand-in for the deal service's websocket relay (wss, port 8443 of the websocket_url host), served by Java-WebSocket's server.
package standin;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;

import javax.net.ssl.SSLContext;

/** Passes every text frame on to the other connected clients; the screens pick out the messages of their deal. */
final class Relay extends WebSocketServer {

    Relay(SSLContext ssl) {
        super(new InetSocketAddress("127.0.0.1", 8443));
        setReuseAddr(true);
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl));
    }

    @Override
    public void onMessage(WebSocket from, String message) {
        for (WebSocket to : getConnections()) {
            if (to != from && to.isOpen()) {
                to.send(message);
            }
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
    }

    @Override
    public void onStart() {
    }
}
