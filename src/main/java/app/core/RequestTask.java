package app.core;

import b.b.k.k;

public class RequestTask implements Runnable {
    public final String url;

    public RequestTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        try {
            k.i.g(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
