/*
 * Collects a fixed number of body bytes from a connection's chunks and calls its end callback once
 * that count is reached.
 */
package app.net.io;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/** A request body taken from its connection until its length is read; then it ends. */
public class DataSource implements BaseConnection.DataCallback {
    public interface EndCallback {
        void onCompleted(Exception e);
    }

    public final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    public long remaining;
    public EndCallback endCallback;

    public DataSource(long length) {
        remaining = length;
    }

    @Override
    public void onData(BaseConnection connection, ByteBuffer data) {
        // Takes at most what is still owed. With 100 left and an 8192-byte chunk, 100 bytes are
        // copied, the position moves past them, and 8092 stay for the next callback.
        int count = (int) Math.min(remaining, data.remaining());
        bytes.write(data.array(), data.arrayOffset() + data.position(), count);
        data.position(data.position() + count);
        remaining -= count;
        if (remaining == 0) {
            // endCallback must be set beforehand. With remaining already 0, each call copies
            // nothing and calls it again.
            endCallback.onCompleted(null);
        }
    }
}
