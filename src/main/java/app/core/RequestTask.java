/*
 * Runs a GET of a fixed address on whichever thread runs it, discarding the body and printing any
 * error.
 */
package app.core;

public class RequestTask implements Runnable {
    public final String url;

    public RequestTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        try {
            Helpers.httpGet(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
