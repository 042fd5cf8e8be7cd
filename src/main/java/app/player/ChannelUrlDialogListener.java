/*
 * On the dialog's confirm click, stores the entered text as the channel URL, posts message 1003 to
 * the activity's handler so it can act on the new value, and shows a toast.
 */
package app.player;

import android.content.DialogInterface;
import android.widget.EditText;

import app.core.Helpers;

import com.player.activity.PlayerActivity;

import nplus.n.p.NPStringFogPlus;

public class ChannelUrlDialogListener
        implements DialogInterface.OnClickListener
{
    public final PlayerActivity activity;
    public final EditText input;

    public ChannelUrlDialogListener(PlayerActivity activity, EditText input)
    {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The text is stored exactly as typed; nothing here trims or checks it.
        activity.settings.saveChannelUrl(input.getText().toString());
        activity.handler.sendEmptyMessage(1003);
        Helpers.toast(NPStringFogPlus.decode(new byte[]{}));
    }
}
