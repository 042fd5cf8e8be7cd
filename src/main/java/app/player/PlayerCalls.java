/*
 * Wraps single calls on player, settings, view and activity objects in static methods that take
 * Object parameters. Each method casts its arguments to the expected type before the call, so a
 * wrong type throws ClassCastException. An instance also acts as a Runnable that forwards to the
 * activity's onTimeout. xorToString turns a slice of a short array into a string.
 */
package app.player;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import app.player.control.PlayerController;

import com.anymediacloud.iptv.standard.ForceTV;
import com.player.activity.PlayerActivity;
import com.player.views.GVideoPlayer;

import setting.MySettings;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public final class PlayerCalls implements Runnable {
    private final  PlayerActivity activity;

    /**
     * Returns the same constant on every call.
     */
    public static int getKeyCode() {
        return -5730;
    }

    public static boolean isReverseSwitch(Object settings) {
        return ((MySettings)settings).isReverseSwitchStyle();
    }

    public static void invokeRefresh(Object activity) {
        ((PlayerActivity) activity).refresh();
    }

    public static void startForceTV(Object forceTV, int count) {
        ((ForceTV)forceTV).start(count);
    }

    /**
     * name must be a String; the value is set as a long option under the given category.
     */
    public static void setPlayerOption(Object ijkPlayer, int category, Object name, long value) {
        ((IjkMediaPlayer)ijkPlayer).setOption(category, (String)name, value);
    }

    public static void startPlayer(Object iMediaPlayer) {
        ((IMediaPlayer)iMediaPlayer).start();
    }

    public static void setBackground(Object rl, Object d) {
        ((RelativeLayout)rl).setBackground((Drawable)d);
    }

    public static void setErrorListener(Object gv, Object listener) {
        ((GVideoPlayer)gv).setOnErrorListener((IMediaPlayer.OnErrorListener)listener);
    }

    /**
     * Returns the result of the activity's checkSelfPermission unchanged; that method exists only
     * from Android API level 23.
     */
    public static int checkPermission(Object o, Object perm) {
        return ((Activity)o).checkSelfPermission((String)perm);
    }

    public static void setTouchListener(Object surfaceView, Object listener) {
        ((SurfaceView) surfaceView).setOnTouchListener((View.OnTouchListener)listener);
    }

    public static boolean isReady(Object controller) {
        return ((PlayerController)controller).isReady();
    }

    public PlayerCalls(PlayerActivity activity) {
        this.activity = activity;
    }

    public static void invokeReload(Object activity) {
        ((PlayerActivity) activity).reload();
    }

    /**
     * Static flag shared by every caller; no method in this class reads or writes it.
     */
    public static boolean active;

    /**
     * Each run calls the activity's onTimeout on whatever thread executes it.
     */
    @Override
    public final void run() {
        activity.onTimeout();
    }

    // Decodes a string by XOR-ing each value of the slice with the key
    public static String xorToString(short[] input, int index, int length, int key) {
        // The cast keeps the low 16 bits: input value 0x61 with key 0x20 gives 0x41, 'A'; if index
        // plus length passes the array end, it throws.
        char[] result = new char[length];
        for(int i = 0;i < length;i++)
            result[i] = (char) (input[index + i] ^ key);
        return new String(result);
    }
}
