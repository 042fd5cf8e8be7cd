package com.player.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import app.channel.Channel;
import app.channel.ChannelGroup;
import app.channel.ProgramSchedule;
import app.core.ChannelLoader;
import app.core.Helpers;
import app.core.NetUtils;
import app.core.EpgLoader;
import app.player.ChannelUrlDialogListener;
import app.player.DragTouchListener;
import app.player.HostDialogListener;
import app.player.PlayerCalls;
import app.player.SpeedMonitor;
import app.player.SplashDialogListener;
import app.player.TvListenerAdapter;
import app.player.UserAgentDialogListener;
import app.player.channel.ChannelList;
import app.player.channel.ChannelState;
import app.player.control.PlayerController;

import com.player.views.GVideoPlayer;
import com.tvbus.engine.TVCore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;

import setting.MySettings;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayerActivity extends Activity {
    // How long an address may take to start before the next one is tried
    public static final long TIMEOUT_MS = 10000;

    public static long rxBytesPerSecond;
    /**
     * Static so other classes can reach the channels and panels. refresh replaces it only after a
     * full, successful build.
     */
    public static ChannelList channelList;
    public static Dialog menuPanel;
    public static Dialog infoPanel;
    public static SpeedMonitor speedMonitor;

    public MySettings settings;
    public Handler handler;
    public WindowManager windowManager;
    public boolean floating;
    public GVideoPlayer videoPlayer;
    public VideoView secondaryPlayer;
    public TextView netSpeedView;
    public TextView timeView;
    public TextView clockView;
    public TextView infoView;
    public SimpleDateFormat timeFormat;
    public String preparedResult;
    public PlayerController controller;
    public PlayerCalls timeout;
    public final TVCore tvCore = new TVCore();
    // The menu panel's lines and the group and channel index of each
    public final ArrayList<String> menuItems = new ArrayList<>();
    public final ArrayList<int[]> menuPositions = new ArrayList<>();
    public ArrayAdapter<String> menuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        settings = new MySettings(this);
        // Messages to this handler reach onMessage on the main thread. The timeout, guide updates
        // and speed monitor are posted here as well.
        handler = new Handler(Looper.getMainLooper(), this::onMessage);
        windowManager = getApplicationContext().getSystemService(WindowManager.class);
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        videoPlayer = findViewById(R.id.video_player);
        secondaryPlayer = findViewById(R.id.secondary_player);
        netSpeedView = findViewById(R.id.net_speed);
        timeView = findViewById(R.id.time);
        clockView = findViewById(R.id.clock);
        controller = new PlayerController(videoPlayer);
        timeout = new PlayerCalls(this);
        // An address that fails is left for the next one a second later
        PlayerCalls.setErrorListener(videoPlayer, (IMediaPlayer.OnErrorListener) (mp, what, extra) -> {
            // Removing first leaves only one pending timeout, so the ten-second one from
            // playChannel doesn't also fire. Returning true marks the error as handled.
            handler.removeCallbacks(timeout);
            handler.postDelayed(timeout, 1000);
            return true;
        });
        // When the player is prepared, onStarted decides whether the media is live.
        videoPlayer.onPreparedListener = mp -> onStarted();

        ListView menuList = new ListView(this);
        menuAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, menuItems);
        menuList.setAdapter(menuAdapter);
        // The clicked row's group and channel come from menuPositions, because the rows form one
        // flat list over all groups.
        menuList.setOnItemClickListener((parent, view, position, id) -> select(menuPositions.get(position)[0], menuPositions.get(position)[1]));
        // Returning true consumes the long press, so the row isn't also selected.
        menuList.setOnItemLongClickListener((parent, view, position, id) -> {
            toggleFavorite(position);
            return true;
        });
        menuPanel = new Dialog(this);
        menuPanel.setContentView(menuList);
        infoView = new TextView(this);
        infoPanel = new Dialog(this);
        infoPanel.setContentView(infoView);

        tvCore.setTVListener(new TvListenerAdapter(this));
        speedMonitor = new SpeedMonitor(this);
        // The speed monitor's first run happens on the main thread through the handler.
        handler.post(speedMonitor);
        // The list load starts only after every view and listener above exists, because refresh
        // and playChannel use them.
        reload();
    }

    public boolean onMessage(Message message) {
        // Code 1002 plays preparedResult, which the sender must set first. 1003 reloads the list.
        // Other codes are consumed and ignored.
        if (message.what == 1002) {
            play(preparedResult);
        } else if (message.what == 1003) {
            reload();
        }
        return true;
    }

    /** Loads the channel list off the main thread. */
    public void reload() {
        ChannelLoader loader = new ChannelLoader(this);
        // The loader runs on its own thread, so building the menu is posted back to the main
        // thread.
        loader.initCallback = url -> handler.post(this::refresh);
        // Helpers.toast posts to the main looper, so errors can be reported from the loader
        // thread.
        loader.errorCallback = Helpers::toast;
        new Thread(loader::init).start();
    }

    /** Builds the groups from the fetched list, fills the menu panel and plays the current channel. */
    public void refresh() {
        try {
            // A failure while parsing or building the groups is toasted and leaves channelList and
            // the menu as they were. A failure in playChannel is toasted as well.
            ChannelLoader.channelList = new JSONArray(ChannelLoader.channelListText);
            ChannelList groups = new ChannelList();
            for (int g = 0; g < ChannelLoader.channelList.length(); g++) {
                groups.add(new ChannelGroup(this, ChannelLoader.channelList.getJSONObject(g)));
            }
            // The menu changes only once the whole list is built
            channelList = groups;
            menuItems.clear();
            menuPositions.clear();
            for (int g = 0; g < groups.size(); g++) {
                for (int c = 0; c < groups.get(g).channels.size(); c++) {
                    menuItems.add(label(groups.get(g).channels.get(c)));
                    // Rows run over all groups in order. With groups of 2 and 3 channels there are
                    // 5 rows, and row 2 maps to group 1, channel 0.
                    menuPositions.add(new int[]{g, c});
                }
            }
            menuAdapter.notifyDataSetChanged();
            // The current indices are kept from before, so a reloaded list without that channel
            // ends in the toasted error.
            playChannel();
        } catch (Exception e) {
            Helpers.toast(e);
        }
    }

    public String label(Channel channel) {
        // Favourites get a star prefix, so the row text changes when a channel is toggled.
        return (channel.favored ? "\u2605 " : "") + channel.name;
    }

    /** Marks or unmarks the menu panel's channel as favourite. */
    public void toggleFavorite(int position) {
        ChannelGroup group = channelList.get(menuPositions.get(position)[0]);
        Channel channel = group.channels.get(menuPositions.get(position)[1]);
        channel.favored = !channel.favored;
        // The choice is saved, the group's favourites list is updated, and only this row's text is
        // rewritten.
        settings.saveChannelFavored(channel, channel.favored);
        if (channel.favored) group.favorites.add(channel);
        else group.favorites.remove(channel);
        menuItems.set(position, label(channel));
        menuAdapter.notifyDataSetChanged();
    }

    /** Plays a channel from the remembered address, or from its first. */
    public void select(int group, int channel) {
        ChannelState.groupIndex = group;
        ChannelState.channelIndex = channel;
        // A remembered address index comes from settings; otherwise the channel starts at its
        // first address.
        ChannelState.urlIndex = settings.isRememberURLIndex() ? settings.getUrlIndex(channelList.getCurrent()) : 0;
        playChannel();
    }

    public void playChannel() {
        // The order matters: play starts the address, then the timeout is reposted so only one is
        // pending, and then the guide and info are refreshed.
        play(channelList.getCurrent().urls.get(ChannelState.urlIndex));
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, TIMEOUT_MS);
        refreshChannel();
    }

    public void play(String url) {
        ChannelState.playUrl = url;
        ChannelState.playing = true;
        // Live until the player knows a duration
        ChannelState.live = true;
        if (url.startsWith("tvbus://")) {
            tvCore.start(url);
        } else {
            Channel.setVideoPath(videoPlayer, url);
        }
    }

    public void onStarted() {
        // A known duration means on-demand media. Such media may resume from the position saved
        // under the channel's guide id.
        ChannelState.live = !PlayerCalls.isReady(controller);
        if (!ChannelState.live && settings.isRememberPlay()) {
            controller.setPosition(settings.getSeekPos(channelList.getCurrent().epgId));
        }
    }

    /** Moves to the channel's next address when the current one has not started. */
    public void onTimeout() {
        // An address that is already playing is left alone.
        if (videoPlayer.mediaPlayer != null && videoPlayer.mediaPlayer.isPlaying()) return;
        Channel channel = channelList.getCurrent();
        // Addresses cycle, so with 3 addresses index 2 wraps to 0. playChannel reposts the
        // timeout, so attempts go on until one address plays.
        ChannelState.urlIndex = (ChannelState.urlIndex + 1) % channel.urls.size();
        if (settings.isRememberURLIndex()) settings.saveUrlIndex(channel, ChannelState.urlIndex);
        playChannel();
    }

    /** Refreshes the programme guide off the main thread, then shows the channel. */
    public void refreshChannel() {
        Channel channel = channelList.getCurrent();
        // The channel is captured now, so the guide thread refreshes that channel even if another
        // one is selected in the meantime.
        EpgLoader loader = new EpgLoader();
        // EpgLoader calls the listener on its own thread, so the update is posted to the main
        // thread.
        loader.listener = () -> handler.post(() -> Channel.updateUi(this));
        new Thread(() -> loader.refresh(channel)).start();
        // The info panel shows what is already known at once, before the new guide arrives.
        updateUi();
    }

    public void updateUi() {
        Channel channel = channelList.getCurrent();
        infoView.setText(getString(R.string.info, channel.name, channel.getCurrentTitle(), channel.getNextTitle()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (channelList != null) {
                    int count = channelList.get(ChannelState.groupIndex).channels.size();
                    // Up steps forward unless the reverse setting is on, which flips the direction
                    // through the != comparison.
                    int step = (keyCode == KeyEvent.KEYCODE_DPAD_UP) != PlayerCalls.isReverseSwitch(settings) ? 1 : -1;
                    // Switching stays within the current group, and adding count keeps the index
                    // non-negative: with 5 channels, index 0 and step -1 give (0 - 1 + 5) % 5 = 4,
                    // the group's last channel.
                    select(ChannelState.groupIndex, (ChannelState.channelIndex + step + count) % count);
                }
                // The key is consumed even before the list has loaded.
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                menuPanel.show();
                return true;
            case KeyEvent.KEYCODE_INFO:
                infoPanel.show();
                return true;
            case KeyEvent.KEYCODE_MENU:
                showSettings();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /** The settings menu: input dialogs, on/off settings and booking the next programme. */
    public void showSettings() {
        String[] items = getResources().getStringArray(R.array.settings);
        new AlertDialog.Builder(this).setItems(items, (dialog, which) -> {
            EditText input = new EditText(this);
            // A fresh EditText is made for each choice. The first five rows open input dialogs,
            // and the fifth saves the guide address.
            DialogInterface.OnClickListener[] inputs = {new ChannelUrlDialogListener(this, input), new HostDialogListener(this, input),
                    new SplashDialogListener(this, input), new UserAgentDialogListener(this, input),
                    (d, w) -> settings.saveEpgUrl(input.getText().toString())};
            if (which < inputs.length) {
                new AlertDialog.Builder(this).setTitle(items[which]).setView(input).setPositiveButton(android.R.string.ok, inputs[which]).show();
            } else if (which < inputs.length + MySettings.SWITCHES.length) {
                Helpers.toast(items[which] + ": " + settings.toggle(MySettings.SWITCHES[which - inputs.length]));
            } else {
                // Any row after the switches books the next programme.
                bookNextProgramme();
            }
        }).show();
    }

    /** Books the start of the current channel's next programme for SpeedMonitor to play. */
    public void bookNextProgramme() {
        // When no list has loaded yet, a new Channel is used instead.
        Channel channel = channelList == null ? new Channel() : channelList.getCurrent();
        // Index 6 is today, because EpgLoader.refresh adds the days -6 to 2 in order. Fewer than
        // seven schedules means there is no guide.
        ProgramSchedule today = channel.schedules.size() < 7 ? new ProgramSchedule() : channel.schedules.get(6);
        int next = today.indexOfCurrent() + 1;
        // next below 1 means indexOfCurrent gave a value below 0. next at size means the current
        // programme is the day's last.
        if (next < 1 || next >= today.size()) {
            Helpers.toast(getString(R.string.no_next_programme));
            return;
        }
        // The booking keeps the parsed start time together with the current group and channel
        // indices.
        settings.saveAppointment(NetUtils.parseTimestamp(today.get(next).startTime), ChannelState.groupIndex, ChannelState.channelIndex);
        Helpers.toast(getString(R.string.booked, today.get(next).title));
    }

    /** Leaving the screen while playing: the address goes on in a small window that can be dragged. */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Only a player that is playing and not yet floating moves to a window, so repeated leaves
        // add no second one. Nothing here resets floating.
        if (!ChannelState.playing || floating || videoPlayer.mediaPlayer == null) return;
        GVideoPlayer player = new GVideoPlayer(this, null);
        // The 480 by 270 overlay needs the draw-over-other-apps permission. FLAG_NOT_FOCUSABLE
        // leaves keys and focus with whatever is underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(480, 270,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Top-start gravity makes the x and y in params offsets from the screen's top-left corner,
        // and these params are the ones DragTouchListener is given.
        params.gravity = Gravity.TOP | Gravity.START;
        PlayerCalls.setTouchListener(player, new DragTouchListener(this, params, player));
        windowManager.addView(player, params);
        // The overlay opens the same address anew, and the full-screen player is paused rather
        // than released.
        player.setVideoPath(ChannelState.playUrl);
        videoPlayer.mediaPlayer.pause();
        floating = true;
    }

    @Override
    protected void onDestroy() {
        // Dropping every pending runnable and message first stops the timeout, speed monitor and
        // guide updates from running against a released player.
        handler.removeCallbacksAndMessages(null);
        videoPlayer.release();
        super.onDestroy();
    }
}
