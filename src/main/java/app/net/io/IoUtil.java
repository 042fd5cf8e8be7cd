/*
 * Wraps a connection write so that its result always reaches a callback.
 */
package app.net.io;

import java.io.IOException;

public class IoUtil {
    /** Writes the bytes, then tells the callback, with the error if there was one. */
    public static void write(Connection connection, byte[] data, DataSource.EndCallback callback) {
        try {
            connection.write(data);
        } catch (IOException e) {
            // The callback gets exactly one call: with the IOException here, or with null after a
            // full write.
            callback.onCompleted(e);
            return;
        }
        callback.onCompleted(null);
    }
}
