/*
 * Wraps the app's private "settings" SharedPreferences with typed getters and savers. Each saver
 * writes one key or a few keys through apply(), which updates the in-memory values at once and
 * writes to disk in the background, so a get right after a save already sees the new value.
 * Per-channel values use keys made of a prefix plus the channel's epgId, so channels with the same
 * epgId share their favourite flag and address index. get() builds a new wrapper each call; the
 * platform returns one SharedPreferences object per name, so all wrappers see the same values.
 */
package setting;

import android.content.Context;
import android.content.SharedPreferences;

import app.channel.Channel;

import com.player.activity.MyApplication;

public class MySettings {
    // Keys of the on/off settings, in the order the settings menu lists them
    public static final String[] SWITCHES = {"showNetSpeed", "showTime", "reverseSwitchStyle", "rememberPlay", "rememberUrlIndex"};
    // Base64 of the deflated empty config
    public static final String EMPTY_CONFIG = "eJwDAAAAAAE=";

    public final SharedPreferences prefs;

    public MySettings(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Needs MyApplication.instance to be set already; nothing is cached, so calling this
     * repeatedly is cheap but makes a new object every time.
     */
    public static MySettings get() {
        return new MySettings(MyApplication.instance);
    }

    public String getChannelUrl() {
        return prefs.getString("channelUrl", "");
    }

    public void saveChannelUrl(String url) {
        prefs.edit().putString("channelUrl", url).apply();
    }

    public void saveHost(String host) {
        prefs.edit().putString("host", host).apply();
    }

    public String getSplashPng() {
        return prefs.getString("splashPng", "");
    }

    public void saveSplashPng(String url) {
        prefs.edit().putString("splashPng", url).apply();
    }

    public String getUserAgent() {
        return prefs.getString("userAgent", "");
    }

    public void saveUserAgent(String userAgent) {
        prefs.edit().putString("userAgent", userAgent).apply();
    }

    public String getEncodedConfig() {
        // Falls back to EMPTY_CONFIG, so callers always get Base64 text to decode, even before any
        // config was saved.
        return prefs.getString("config", EMPTY_CONFIG);
    }

    public String getEpgUrl() {
        return prefs.getString("epgUrl", "");
    }

    public void saveEpgUrl(String url) {
        prefs.edit().putString("epgUrl", url).apply();
    }

    public boolean isChannelFavored(Channel channel) {
        // A channel never marked reads false; the key is built from epgId alone, so the group or
        // list a channel belongs to plays no part.
        return prefs.getBoolean("favored_" + channel.epgId, false);
    }

    public void saveChannelFavored(Channel channel, boolean favored) {
        prefs.edit().putBoolean("favored_" + channel.epgId, favored).apply();
    }

    /**
     * These getters read SWITCHES by position, so reordering the array changes which setting each
     * getter returns; toggle takes the key text itself.
     */
    public boolean isShowNetSpeed() {
        return prefs.getBoolean(SWITCHES[0], false);
    }

    public boolean isShowTime() {
        return prefs.getBoolean(SWITCHES[1], false);
    }

    public boolean isReverseSwitchStyle() {
        return prefs.getBoolean(SWITCHES[2], false);
    }

    public boolean isRememberPlay() {
        return prefs.getBoolean(SWITCHES[3], false);
    }

    public boolean isRememberURLIndex() {
        return prefs.getBoolean(SWITCHES[4], false);
    }

    /** Turns an on/off setting over and returns its new value. */
    public boolean toggle(String key) {
        // A key never written counts as false, so the first toggle returns true: on a fresh
        // install, toggle(SWITCHES[0]) turns the net speed display on.
        boolean on = !prefs.getBoolean(key, false);
        prefs.edit().putBoolean(key, on).apply();
        return on;
    }

    public int getSeekPos(String id) {
        // Defaults to 0 when nothing is saved; the id is used as given, so each distinct text has
        // its own position.
        return prefs.getInt("seekPos_" + id, 0);
    }

    public void saveSeekPos(String id, int position) {
        prefs.edit().putInt("seekPos_" + id, position).apply();
    }

    public int getUrlIndex(Channel channel) {
        return prefs.getInt("urlIndex_" + channel.epgId, 0);
    }

    public void saveUrlIndex(Channel channel, int index) {
        prefs.edit().putInt("urlIndex_" + channel.epgId, index).apply();
    }

    /** When the booked programme starts, in seconds. */
    public long getAppointTs() {
        return prefs.getLong("appointTs", 0);
    }

    /** 1: the group index, 2: the channel index of the booked programme. */
    public int getAppointment(int which) {
        // which is appended to the key as is, so only 1 and 2 are ever written (by
        // saveAppointment); any other value reads the default 0.
        return prefs.getInt("appointment" + which, 0);
    }

    public void saveAppointment(long ts, int group, int channel) {
        // All three values go into one edit, so they are applied together; after clearAppointment,
        // the time and both indexes read their default 0.
        prefs.edit().putLong("appointTs", ts).putInt("appointment1", group).putInt("appointment2", channel).apply();
    }

    public void clearAppointment() {
        prefs.edit().remove("appointTs").remove("appointment1").remove("appointment2").apply();
    }
}
