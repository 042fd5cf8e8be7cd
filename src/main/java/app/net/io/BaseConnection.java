/*
 * Owns one accepted socket. run reads it on its own thread and passes each chunk to the current
 * data callback, which can hand the rest of the chunk to another callback. write is synchronized
 * so that replies from other threads don't interleave, and close stops both reading and writing.
 */
package app.net.io;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;

/** A socket connection whose own thread reads it and hands what comes in to its data callback. */
public class BaseConnection implements Connection, Runnable {
    public interface DataCallback {
        void onData(BaseConnection connection, ByteBuffer data);
    }

    public final Socket socket;

    public DataCallback dataCallback;

    public BaseConnection(Socket socket) {
        this.socket = socket;
    }

    @Override
    public void run() {
        // The buffer is reused for every read, so a callback must copy whatever it keeps before
        // returning.
        byte[] buffer = new byte[8192];
        try {
            int count;
            while ((count = socket.getInputStream().read(buffer)) > 0) {
                ByteBuffer data = ByteBuffer.wrap(buffer, 0, count);
                // A callback that sets another one leaves the rest of the data to it
                for (DataCallback callback = dataCallback; callback != null; callback = dataCallback) {
                    callback.onData(this, data);
                    // An unchanged callback has kept the rest of the chunk. A callback set to null
                    // ends the loop and drops the remaining bytes.
                    if (callback == dataCallback) break;
                }
            }
        } catch (Exception e) {
            // A close from another thread makes the read throw, and that case isn't printed.
            if (!socket.isClosed()) e.printStackTrace();
        }
        close();
    }

    @Override
    public synchronized void write(byte[] data) throws IOException {
        socket.getOutputStream().write(data);
        socket.getOutputStream().flush();
    }

    public void close() {
        // Clearing the callback first stops the read loop from handing on any more data.
        dataCallback = null;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
