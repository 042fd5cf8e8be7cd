/*
 * Builds a plain-text reply, writes it in a single write, and leaves the next step to the
 * subclass's onWritten.
 */
package app.net.server;

import app.core.Helpers;
import app.net.io.Connection;
import app.net.io.IoUtil;
import app.net.io.http.Protocol;

import java.nio.charset.StandardCharsets;

public abstract class HttpResponse {
    public final Connection connection;
    public final HttpRequest request;
    public int code = 200;
    public String text = "";

    public HttpResponse(Connection connection, HttpRequest request) {
        this.connection = connection;
        this.request = request;
    }

    public void send(String text) {
        this.text = text;
        end();
    }

    /** Writes the status line, the headers and the text. */
    public void end() {
        // Content-Length counts UTF-8 bytes, not chars, so "é" adds 2. The default empty text
        // sends a length of 0.
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        // The status line carries the code with an empty reason phrase. Connection is close only
        // when the request asked for it, because keep-alive is judged as HTTP/1.1.
        String head = "HTTP/1.1 " + code + " \r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: " + body.length
                + "\r\nConnection: " + (Helpers.isKeepAlive(Protocol.DEFAULT, request.headers) ? "keep-alive" : "close") + "\r\n\r\n";
        IoUtil.write(connection, (head + text).getBytes(StandardCharsets.UTF_8), this::onWritten);
    }

    public abstract void onWritten(Exception e);
}
