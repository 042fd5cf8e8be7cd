/*
 * A SurfaceView that owns at most one IMediaPlayer at a time. setVideoPath releases the previous
 * player, builds an IjkMediaPlayer that sends the saved user agent, and prepares it
 * asynchronously. The prepare callback starts playback and then forwards to onPreparedListener.
 * The other methods act on whichever player is current, and do nothing (or report 0) when none is
 * open.
 */
package com.player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import setting.MySettings;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class GVideoPlayer extends SurfaceView {
    public IMediaPlayer mediaPlayer;
    public IMediaPlayer.OnErrorListener onErrorListener;
    public IMediaPlayer.OnPreparedListener onPreparedListener;

    public GVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Opens a new player on the address; it starts when prepared. */
    public void setVideoPath(String path) {
        release();
        IjkMediaPlayer player = new IjkMediaPlayer();
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user_agent", MySettings.get().getUserAgent());
        player.setOnPreparedListener(mp -> {
            mp.start();
            // onPreparedListener is read when preparation finishes, so a listener set after
            // setVideoPath is still called.
            if (onPreparedListener != null) onPreparedListener.onPrepared(mp);
        });
        // The error listener is read now, not later, so setOnErrorListener only reaches players
        // opened after it is called.
        player.setOnErrorListener(onErrorListener);
        player.setDataSource(path);
        mediaPlayer = player;
        player.prepareAsync();
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void stopPlayback() {
        if (mediaPlayer != null) mediaPlayer.stop();
    }

    public void release() {
        if (mediaPlayer != null) mediaPlayer.release();
        // Cleared even when already null, so release may be called twice and later calls see no
        // player.
        mediaPlayer = null;
    }

    public long getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }
}
