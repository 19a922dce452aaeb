// Stand-in for the app's backend: the web socket (greets, answers "ping" with "pong", pushes order changes).
package standin;

import com.alibaba.fastjson.JSONObject;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class SocketServer extends WebSocketServer {
    private final CountDownLatch started = new CountDownLatch(1);

    private SocketServer() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    /** Starts on a free port and waits until it listens. */
    static SocketServer open() throws InterruptedException {
        SocketServer server = new SocketServer();
        server.start();
        if (!server.started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("web socket server did not start");
        }
        return server;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        JSONObject hello = new JSONObject(true);
        hello.put("type", "CONNECTED");
        hello.put("time", System.currentTimeMillis());
        conn.send(hello.toJSONString());
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        if ("ping".equals(message)) {
            conn.send("pong");
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }
}
