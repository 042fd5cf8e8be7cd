/*
 * Accepts TCP connections and starts a reader thread for each one, with requests routed through
 * the shared Router.
 */
package app.net.server;

import app.net.io.BaseConnection;
import app.net.io.Connection;
import app.net.io.LineReader;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class HttpServer {
    public final Router router = new Router();

    /** Listens on the address and port (0: a free one); a thread of its own reads each connection. */
    public ServerSocket listen(String host, int port) throws IOException {
        // The backlog is 50 and the socket binds only to the given host's address. Closing the
        // returned socket makes accept throw, which ends the loop.
        ServerSocket serverSocket = new ServerSocket(port, 50, InetAddress.getByName(host));
        new Thread(() -> {
            try {
                while (true) {
                    BaseConnection connection = new BaseConnection(serverSocket.accept());
                    // The first callback is set before the reader thread starts, so no early bytes
                    // reach a null callback.
                    handleConnection(connection);
                    new Thread(connection).start();
                }
            } catch (IOException closed) {
                // the server socket was closed
            }
        }).start();
        return serverSocket;
    }

    /** Reads the next request of the connection. */
    public void handleConnection(Connection connection) {
        // Each line from the connection goes to a RequestLineListener for this request's
        // RequestHandler. The connection must be a BaseConnection.
        RequestHandler request = new RequestHandler(this, connection);
        request.connection = connection;
        ((BaseConnection) connection).dataCallback = new LineReader(new RequestLineListener(request));
    }
}
