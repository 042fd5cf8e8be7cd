package app.player.channel;

import app.channel.Channel;
import app.channel.ChannelGroup;

import java.util.ArrayList;

/**
 * Groups of channels, in which the current channel is picked by ChannelState's group and channel
 * indices.
 */
public class ChannelList extends ArrayList<ChannelGroup> {
    public Channel getCurrent() {
        // An index out of range throws IndexOutOfBoundsException.
        return get(ChannelState.groupIndex).channels.get(ChannelState.channelIndex);
    }
}
