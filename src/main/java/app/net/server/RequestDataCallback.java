/*
 * Watches a connection once its request is finished.
 */
package app.net.server;

import app.net.io.BaseConnection;

import java.nio.ByteBuffer;

/** Data that comes after a finished request closes the connection. */
public class RequestDataCallback implements BaseConnection.DataCallback {
    public final RequestHandler handler;

    public RequestDataCallback(RequestHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onData(BaseConnection connection, ByteBuffer data) {
        // An empty chunk is ignored. Any byte closes the handler's socket, which must be a
        // BaseConnection.
        if (data.hasRemaining()) ((BaseConnection) handler.socket).close();
    }
}
