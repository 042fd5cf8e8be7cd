/*
 * Robolectric tests for the app.core loaders and helpers, with real HTTP against a LocalServer
 * wherever the network is involved. They drive ChannelLoader through its callbacks and build
 * ChannelGroup objects from the text it fetched. They also check EpgLoader and the now/next lookup
 * over ProgramSchedule, the ordering by FileOrderComparator, the CrashHandler hand-off, and the
 * NetUtils deflate, report and splash helpers. Callback results are gathered as text in the
 * results list, so a single assertion checks the whole sequence of events.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import app.channel.Channel;
import app.channel.ChannelGroup;
import app.channel.FileOrderComparator;
import app.channel.ProgramEntry;
import app.channel.ProgramSchedule;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import setting.MySettings;

// The code's strings are hidden (empty): its JSON keys are "", and one entry of addresses is split into characters
@RunWith(RobolectricTestRunner.class)
public class ChannelDataTest {
    /**
     * One group with three entries: the assertions below expect the two "ab" entries to merge into
     * one channel whose addresses are a, b, a, b, while "c" stays a second channel.
     */
    static final String LIST = "[{\"\": [{\"\": [\"ab\"]}, {\"\": [\"ab\"]}, {\"\": [\"c\"]}]}]";

    Application app = RuntimeEnvironment.getApplication();
    MySettings settings = new MySettings(app);
    List<String> results = new ArrayList<>();

    /**
     * ChannelLoader requests the saved channel URL (the request log in the first test shows the
     * path), so the URL is saved before construction. Each callback appends "init" or "error
     * <message>" to results, in call order.
     */
    ChannelLoader loader(String url) {
        settings.saveChannelUrl(url);
        ChannelLoader loader = new ChannelLoader(app);
        loader.initCallback = result -> results.add("init");
        loader.errorCallback = message -> results.add("error " + message);
        return loader;
    }

    @Test
    public void loadsTheListAndBuildsItsChannels() throws Exception {
        settings.saveUserAgent("TestAgent/1");
        // Marks the "c" channel favoured before loading; the group built below reads it back
        // through the same epgId key.
        settings.saveChannelFavored(new Channel(new JSONObject("{\"\": [\"c\"]}")), true);
        try (LocalServer server = new LocalServer(LIST)) {
            loader(server.url("/list")).init();
            // The log proves that the saved user agent goes out as the User-Agent header and that
            // exactly one request was made.
            assertEquals("[/list TestAgent/1]", server.requests.toString());
        }
        // init keeps the fetched text unchanged in a static field; the group below is built from
        // that field, not from any callback result.
        assertEquals(LIST, ChannelLoader.channelListText);
        assertTrue(ChannelLoader.helper != null);
        // The saved config decodes, then its hidden charset name fails and reaches the error callback
        assertEquals("[init, error ]", results.toString());

        ChannelGroup group = new ChannelGroup(app, new JSONArray(ChannelLoader.channelListText).getJSONObject(0));
        assertEquals(2, group.channels.size());
        assertEquals(Arrays.asList("a", "b", "a", "b"), group.channels.get(0).urls);
        assertTrue(group.channels.get(1).favored);
        assertEquals(Arrays.asList(group.channels.get(1)), group.favorites);
        // toJson gives the compact form without spaces, so it differs from the spaced LIST text
        // only in whitespace.
        assertEquals("{\"\":[\"c\"]}", group.channels.get(1).toJson().toString());
    }

    @Test
    public void failedFetchReachesTheErrorCallbackOnly() throws Exception {
        // Stopping the server before any request leaves nothing listening on its port, so the
        // fetch fails with a connection error.
        LocalServer server = new LocalServer("");
        server.close();
        loader(server.url("/list")).init();
        // Exactly one callback fires, and it is the error callback; init must not be reported.
        assertEquals(1, results.size());
        assertTrue(results.get(0).startsWith("error"));
    }

    @Test
    public void programmeGuideGivesNowAndNext() throws Exception {
        Channel channel = new Channel(new JSONObject("{\"\": [\"a\"]}"));
        try (LocalServer server = new LocalServer("{}")) {
            settings.saveEpgUrl(server.url("/epg"));
            EpgLoader loader = new EpgLoader();
            loader.listener = () -> results.add("done");
            loader.refresh(channel);
            // The hidden encoding name fails before any request: the placeholders stay
            assertEquals(0, server.requests.size());
        }
        // Seven schedules exist even though nothing was fetched; the assertions after the set
        // below show that the now/next lookups read index 6.
        assertEquals(7, channel.schedules.size());
        assertEquals(0, results.size());

        // Times compare as text with the current time in the hidden format (empty): only an entry across midnight holds it
        ProgramSchedule today = new ProgramSchedule();
        today.add(new ProgramEntry("08:00", "09:00", "Morning"));
        today.add(new ProgramEntry("23:00", "01:00", "Late"));
        today.add(new ProgramEntry("01:00", "02:00", "Night"));
        channel.schedules.set(6, today);
        assertEquals("Late", channel.getCurrentTitle());
        assertEquals("Night", channel.getNextTitle());
        today.remove(1);
        // With "Late" gone, the list is Morning, Night and the current index is 1, the last entry,
        // so there is no next programme and the title is empty text.
        assertEquals(1, today.indexOfCurrent());
        assertEquals("", channel.getNextTitle());
    }

    @Test
    public void filesAreOrderedByTheirLeadingNumber() {
        File[] files = {new File("3c.json"), new File("1a.json"), new File("2b.json")};
        // The names sort by their leading number: 3c, 1a, 2b become 1a, 2b, 3c.
        Arrays.sort(files, new FileOrderComparator(new ChannelLoader(app)));
        assertEquals("[1a.json, 2b.json, 3c.json]", Arrays.toString(files));
    }

    @Test
    public void crashHandlerIsInstalledAndHandsOn() {
        // Getting the instance installs it as the default uncaught handler, bound to the
        // application context.
        CrashHandler handler = CrashHandler.getInstance();
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
        assertSame(app, handler.context);
        List<Throwable> handedOn = new ArrayList<>();
        // Replacing defaultHandler routes the crash into the list, so the test process is not
        // ended by the hand-on.
        handler.defaultHandler = (thread, e) -> handedOn.add(e);
        RuntimeException crash = new RuntimeException("crash");
        handler.uncaughtException(Thread.currentThread(), crash);
        assertEquals(Arrays.asList(crash), handedOn);
    }

    @Test
    public void networkHelpers() throws Exception {
        byte[] text = "config text".getBytes(StandardCharsets.UTF_8);
        byte[] deflated = NetUtils.deflate(text);
        assertArrayEquals(text, NetUtils.inflate(deflated));
        // inflate returns null, without throwing, for input that is not deflate data.
        assertNull(NetUtils.inflate(text));
        // Cut short, with no end marker
        byte[] cut = Arrays.copyOf(deflated, deflated.length - 4);
        // Run on another thread with a 5-second limit, so an inflate that never returns on the
        // truncated input fails the test by timeout instead of hanging it.
        assertNull(CompletableFuture.supplyAsync(() -> NetUtils.inflate(cut)).get(5, TimeUnit.SECONDS));
        // The saved config's default is the encoding of an empty config
        assertEquals(0, NetUtils.inflate(Base64.decode(settings.getEncodedConfig(), Base64.DEFAULT)).length);

        try (LocalServer server = new LocalServer("png")) {
            String reportTo = server.url("/report?to=");
            assertEquals(reportTo + "a.m3u8", NetUtils.buildReportUrl("http://host:81/live/a.m3u8?k=1", reportTo));
            settings.saveSplashPng(server.url("/splash.png"));
            NetUtils.downloadSplash();
            // downloadSplash returns before its requests finish, so the test polls for up to 50 ×
            // 100 ms = 5 s until two requests are logged.
            for (int i = 0; i < 50 && server.requests.size() < 2; i++) Thread.sleep(100);
            assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.startsWith("/splash.png ")));
            assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.startsWith("/report?to=host81k=1 ")));
        }
    }
}
