/*
 * Serves one parsed HTTP request on a server connection. Once headers are read, it either writes a
 * fixed reply when a specific header matches, or splits the request line, finds a route for the
 * method and path, and hands a response to that route's handler. On completion it marks the
 * request answered and reinstalls a request parser on the connection. It then either returns the
 * socket to the server for another request or closes it, when keepAlive is set.
 */
package app.net.server;

import app.core.Helpers;
import app.net.io.BaseConnection;
import app.net.io.Connection;
import app.net.io.IoUtil;
import app.net.io.http.Protocol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import nplus.n.p.NPStringFogPlus;

public final class RequestHandler extends HttpRequest {
    public final Connection socket;
    public final HttpServer server;

    public HttpResponse response;

    public String path;

    public String cleanPath;

    public boolean authorized;

    public boolean keepAlive;

    public boolean responded;

    public RequestCallback listener;
    public RequestHandler(HttpServer server, Connection socket) {
        this.server = server;
        this.socket = socket;
    }

    @Override
    public final void onHeadersEnd() {
        // While not yet authorized, a specific header equal to a fixed value pauses reading and
        // writes a fixed byte reply; WriteDoneCallback takes over once the write finishes.
        if (!authorized && NPStringFogPlus.decode(new byte[]{})
                .equals(headers.map.getString(NPStringFogPlus.decode(new byte[]{}).toLowerCase(Locale.US)))) {
            pause();
            IoUtil.write(connection, NPStringFogPlus.decode(new byte[]{}).getBytes(), new WriteDoneCallback(this));
        } else {
            // The request line has the form "METHOD PATH VERSION", so "GET /a HTTP/1.1" gives
            // method "GET" and path "/a"; a line with fewer than two space-separated tokens makes
            // parts[1] throw.
            String[] parts = requestLine.split(" ");
            path = parts[1];
            // cleanPath keeps only the part of the path before a fixed separator and is what route
            // patterns are matched against.
            cleanPath = parts[1].split(NPStringFogPlus.decode(new byte[]{}))[0];
            method = parts[0];
            // The route map's lock is held so that routes added concurrently cannot change the
            // list during iteration.
            synchronized (server.router.routes) {
                ArrayList<Router.Route> list = server.router.routes.get(method);
                // Take the handler of the first route whose pattern matches the path
                search: {
                    if (list != null) {
                        Iterator<Router.Route> iterator = list.iterator();

                        Router.Route route;
                        // Breaking out of the labelled block when the iterator runs out leaves
                        // listener null, which the code below answers with 404.
                        do {
                            if (!iterator.hasNext()) {
                                break search;
                            }

                            route = iterator.next();
                        } while (!route.pattern.matcher(cleanPath).matches());
                        listener = route.handler;
                    }
                }
            }
            response = new HandlerResponse(this, socket, this);

            // With no matching route the response is ended at once with status 404.
            if (listener == null) {
                response.code = 404;
                response.end();
            } else if (!body.isComplete() || responded) {
                server.router.dispatch(listener, this, response);
            }
        }
    }

    @Override
    public final void onCompleted(Exception e) {
        // Status 101 means the connection switched protocols, so none of the HTTP completion steps
        // run.
        if (response.code != 101) {
            // The request is marked answered and any error reported, then a new
            // RequestDataCallback is put on the connection so the next bytes parse as a new
            // request.
            responded = true;
            report(e);
            ((BaseConnection) connection).dataCallback = new RequestDataCallback(this);
            releaseConnection();
            if (body.isComplete()) {
                if (listener != null) {
                    listener.onRequest(this, response);
                }
            }
        }
    }

    public final void releaseConnection() {
        // Only an answered request with keepAlive set is handled; Helpers.isKeepAlive on the
        // headers then chooses between reusing the socket and closing it.
        if (responded && keepAlive) {
            if (Helpers.isKeepAlive(Protocol.DEFAULT, headers)) {
                server.handleConnection(socket);
            } else {
                ((BaseConnection) socket).close();
            }

        }
    }
}
