/*
 * Turns incoming header lines into the fields of an HttpRequest. The first line becomes the
 * request line and later lines are added as headers. The blank line that ends the headers selects
 * and starts a body parser, then calls onHeadersEnd. Any exception along the way is passed to
 * onCompleted.
 */
package app.net.server;

import app.core.Helpers;
import app.net.io.BaseConnection;
import app.net.io.DataSource;
import app.net.io.LineReader;
import app.net.io.http.Protocol;

import java.util.Locale;

import nplus.n.p.NPStringFogPlus;

public final class RequestLineListener implements LineReader.LineCallback {
    public final HttpRequest request;

    public RequestLineListener(HttpRequest request) {
        this.request = request;
    }

    @Override
    public final void onLine(String header) {
        try {
            // A request line that lacks a fixed marker prints a message and clears the
            // connection's data callback, so nothing more is read on it.
            if (request.requestLine == null) {
                request.requestLine = header;
                if (!request.requestLine.contains(NPStringFogPlus.decode(new byte[]{}))) {
                    System.out.println(NPStringFogPlus.decode(new byte[]{}));
                    ((BaseConnection) request.connection).dataCallback = null;
                }
            } else if (!"\r".equals(header)) {
                // Lines keep their trailing "\r", so a lone "\r" is the empty line that ends the
                // headers; every other line is a header.
                request.headers.addLine(header);
            } else {
                // The body is chosen in three steps: a text body from Helpers, then
                // Router.parseBody from the headers, then a FallbackBody built from one header's
                // value, so body is never null at parse.
                DataSource streamBuffer = Helpers.bodySource(request.connection, Protocol.DEFAULT, request.headers, true);
                request.body = Helpers.textBody(streamBuffer, request.endCallback, request.headers);

                if (request.body == null) {
                    request.body = Router.parseBody(request.headers);
                    if (request.body == null) {
                        request.body = new FallbackBody(request.headers.map.getString(NPStringFogPlus.decode(new byte[]{}).toLowerCase(Locale.US)));
                    }
                }

                request.body.parse(streamBuffer, request.endCallback);
                // onHeadersEnd runs only after parsing has started, so routing sees the body
                // already attached.
                request.onHeadersEnd();
            }
        } catch (Exception ex) {
            request.onCompleted(ex);
        }

    }
}
