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
    public void onInited(String paramString)
    {
    }

    @Override
    public void onPrepared(String paramString)
    {
        try {
            JSONObject jsonObject = new JSONObject(paramString);
            activity.preparedResult = jsonObject.optString(NPStringFogPlus.decode(new byte[]{}));
            activity.handler.sendEmptyMessage(1002);
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }

    }

    @Override
    public void onInfo(String paramString)
    {
    }

    @Override
    public void onStart(String paramString)
    {
    }

    @Override
    public void onStop(String paramString)
    {
    }

    @Override
    public void onQuit(String paramString)
    {
    }
}
