package app.net.server;

import app.net.io.http.Headers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Keeps routes per HTTP method, runs a chosen route's callback, and picks the fallback body type.
 */
public class Router {
    public static class Route {
        public final Pattern pattern;
        public final RequestCallback handler;

        public Route(Pattern pattern, RequestCallback handler) {
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    /** The routes of each method, in the order they were added. */
    public final HashMap<String, ArrayList<Route>> routes = new HashMap<>();

    public void add(String method, String pattern, RequestCallback handler) {
        // Adding is synchronized on the map so routes can be added from several threads. The
        // pattern is compiled here, so a bad one throws PatternSyntaxException when it is added,
        // and adding the same route twice keeps both.
        synchronized (routes) {
            routes.computeIfAbsent(method, m -> new ArrayList<>()).add(new Route(Pattern.compile(pattern), handler));
        }
    }

    public void dispatch(RequestCallback callback, HttpRequest request, HttpResponse response) {
        callback.onRequest(request, response);
    }

    /** The body of a type that is not read as text, or null when the request names no type. */
    public static RequestBody parseBody(Headers headers) {
        String type = headers.map.getString("content-type");
        // Every content type that is present, text types included, gets a FallbackBody here.
        return type == null ? null : new FallbackBody(type);
    }
}
