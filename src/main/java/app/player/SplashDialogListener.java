/*
 * On the dialog's confirm click, saves the entered text as the splash image setting, shows a
 * toast, and starts a new thread that runs NetUtils.downloadSplash off the UI thread.
 */
package app.player;

import android.content.DialogInterface;
import android.widget.EditText;

import app.core.Helpers;
import app.core.NetUtils;

import com.player.activity.PlayerActivity;

import nplus.n.p.NPStringFogPlus;

public class SplashDialogListener implements DialogInterface.OnClickListener {
    public final PlayerActivity activity;
    public final EditText input;

    public SplashDialogListener(PlayerActivity playerActivity, EditText editText)
    {
        this.activity = playerActivity;
        this.input = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The setting is saved before the download thread starts, so the download can read the new
        // value.
        activity.settings.saveSplashPng(input.getText().toString());
        Helpers.toast(NPStringFogPlus.decode(new byte[]{}));
        new Thread(NetUtils::downloadSplash).start();
    }
}
