/*
 * Test HTTP server. Binding to port 0 lets the OS choose a free port, which url() reads back.
 * requests is a copy-on-write list and body is volatile, because the server's handler thread
 * writes and reads them while the tests read and change them from their own thread.
 */
package app.core;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An HTTP server on 127.0.0.1 that answers every path with one text and notes each request's path and user agent. */
public class LocalServer implements AutoCloseable {
    public final HttpServer server;
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public volatile String body;

    public LocalServer(String body) throws IOException {
        this.body = body;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A request without a User-Agent header is logged with "null" after the path.
            requests.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
            byte[] bytes = this.body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count; an empty body gives 0,
            // which the JDK server sends with chunked encoding.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // Stops at once, without waiting for open exchanges; connections to the port are refused
        // afterwards, which the failed-fetch test relies on.
        server.stop(0);
    }
}
