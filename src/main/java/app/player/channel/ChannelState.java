package app.player.channel;

/**
 * Playback state shared as statics by the player screen and the classes it calls. playUrl starts
 * empty rather than null.
 */
public class ChannelState {
    public static long playSeconds;
    public static long matchSeconds;
    public static String playUrl = "";
    public static boolean playing;
    public static boolean live;
    // The group, the channel in the group and the address of the channel being played
    public static int groupIndex;
    public static int channelIndex;
    public static int urlIndex;
}
