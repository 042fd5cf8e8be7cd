/*
 * Wraps a GVideoPlayer's media player for seeking and readiness checks.
 */
package app.player.control;

import com.player.views.GVideoPlayer;

/** The position control of a player. */
public class PlayerController {
    public final GVideoPlayer player;

    public PlayerController(GVideoPlayer player) {
        this.player = player;
    }

    public void setPosition(int position) {
        player.mediaPlayer.seekTo(position);
    }

    /** Whether the player knows the item's duration. */
    public boolean isReady() {
        // Null-safe, unlike setPosition. A stream with no known duration reports not ready.
        return player.mediaPlayer != null && player.mediaPlayer.getDuration() > 0;
    }
}
