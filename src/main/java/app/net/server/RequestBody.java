/*
 * Holds a request body as bytes once its DataSource has delivered all of them.
 */
package app.net.server;

import app.net.io.DataSource;

import java.nio.charset.StandardCharsets;

/** A request body of a text, JSON or form type, read whole as text before the handler runs. */
public class RequestBody {
    public final String contentType;
    public byte[] data = new byte[0];

    public RequestBody(String contentType) {
        this.contentType = contentType;
    }

    /** Whether the body is read whole before the handler runs. */
    public boolean isComplete() {
        return true;
    }

    public void parse(DataSource source, DataSource.EndCallback callback) {
        // parse must run before the source receives its last byte, because it replaces the
        // source's end callback. data stays empty until then.
        source.endCallback = e -> {
            data = source.bytes.toByteArray();
            callback.onCompleted(e);
        };
    }

    public String text() {
        // Decoded as UTF-8 regardless of any charset named in contentType.
        return new String(data, StandardCharsets.UTF_8);
    }
}
