/*
 * Starts HttpServer with one POST route that echoes the method and body plus a newline, then
 * prints the address; when given port 0, it prints the port the system actually chose.
 */
package app.net.server;

/** Serves one route on 127.0.0.1 (port 8080, or the first argument) that answers a POST with its method and body. */
public class ServerExample {
    public static void main(String[] args) throws Exception {
        HttpServer server = new HttpServer();
        server.router.add("POST", "/.*", (request, response) -> response.send(request.method + " " + request.body.text() + "\n"));
        int port = server.listen("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8080).getLocalPort();
        System.out.println("Listening on http://127.0.0.1:" + port + "/");
    }
}
