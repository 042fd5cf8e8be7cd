/*
 * Refreshes player state once per second on the activity's handler and shows it. Each tick updates
 * play counters and computes bytes received since the last tick from TrafficStats. It shows or
 * hides the speed and clock text according to settings and saves the position of non-live playback
 * when remembering is on. It also fires a due channel appointment, then reposts itself through the
 * shared static PlayerActivity.speedMonitor.
 */
package app.player;

import android.net.TrafficStats;
import android.view.View;

import app.player.channel.ChannelState;

import com.player.activity.PlayerActivity;

import java.util.Date;
import java.util.Locale;

import nplus.n.p.NPStringFogPlus;

import setting.MySettings;

public class SpeedMonitor
        implements Runnable
{
    public final PlayerActivity activity;

    /**
     * Device-wide received-byte total at the previous tick; it is seeded in the constructor, so
     * the first delta covers only the time since construction.
     */
    public long lastRxBytes;

    public SpeedMonitor(PlayerActivity activity)
    {
        this.activity = activity;
        lastRxBytes = TrafficStats.getTotalRxBytes();
    }

    @Override
    public void run()
    {
        // playSeconds counts every tick, while matchSeconds counts only ticks where the play URL
        // contains a fixed marker.
        ChannelState.playSeconds = (1L + ChannelState.playSeconds);

        if (ChannelState.playUrl.contains(NPStringFogPlus.decode(new byte[]{}))) {
            ChannelState.matchSeconds = (1L + ChannelState.matchSeconds);
        }

        // The delta covers one tick, so it is bytes per second only while ticks stay one second
        // apart.
        PlayerActivity.rxBytesPerSecond = (TrafficStats.getTotalRxBytes() - lastRxBytes);
        lastRxBytes = TrafficStats.getTotalRxBytes();
        String netSpeed;
        // Under 1024 bytes a fixed text is shown; otherwise the value is shown in megabytes, so
        // 2,097,152 bytes gives 2.0 before formatting.
        if (PlayerActivity.rxBytesPerSecond < 1024.0)
            netSpeed = NPStringFogPlus.decode(new byte[]{});
        else
            netSpeed = String.format(Locale.CHINA, NPStringFogPlus.decode(new byte[]{}), (PlayerActivity.rxBytesPerSecond / 1024.0D / 1024.0D)) + NPStringFogPlus.decode(new byte[]{});

        if (activity.settings.isShowNetSpeed()) {
            activity.netSpeedView.setText(netSpeed);
            activity.netSpeedView.setVisibility(View.VISIBLE);
        } else {
            activity.netSpeedView.setVisibility(View.GONE);
        }

        // Applies only to non-live playback with remember-play on; the position comes from
        // whichever player is shown and is stored under the current channel's epgId.
        if (ChannelState.playing && !ChannelState.live && MySettings.get().isRememberPlay()) {
            int position;
            if (activity.videoPlayer.isShown()) {
                position = (int)activity.videoPlayer.getCurrentPosition();
            } else {
                position = activity.secondaryPlayer.getCurrentPosition();
            }
            MySettings.get().saveSeekPos(PlayerActivity.channelList.getCurrent().epgId, position);
        }

        String dateStr = activity.timeFormat.format(new Date());
        // The clock is shown when its setting is on or when either panel is open.
        if ((activity.settings.isShowTime()) || (PlayerActivity.menuPanel.isShowing()) || (PlayerActivity.infoPanel.isShowing())) {
            activity.timeView.setText(dateStr);
            activity.timeView.setVisibility(View.VISIBLE);
        } else {
            activity.timeView.setVisibility(View.GONE);
        }

        activity.clockView.setText(dateStr);

        long appTs = activity.settings.getAppointTs();
        // The appointment fires when its stored epoch second is within 3 s of now: stored 1000 and
        // now 1002 gives 2 < 3, so the window holds seconds 998 to 1002.
        if (Math.abs(appTs - System.currentTimeMillis() / 1000L) < 3L) {
            int group = activity.settings.getAppointment(1);
            int channel = activity.settings.getAppointment(2);
            try {
                activity.select(group, channel);
                if (!PlayerActivity.menuPanel.isShowing()) {
                    PlayerActivity.menuPanel.show();
                }
                if (!PlayerActivity.infoPanel.isShowing()) {
                    PlayerActivity.infoPanel.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Clearing happens even when select threw, so an appointment fires at most once and is
            // not retried.
            activity.settings.clearAppointment();
        }

        // Message 1003 is sent on every tick whose formatted time equals a fixed value.
        if (dateStr.equals(NPStringFogPlus.decode(new byte[]{})))
        {
            activity.handler.sendEmptyMessage(1003);
        }

        // The next tick is posted using the static instance, not this one, and that instance is
        // created first if it is null.
        if (PlayerActivity.speedMonitor == null) {
            PlayerActivity.speedMonitor = new SpeedMonitor(activity);
        }

        activity.handler.postDelayed(PlayerActivity.speedMonitor, 1000L);
    }
}
