/*
 * Loads the channel list and the packed configuration for the rest of the app, keeping the results
 * in static fields so every instance and caller sees the same data. A caller constructs it with a
 * Context, assigns both callbacks, then calls init().
 */
package app.core;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import app.channel.ChannelHelper;

import java.util.ArrayList;

import nplus.n.p.NPStringFogPlus;

import org.json.JSONArray;

import setting.MySettings;

public class ChannelLoader {

    public Context context;

    /**
     * Built once when the class loads, from the external storage path, two decoded strings and
     * Helpers.appFolderName().
     */
    public static final String rootDir = Environment.getExternalStorageDirectory().getPath() + NPStringFogPlus.decode(new byte[]{}) + Helpers.appFolderName() + NPStringFogPlus.decode(new byte[]{});

    public static String  decodedConfig;

    public static  ChannelHelper helper;

    public static JSONArray channelList;

    public static String channelListText ="";

    public InitCallback initCallback;
    public ErrorCallback errorCallback;

    public static ArrayList<String> urlList = new ArrayList<>();

    public static boolean ready = true;

    public interface ErrorCallback {
        void onError(String errorMessage);
    }

    public interface InitCallback {
        void onComplete(String url);
    }

    public ChannelLoader(Context  context) {
        this.context = context;
    }

    /**
     * Preconditions are that initCallback and errorCallback are set, since init() calls them
     * without null checks. Any exception in any step goes to errorCallback with its message.
     */
    public void init() {

        try {
            channelListText = Helpers.httpGet(MySettings.get().getChannelUrl());

            helper = new ChannelHelper(context);
             // Runs after channelListText and helper are assigned but before decodedConfig is set.
             initCallback.onComplete(null);
            // Base64 解码后解压得到配置内容
            decodedConfig = new String(NetUtils.inflate(Base64.decode(MySettings.get().getEncodedConfig().getBytes(), Base64.DEFAULT)),NPStringFogPlus.decode(new byte[]{}));

        } catch (Exception e) {
            e.printStackTrace();
            // NetUtils.inflate returns null on bad data, so the String constructor then throws and
            // the failure also lands here.
            this.errorCallback.onError(e.getMessage());
        }
    }
}
