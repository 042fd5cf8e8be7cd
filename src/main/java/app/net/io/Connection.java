/*
 * The single write operation that responses and IoUtil need from a connection.
 */
package app.net.io;

import java.io.IOException;

/** A connection that bytes can be written to. */
public interface Connection {
    void write(byte[] data) throws IOException;
}
