/*
 * Shared helpers for the app and its small HTTP server: a blocking GET client, a toast that can be
 * shown from any thread, and the server's keep-alive and body decisions. bodySource installs a
 * DataSource as the connection's data callback so that the bytes that follow fill it. textBody
 * decides by content type whether a body is read as text.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.net.io.BaseConnection;
import app.net.io.Connection;
import app.net.io.DataSource;
import app.net.io.http.Headers;
import app.net.io.http.Protocol;
import app.net.server.RequestBody;

import com.player.activity.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import setting.MySettings;

public class Helpers {
    /** The name of the app's folder. */
    public static String appFolderName() {
        return "player";
    }

    /** The body of an HTTP GET of the address, as text. */
    public static String httpGet(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The configured user agent is sent only when one is set; otherwise the connection's
        // default is used.
        String userAgent = MySettings.get().getUserAgent();
        if (!userAgent.isEmpty()) connection.setRequestProperty("User-Agent", userAgent);
        // The whole body is decoded as UTF-8 whatever charset the server names. The stream is
        // closed before the connection is disconnected, on success and on error alike.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /** Shows the text in a toast. */
    public static void toast(Object text) {
        // Posting to the main looper lets background threads call this. String.valueOf turns null
        // into "null" and an exception into its toString.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(MyApplication.instance, String.valueOf(text), Toast.LENGTH_SHORT).show());
    }

    /** Whether the connection stays open for the next request. */
    public static boolean isKeepAlive(Protocol protocol, Headers headers) {
        String connection = headers.map.getString("connection");
        // With no Connection header, HTTP/1.0 closes and HTTP/1.1 stays open, because
        // equalsIgnoreCase on null is false.
        if (protocol == Protocol.HTTP_1_0) return "keep-alive".equalsIgnoreCase(connection);
        return !"close".equalsIgnoreCase(connection);
    }

    /** The request body, read from the connection until its Content-Length. */
    public static DataSource bodySource(Connection connection, Protocol protocol, Headers headers, boolean request) {
        String length = headers.map.getString("content-length");
        // A missing Content-Length counts as zero, and a non-numeric one throws
        // NumberFormatException.
        DataSource source = new DataSource(length == null ? 0 : Long.parseLong(length.trim()));
        ((BaseConnection) connection).dataCallback = source;
        return source;
    }

    /** A body read as text for text, JSON and form types; null for others. */
    public static RequestBody textBody(DataSource source, DataSource.EndCallback callback, Headers headers) {
        String type = headers.map.getString("content-type");
        // Matching is case-sensitive. "text/" and the form type must start the header, while
        // "json" may appear anywhere, as in "application/ld+json".
        if (type == null || !(type.startsWith("text/") || type.contains("json") || type.startsWith("application/x-www-form-urlencoded"))) {
            return null;
        }
        return new RequestBody(type);
    }
}
