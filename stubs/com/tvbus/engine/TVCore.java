// Stand-in for the TVBus P2P engine (native code, not available here). It joins no peers: a start
// answers onPrepared with JSON text carrying the local address the engine would serve the stream on.
package com.tvbus.engine;

import org.json.JSONObject;

public class TVCore {
    public static final String LOCAL_ADDRESS = "http://127.0.0.1:8902/";

    public TVListener listener;

    public void setTVListener(TVListener listener) {
        this.listener = listener;
    }

    public void start(String url) {
        listener.onPrepared("{\"hls\":" + JSONObject.quote(LOCAL_ADDRESS + url.replaceFirst("^tvbus://", "")) + "}");
    }
}
