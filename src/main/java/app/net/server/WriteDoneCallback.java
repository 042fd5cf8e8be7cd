/*
 * Either continues or ends a request, depending on how the write of the interim reply went.
 */
package app.net.server;

import app.net.io.BaseConnection;
import app.net.io.DataSource;

/** After "100 Continue" is written, the request goes on. */
public class WriteDoneCallback implements DataSource.EndCallback {
    public final RequestHandler handler;

    public WriteDoneCallback(RequestHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onCompleted(Exception e) {
        if (e != null) {
            handler.report(e);
            ((BaseConnection) handler.socket).close();
            return;
        }
        // authorized is set before onHeadersEnd is called, so that call sees the request as
        // allowed. A failed write is reported and the socket closed instead.
        handler.authorized = true;
        handler.onHeadersEnd();
    }
}
