/*
 * Keeps the path of the app's private files folder in a static field, which each new instance
 * overwrites from its context.
 */
package app.channel;

import android.content.Context;

public class ChannelHelper {
    // The app's own storage folder
    public static String basePath;

    public ChannelHelper(Context context) {
        basePath = context.getFilesDir().getPath();
    }
}
