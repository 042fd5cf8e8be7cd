/*
 * Tests app.net.server.HttpServer over a raw socket, so the tests control the exact request bytes.
 * Each test gets a server with one GET route and one POST route on a free port, plus one client
 * connection. send writes a request and reads exactly one response, so several sends on one socket
 * exercise keep-alive. Results compare as "status line|body".
 */
package app.net.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpServerTest {
    HttpServer server = new HttpServer();
    ServerSocket serverSocket;
    Socket client;

    @Before
    public void listen() throws IOException {
        // Routes see the path cut by a hidden separator, to its first character
        server.router.add("GET", "/.*", (request, response) -> response.send("got " + request.method));
        server.router.add("POST", "/.*", (request, response) -> response.send(request.method + " " + request.body.text()));
        // Port 0 asks for a free port; the returned ServerSocket tells the client which port that
        // was.
        serverSocket = server.listen("127.0.0.1", 0);
        client = new Socket("127.0.0.1", serverSocket.getLocalPort());
        // A missing response then fails the test after 5 s instead of blocking forever.
        client.setSoTimeout(5000);
    }

    @After
    public void close() throws IOException {
        client.close();
        serverSocket.close();
    }

    /** Sends the request and reads one response: its status line and its body. */
    String send(String request) throws IOException {
        client.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
        InputStream in = client.getInputStream();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        while (!head.toString().endsWith("\r\n\r\n")) head.write(in.read());
        String headers = head.toString();
        // Every response must carry a "Content-Length: " header; without a match, the whole header
        // text reaches parseInt and it throws.
        int length = Integer.parseInt(headers.replaceAll("(?s).*Content-Length: (\\d+).*", "$1"));
        // readNBytes takes exactly the body, leaving the stream positioned at the next response
        // for keep-alive tests.
        return headers.substring(0, headers.indexOf("\r\n")) + "|" + new String(in.readNBytes(length), StandardCharsets.UTF_8);
    }

    @Test
    public void routedGet() throws IOException {
        // The query string does not stop the "/.*" route from matching.
        assertEquals("HTTP/1.1 200 |got GET", send("GET /channels?id=1 HTTP/1.1\r\nHost: a\r\n\r\n"));
    }

    @Test
    public void postBodyIsReadBeforeTheHandler() throws IOException {
        // Content-Length 7 matches the seven bytes of {"a":1}; the handler sees the whole body as
        // text.
        assertEquals("HTTP/1.1 200 |POST {\"a\":1}",
                send("POST /x HTTP/1.1\r\nContent-Type: application/json\r\nContent-Length: 7\r\n\r\n{\"a\":1}"));
    }

    @Test
    public void methodWithoutRouteIsNotFound() throws IOException {
        // No route is registered for DELETE, so the answer is 404 with an empty body.
        assertEquals("HTTP/1.1 404 |", send("DELETE /x HTTP/1.1\r\n\r\n"));
    }

    @Test
    public void keepAliveConnectionServesTheNextRequest() throws IOException {
        // Both requests share one socket; the second is answered only if the server kept the
        // connection open and consumed exactly the three body bytes of the first.
        assertEquals("HTTP/1.1 200 |POST a=b", send("POST / HTTP/1.1\r\nContent-Type: application/x-www-form-urlencoded\r\nContent-Length: 3\r\n\r\na=b"));
        assertEquals("HTTP/1.1 200 |got GET", send("GET / HTTP/1.1\r\n\r\n"));
    }

    @Test
    public void connectionCloseClosesTheSocket() throws IOException {
        assertEquals("HTTP/1.1 200 |got GET", send("GET / HTTP/1.1\r\nConnection: close\r\n\r\n"));
        // read returns -1 at end of stream, proving the server closed its side after answering.
        assertTrue(client.getInputStream().read() == -1);
    }
}
