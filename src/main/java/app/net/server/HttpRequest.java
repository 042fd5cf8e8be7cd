/*
 * Holds one parsed request: its line, method, headers, body and connection. Subclasses decide what
 * happens when the headers end and when the body completes.
 */
package app.net.server;

import app.net.io.Connection;
import app.net.io.DataSource;
import app.net.io.http.Headers;

public abstract class HttpRequest {
    public String requestLine;
    public String method;
    public final Headers headers = new Headers();
    public RequestBody body;
    public Connection connection;
    /**
     * Bound once, so the same callback object can be handed to DataSource and IoUtil and always
     * reaches onCompleted.
     */
    public final DataSource.EndCallback endCallback = this::onCompleted;

    public abstract void onHeadersEnd();

    public abstract void onCompleted(Exception e);

    // The connection's own thread reads it and also writes to it: nothing is read while it writes
    public void pause() {
    }

    public void report(Exception e) {
        if (e != null) e.printStackTrace();
    }
}
