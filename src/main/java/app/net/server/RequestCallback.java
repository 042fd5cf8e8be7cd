/*
 * What a route runs for a matched request, given the request and its response.
 */
package app.net.server;

public interface RequestCallback {
    void onRequest(HttpRequest request, HttpResponse response);
}
