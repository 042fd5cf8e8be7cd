/*
 * Marks a request body of a non-text type by reporting it as never complete, unlike RequestBody.
 */
package app.net.server;

/** A body of another type: the handler runs at once, and the raw bytes come in after. */
public class FallbackBody extends RequestBody {
    public FallbackBody(String contentType) {
        super(contentType);
    }

    @Override
    public boolean isComplete() {
        return false;
    }
}
