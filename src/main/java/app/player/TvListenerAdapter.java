/*
 * Receives engine callbacks as JSON strings. Only onPrepared acts on its input: it copies one
 * field into the activity's preparedResult and posts message 1002 to the activity's handler. All
 * the other callbacks ignore their input.
 */
package app.player;

import com.player.activity.PlayerActivity;
import com.tvbus.engine.TVListener;

import nplus.n.p.NPStringFogPlus;

import org.json.JSONException;
import org.json.JSONObject;

public class TvListenerAdapter
        implements TVListener
{
    public final PlayerActivity activity;

    public TvListenerAdapter(PlayerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onInited(String result)
    {
    }

    @Override
    public void onPrepared(String result)
    {
        try {
            // optString returns a default instead of throwing when the field is absent, so only
            // JSON that cannot be parsed reaches the catch, and then no message is posted.
            JSONObject jsonObject = new JSONObject(result);
            activity.preparedResult = jsonObject.optString(NPStringFogPlus.decode(new byte[]{}));
            activity.handler.sendEmptyMessage(1002);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onInfo(String result)
    {
    }

    @Override
    public void onStart(String result)
    {
    }

    @Override
    public void onStop(String result)
    {
    }

    @Override
    public void onQuit(String result)
    {
    }
}
