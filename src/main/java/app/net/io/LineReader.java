/*
 * Turns a connection's byte stream into lines for the server's request parsing.
 */
package app.net.io;

import java.nio.ByteBuffer;

/** Cuts what comes in into lines at "\n"; a line keeps its "\r". */
public class LineReader implements BaseConnection.DataCallback {
    public interface LineCallback {
        void onLine(String line);
    }

    public final LineCallback callback;
    /**
     * A partial line waits here across chunks: "GET / HTTP/1.1\r\nHo" emits "GET / HTTP/1.1\r" and
     * keeps "Ho".
     */
    public final StringBuilder line = new StringBuilder();

    public LineReader(LineCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onData(BaseConnection connection, ByteBuffer data) {
        while (data.hasRemaining()) {
            // Each byte becomes one char by its unsigned value, so multi-byte UTF-8 text arrives
            // as separate chars.
            char c = (char) (data.get() & 0xff);
            if (c != '\n') {
                line.append(c);
                continue;
            }
            String text = line.toString();
            line.setLength(0);
            callback.onLine(text);
            // When the line's handler has installed another callback, the rest of the chunk stays
            // in data for BaseConnection to pass on.
            if (connection.dataCallback != this) return;
        }
    }
}
