/*
 * Finishes a request once its response has been written.
 */
package app.net.server;

import app.net.io.BaseConnection;
import app.net.io.Connection;

public class HandlerResponse extends HttpResponse {
    public final RequestHandler handler;

    public HandlerResponse(RequestHandler handler, Connection socket, HttpRequest request) {
        super(socket, request);
        this.handler = handler;
    }

    @Override
    public void onWritten(Exception e) {
        // A failed write closes the connection, which must be a BaseConnection. A successful one
        // sets keepAlive and has the handler release the connection.
        if (e != null) {
            ((BaseConnection) connection).close();
            return;
        }
        handler.keepAlive = true;
        handler.releaseConnection();
    }
}
