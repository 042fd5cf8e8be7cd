/*
 * Holds one playable channel: its name, EPG id, group, stream addresses and a list of program
 * schedules. The channel is built from a JSON object and written back with toJson. The JSON
 * constructor splits combined address entries and seeds seven schedule slots. This gives
 * getCurrentTitle and getNextTitle, which both read slot 6, something to read before real
 * schedules arrive. The static helpers cast plain Object arguments to player, view, activity and
 * builder types, and each forwards a single call.
 */
package app.channel;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.player.control.PlayerController;
import app.core.NetUtils;

import com.player.activity.PlayerActivity;
import com.player.views.GVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import nplus.n.p.NPStringFogPlus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class Channel {
    public String name;
    public String epgId;
    public String groupName;
    /**
     * Addresses in source order; when ChannelGroup merges a repeated EPG id, the repeat's
     * addresses are appended after this channel's own.
     */
    public ArrayList<String> urls = new ArrayList<>();
    public ArrayList<String> aliases = new ArrayList<>();
    public boolean favored = false;
    public int index;
    /**
     * Seven slots after JSON construction and one after the no-arg constructor; the title getters
     * read only index 6.
     */
    public List<ProgramSchedule> schedules = new ArrayList<>();
    public String logoUrl = "";
    public boolean loaded = false;

    public static boolean enabled = true;

    /**
     * Each static helper below casts its Object parameters to a concrete type before delegating,
     * so an argument of the wrong type fails with ClassCastException at the cast.
     */
    public static void setBufferingListener(Object player, Object listener) {
        ((IMediaPlayer) player).setOnBufferingUpdateListener((IMediaPlayer.OnBufferingUpdateListener) listener);
    }

    public static int itemCount(Object state) {
        return ((RecyclerView.State) state).getItemCount();
    }

    public static StringBuilder appendInt(Object builder, int value) {
        return ((StringBuilder) builder).append(value);
    }

    // Builds a string from a slice of the array, each value XOR-ed with the key
    public static String decodeChars(short[] data, int offset, int length, int key) {
        // Reads length values starting at offset and XORs each with key, keeping the low 16 bits
        // as a char; for example, value 0x41 with key 1 gives 0x40, '@'. offset plus length must
        // stay within data, or the read throws ArrayIndexOutOfBoundsException.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (data[offset + i] ^ key);
        }
        return new String(chars);
    }

    public static void setVideoPath(Object player, Object path) {
        ((GVideoPlayer) player).setVideoPath((String) path);
    }

    public static int zero() {
        return 0;
    }

    public static View findView(Object activity, int id) {
        return ((Activity) activity).findViewById(id);
    }

    public static void resetPlayer(Object player) {
        ((IMediaPlayer) player).reset();
    }

    public static boolean handleTouch(Object detector, Object event) {
        return ((GestureDetector) detector).onTouchEvent((MotionEvent) event);
    }

    public static int viewTop(Object view) {
        return ((View) view).getTop();
    }

    public static void refreshChannel(Object activity) {
        ((PlayerActivity) activity).refreshChannel();
    }

    public static void setControllerPosition(Object controller, int position) {
        ((PlayerController) controller).setPosition(position);
    }

    public static void updateUi(Object activity) {
        ((PlayerActivity) activity).updateUi();
    }

    public String getCurrentTitle() {
        // Fewer than seven slots, as after the no-arg constructor, returns the fixed fallback
        // string instead of reading slot 6.
        if(schedules.size() < 7) {
            return NPStringFogPlus.decode(new byte[]{});
        }
        ProgramSchedule schedule = schedules.get(6);
        return schedule.currentTitle();
    }

    public String getNextTitle() {
        if(schedules.size() < 7) {
            return NPStringFogPlus.decode(new byte[]{});
        }
        ProgramSchedule schedule = schedules.get(6);
        // indexOfCurrent returns -1 only for an empty schedule and otherwise falls back to the
        // last entry. So when no entry matches the current time there is no next entry, and the
        // fallback is returned.
        int i = schedule.indexOfCurrent();
        if(i == -1) return NPStringFogPlus.decode(new byte[]{});
        if(i < schedule.size()-1) {
            return schedule.get(i+1).title;
        }
        else {
            return NPStringFogPlus.decode(new byte[]{});
        }
    }

    public Channel() {
        // Only one slot is added here, so both title getters return their fallback until schedules
        // is replaced.
        schedules = new ArrayList<>();
        schedules.clear();
        ProgramSchedule temp = new ProgramSchedule();
        schedules.add(temp);
    }

    public Channel(JSONObject channelJsonObject) {
        try {
            this.name = (channelJsonObject.optString(NPStringFogPlus.decode(new byte[]{})));
            this.epgId = (channelJsonObject.optString(NPStringFogPlus.decode(new byte[]{})));
            JSONArray url_arrays = channelJsonObject.optJSONArray(NPStringFogPlus.decode(new byte[]{}));
            for (int i = 0; i < url_arrays.length(); i++) {
                String url = url_arrays.optString(i).trim();
                NetUtils.containsBlockedKeyword(url);
                // One entry may hold several addresses joined by a separator
                if(url.contains(NPStringFogPlus.decode(new byte[]{}))) {
                    // split treats the separator as a regular expression; blank pieces, such as
                    // those between doubled separators, are dropped.
                    String sub_urls[] = url.split(NPStringFogPlus.decode(new byte[]{}));
                    for(String sub_url: sub_urls) {
                        if(!sub_url.trim().isEmpty()) {
                            urls.add(sub_url.trim());
                        }
                    }
                }
                else {
                    urls.add(url.trim());
                }
            }
        } catch (Exception e) {
            // optJSONArray returns null when the key is absent, so a missing address array throws
            // at length() and ends up here. name and epgId are then reset to fixed values, while
            // any addresses already added stay in the list.
            e.printStackTrace();
            name = NPStringFogPlus.decode(new byte[]{});
            epgId = NPStringFogPlus.decode(new byte[]{});
        }
        schedules.clear();
        // One ProgramSchedule object fills all seven slots, so a change made through any index
        // shows through every other; it holds a single placeholder entry.
        ProgramEntry dummy = new ProgramEntry(NPStringFogPlus.decode(new byte[]{}), NPStringFogPlus.decode(new byte[]{}), NPStringFogPlus.decode(new byte[]{}));
        ProgramSchedule temp = new ProgramSchedule();
        temp.add(dummy);
        schedules.add(temp);
        schedules.add(temp);
        schedules.add(temp);
        schedules.add(temp);
        schedules.add(temp);
        schedules.add(temp);
        schedules.add(temp);

    }

    /**
     * Writes only name, epgId and the address list; favored, group, logo and schedules are not
     * saved. Returns null if a put throws.
     */
    public JSONObject toJson() {
        try {
            JSONObject object = new JSONObject();
            object.put(NPStringFogPlus.decode(new byte[]{}), name);
            object.put(NPStringFogPlus.decode(new byte[]{}), epgId);
            JSONArray array = new JSONArray();
            for(String url: urls) {
                array.put(url);
            }
            object.put(NPStringFogPlus.decode(new byte[]{}), array);
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
