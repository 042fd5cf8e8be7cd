/*
 * Builds a channel group from JSON by creating a Channel for each element of the group's channel
 * array. Repeats of the same EPG id are folded into the first one. Favorite status comes from the
 * stored settings and is checked only for first occurrences, which go into both channels and
 * favorites.
 */
package app.channel;

import android.content.Context;

import java.util.ArrayList;

import nplus.n.p.NPStringFogPlus;

import org.json.JSONArray;
import org.json.JSONObject;

import setting.MySettings;

public class ChannelGroup {
    public String name;
    public String title = "";

    public ArrayList<Channel> channels = new ArrayList<>();

    public ArrayList<Channel> favorites = new ArrayList<>();


    public ChannelGroup() {
    }

    public ChannelGroup(Context context, JSONObject groupJson) {

        MySettings mSettings = new MySettings(context);
        name = groupJson.optString(NPStringFogPlus.decode(new byte[]{}));
        title = groupJson.optString(NPStringFogPlus.decode(new byte[]{}));
        // This array is required: optJSONArray gives null when the key is missing, and length()
        // then throws out of the constructor.
        JSONArray channelArray = groupJson.optJSONArray(NPStringFogPlus.decode(new byte[]{}));
        for (int i = 0; i < channelArray.length(); i++) {
            Channel channel = new Channel(channelArray.optJSONObject(i));
            channel.groupName = this.name;
            int index = -1;
            // Linear search by epgId; for example, ids A, B, A give channels [A, B], with the
            // second A's addresses appended to the first A.
            for(int ch = 0; ch < channels.size(); ch++) {
                Channel tempChannel = channels.get(ch);
                if(tempChannel.epgId.equals(channel.epgId)) {
                    index = ch;
                    break;
                }
            }
            if(index == -1) {
                this.channels.add(channel);

                if(mSettings.isChannelFavored(channel)) {
                    this.favorites.add(channel);
                    channel.favored = true;
                }

            }
            else {
                // Same channel listed twice: merge its addresses into the first one
                channels.get(index).urls.addAll(channel.urls);
            }
        }
    }
}
