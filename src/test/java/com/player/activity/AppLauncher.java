/*
 * Command-line entry that runs the nested Robolectric test through JUnitCore, so the activity
 * starts inside Robolectric's sandbox, and then prints what the screen shows. main prints each
 * failure's stack trace and exits with status 1 if anything failed, 0 otherwise. When CHANNEL_URL
 * is set, it is saved before the activity is built, so the activity loads that list; otherwise the
 * setting keeps whatever it holds, empty text by default.
 */
package com.player.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.player.channel.ChannelState;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import setting.MySettings;

/**
 * Starts the app under Robolectric and prints what its screen shows:
 * CHANNEL_URL=address mvn -q test-compile exec:exec@run-app
 */
public class AppLauncher {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void start() throws InterruptedException {
            String url = System.getenv("CHANNEL_URL");
            if (url != null) new MySettings(RuntimeEnvironment.getApplication()).saveChannelUrl(url);
            PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
            // Three rounds, each of half a second of real time for the network threads followed by
            // one second of main-looper time for posted UI work and timers: about 1.5 s real and 3
            // s simulated in total.
            for (int second = 0; second < 3; second++) {
                Thread.sleep(500);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            System.out.println("clock: " + activity.clockView.getText());
            // isShown is false when the view or any ancestor is not visible, and then " (hidden)"
            // is appended.
            System.out.println("time: " + activity.timeView.getText() + (activity.timeView.isShown() ? "" : " (hidden)"));
            System.out.println("net speed: " + activity.netSpeedView.getText() + (activity.netSpeedView.isShown() ? "" : " (hidden)"));
            System.out.println("info panel: " + activity.infoView.getText());
            System.out.println("channels in the menu: " + activity.menuItems.size());
            // ChannelState is static, so it is read here directly after the run rather than
            // through the activity.
            System.out.println("playing: " + (ChannelState.playing ? "address " + ChannelState.urlIndex + " of the current channel: " + ChannelState.playUrl : "nothing"));
            System.out.println("last message: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
