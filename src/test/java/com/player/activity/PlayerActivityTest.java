/*
 * Robolectric tests of PlayerActivity, end to end. Before each test, LIST is served from a
 * LocalServer, its address is saved as the channel URL, and the activity is built and set up; the
 * test then waits until the list has loaded. ChannelState and PlayerActivity.channelList are
 * static, so they are reset first; otherwise a position or list from an earlier test would carry
 * over. Tests press keys, post handler messages, click menus and dialogs, or dispatch touches,
 * then check ChannelState, the player's data source, views and saved settings.
 */
package com.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import app.core.LocalServer;
import app.player.channel.ChannelState;

import com.player.views.GVideoPlayer;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import setting.MySettings;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

// The code's strings are hidden (empty): the list's keys are "", and an entry of addresses is split into characters
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * Two groups: the first holds channels "ab" (addresses a and b), "c" and "d"; the second holds
     * "e". The menu lists all four channels, one item each.
     */
    static final String LIST = "[{\"\": [{\"\": [\"ab\"]}, {\"\": [\"c\"]}, {\"\": [\"d\"]}]}, {\"\": [{\"\": [\"e\"]}]}]";

    MySettings settings = new MySettings(RuntimeEnvironment.getApplication());
    LocalServer server;
    ActivityController<PlayerActivity> controller;
    PlayerActivity activity;

    @Before
    public void start() throws Exception {
        ChannelState.groupIndex = ChannelState.channelIndex = ChannelState.urlIndex = 0;
        ChannelState.playing = false;
        PlayerActivity.channelList = null;
        server = new LocalServer(LIST);
        settings.saveChannelUrl(server.url("/list"));
        controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        activity = controller.get();
        idleUntil(() -> PlayerActivity.channelList != null);
    }

    @After
    public void stop() {
        server.close();
    }

    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds, each a 50 ms real sleep for network threads plus a main-looper idle,
        // about 5 s in all; the final assert fails the test if the condition still doesn't hold.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void startShowsTheClockAndRunsTheTicker() {
        long seconds = ChannelState.playSeconds;
        // 2.1 s of looper time lets a once-a-second ticker fire twice, so playSeconds must grow by
        // exactly 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(seconds + 2, ChannelState.playSeconds);
        assertTrue(activity.clockView.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void channelListLoadsAndPlays() {
        assertEquals(2, PlayerActivity.channelList.size());
        assertEquals(4, activity.menuItems.size());
        assertTrue(ChannelState.playing);
        assertEquals("a", ChannelState.playUrl);
        // The first address of the first channel goes straight into the player as its data source.
        assertEquals("a", ((IjkMediaPlayer) activity.videoPlayer.mediaPlayer).dataSource);
        assertTrue(activity.infoView.getText().toString().startsWith("[\"ab\"]\nNow: "));
    }

    @Test
    public void message1003Reloads() throws Exception {
        // Changing the body before the reload makes the refetch return a single channel, "x".
        server.body = "[{\"\": [{\"\": [\"x\"]}]}]";
        activity.handler.sendEmptyMessage(1003);
        idleUntil(() -> activity.menuItems.size() == 1);
        assertEquals("x", ChannelState.playUrl);
    }

    @Test
    public void timeoutMovesToTheNextAddressWhenNotStarted() throws Exception {
        // Turns the remember-address-index switch on, so the index the timeout moves to is saved
        // for the channel.
        settings.toggle(MySettings.SWITCHES[4]);
        // Address "a" is not reachable and never started, so the timeout moves to index 1, "b",
        // and saves 1.
        activity.timeout.run();
        assertEquals("b", ChannelState.playUrl);
        assertEquals(1, settings.getUrlIndex(PlayerActivity.channelList.getCurrent()));

        // An address that opens starts playing and stays
        PlayerActivity.channelList.getCurrent().urls.set(1, server.url("/stream"));
        activity.playChannel();
        idleUntil(() -> activity.videoPlayer.mediaPlayer.isPlaying());
        // A timeout while the player is playing keeps the current address, so urlIndex stays 1.
        activity.timeout.run();
        assertEquals(1, ChannelState.urlIndex);
    }

    @Test
    public void keysSwitchChannelBothWays() {
        // Up moves from channel 0 to channel 1 ("c"); Down brings it back to 0, and Down again
        // wraps to the group's last channel, "d". After the reverse switch, Up moves backwards,
        // from "d" to "c".
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, null);
        assertEquals("c", ChannelState.playUrl);
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, null);
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, null);
        assertEquals("d", ChannelState.playUrl);
        settings.toggle(MySettings.SWITCHES[2]);
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, null);
        assertEquals("c", ChannelState.playUrl);
    }

    @Test
    public void okKeyShowsTheMenuPanelWhoseChannelsPlayAndAreMarked() {
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);
        assertTrue(PlayerActivity.menuPanel.isShowing());
        ListView list = (ListView) ((ViewGroup) PlayerActivity.menuPanel.findViewById(android.R.id.content)).getChildAt(0);
        // Position 3 is "e", so the list counts items across groups in order: the three channels
        // of group 0, then group 1.
        list.performItemClick(null, 3, 0);
        assertEquals("e", ChannelState.playUrl);
        // A long click on position 1 marks channel "c" as favoured, and its item text gains a
        // leading star.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        assertTrue(settings.isChannelFavored(PlayerActivity.channelList.get(0).channels.get(1)));
        assertEquals("\u2605 [\"c\"]", list.getAdapter().getItem(1));
        activity.onKeyDown(KeyEvent.KEYCODE_INFO, null);
        assertTrue(PlayerActivity.infoPanel.isShowing());
    }

    @Test
    public void settingsDialogSavesThroughItsListener() throws Exception {
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        // Item 0 opens a text input for the channel URL.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText(server.url("/other"));
        // The positive button saves the address and reloads, so the second logged request goes to
        // "/other".
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.url("/other"), settings.getChannelUrl());
        idleUntil(() -> server.requests.size() == 2);
        assertTrue(server.requests.get(1).startsWith("/other "));

        activity.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        // Item 5 toggles the net speed switch; one second of looper time lets the view's
        // visibility follow.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(settings.isShowNetSpeed());
        assertEquals(View.VISIBLE, activity.netSpeedView.getVisibility());
    }

    @Test
    public void appointmentPlaysItsChannelAndShowsBothPanels() {
        // An appointment for the current second, on group 1, channel 0: within a second of looper
        // time it plays "e", opens both panels and clears the booking, so its time reads 0.
        settings.saveAppointment(System.currentTimeMillis() / 1000, 1, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, ChannelState.groupIndex);
        assertEquals("e", ChannelState.playUrl);
        assertTrue(PlayerActivity.menuPanel.isShowing());
        assertTrue(PlayerActivity.infoPanel.isShowing());
        assertEquals(0, settings.getAppointTs());
    }

    @Test
    public void floatingWindowOpensMovesOnDragAndClosesOnTap() {
        // Leaving the app (pause, then the user-leaving hint) opens the floating window and pauses
        // the main player.
        controller.pause().userLeaving();
        assertTrue(activity.floating);
        assertFalse(activity.videoPlayer.mediaPlayer.isPlaying());
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.windowManager)).getViews();
        // The last view added to the window manager is the floating player, which plays the same
        // address "a".
        GVideoPlayer floating = (GVideoPlayer) windows.get(windows.size() - 1);
        assertEquals("a", ((IjkMediaPlayer) floating.mediaPlayer).dataSource);

        // A drag from (10, 10) to (60, 40) moves the window by the finger's change: x = 60 − 10 =
        // 50, y = 40 − 10 = 30. Because it moved, the window stays open.
        floating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 40, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 40, 0));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) floating.getLayoutParams();
        assertEquals(50, params.x);
        assertEquals(30, params.y);
        assertTrue(activity.floating);

        // A down and an up at the same point, with no move between, count as a tap and close the
        // window.
        floating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 40, 0));
        // After closing, the tap looks up a hidden (empty) service name and gets no service
        assertThrows(NullPointerException.class, () -> floating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 40, 0)));
        assertFalse(activity.floating);
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(activity.windowManager)).getViews().contains(floating));
    }

    @Test
    public void tvbusAddressPlaysWhatTheEngineGives() {
        PlayerActivity.channelList.getCurrent().urls.set(0, "tvbus://abc");
        activity.playChannel();
        assertEquals("tvbus://abc", ChannelState.playUrl);
        shadowOf(Looper.getMainLooper()).idle();
        // The engine's answer is read under a hidden key: an empty address
        assertEquals(activity.preparedResult, ChannelState.playUrl);

        // Hands the listener an answer as the engine would, carrying the local server's URL; the
        // player then opens that URL.
        activity.tvCore.listener.onPrepared("{\"\": \"" + server.url("/local") + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.url("/local"), ((IjkMediaPlayer) activity.videoPlayer.mediaPlayer).dataSource);
    }
}
