// Stand-in for ijkplayer's native media player, a renderer that can't load here. It decodes nothing:
// it keeps the player's state and, on prepareAsync, tells its listeners prepared or error from whether
// the data source (a URL, sent with the "user_agent" option, or a file) can be opened.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Playback is simulated with the uptime clock: start sets startedAt so getCurrentPosition counts
 * up from the saved position, pause and seekTo freeze or move it, and release, reset and stop each
 * call the next.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;

    public final Map<String, String> options = new HashMap<>();
    public String dataSource;
    public boolean prepared;
    public boolean playing;
    public long position;
    public long startedAt;
    public OnPreparedListener onPreparedListener;
    public OnErrorListener onErrorListener;
    public OnBufferingUpdateListener onBufferingUpdateListener;

    /**
     * The category is ignored, so a name set under two categories keeps only the last value,
     * unlike ijkplayer, which keeps options per category.
     */
    public void setOption(int category, String name, long value) {
        options.put(name, String.valueOf(value));
    }

    public void setOption(int category, String name, String value) {
        options.put(name, value);
    }

    @Override
    public void setDataSource(String path) {
        dataSource = path;
    }

    @Override
    public void prepareAsync() {
        String path = dataSource;
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean opened;
            try {
                InputStream in;
                if (path.contains("://")) {
                    URLConnection connection = new URL(path).openConnection();
                    connection.setRequestProperty("User-Agent", options.getOrDefault("user_agent", ""));
                    in = connection.getInputStream();
                } else {
                    in = new FileInputStream(path);
                }
                in.close();
                opened = true;
            } catch (Exception e) {
                opened = false;
            }
            boolean ok = opened;
            handler.post(() -> {
                if (ok && onPreparedListener != null) {
                    prepared = true;
                    if (onBufferingUpdateListener != null) onBufferingUpdateListener.onBufferingUpdate(this, 100);
                    onPreparedListener.onPrepared(this);
                } else if (!ok && onErrorListener != null) {
                    onErrorListener.onError(this, 1, 0);
                }
            });
        }).start();
    }

    @Override
    public void start() {
        if (prepared && !playing) {
            startedAt = SystemClock.uptimeMillis() - position;
            playing = true;
        }
    }

    @Override
    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    @Override
    public void reset() {
        stop();
        dataSource = null;
        position = 0;
    }

    @Override
    public void release() {
        reset();
        onPreparedListener = null;
        onErrorListener = null;
        onBufferingUpdateListener = null;
    }

    @Override
    public void seekTo(long msec) {
        position = msec;
        startedAt = SystemClock.uptimeMillis() - msec;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getCurrentPosition() {
        return playing ? SystemClock.uptimeMillis() - startedAt : position;
    }

    /** Nothing is decoded, so no duration is known. */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }
}
