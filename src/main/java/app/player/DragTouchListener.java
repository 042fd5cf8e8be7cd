/*
 * Lets a floating player window be dragged by touch and closed with a tap. Each move shifts the
 * window's layout position by the finger's raw-coordinate delta. A release with no move larger
 * than one pixel counts as a tap. A tap removes and releases the floating player, resumes the main
 * player and brings matching tasks to the front.
 */
package app.player;

import android.app.ActivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.player.activity.PlayerActivity;
import com.player.views.GVideoPlayer;

import java.util.List;

import nplus.n.p.NPStringFogPlus;

public class DragTouchListener
        implements View.OnTouchListener
{
    public final PlayerActivity activity;
    public final GVideoPlayer player;
    public final WindowManager.LayoutParams params;

    /**
     * Raw screen coordinates of the last touch event, used to compute each per-event delta.
     */
    public int lastX;

    public int lastY;

    /**
     * Set once any single move exceeds one pixel on either axis, and reset on each ACTION_DOWN.
     */
    public boolean moved;

    public DragTouchListener(PlayerActivity activity, WindowManager.LayoutParams params, GVideoPlayer player)
    {
        this.activity = activity;
        this.params = params;
        this.player = player;
        moved = false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        int action = event.getAction();

        switch (action)
        {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                lastX = (int)event.getRawX();
                lastY = (int)event.getRawY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int)event.getRawX();
                int y = (int)event.getRawY();
                // Deltas are taken from the previous event, not from the down point: down at
                // x=100, then moves to 100 and 103, give dx 0 then 3.
                int dx = x - lastX;
                int dy = y - lastY;
                lastX = x;
                lastY = y;
                params.x += dx;
                params.y += dy;
                activity.windowManager.updateViewLayout(view, params);
                // Steps of at most one pixel never mark a drag, so jitter still counts as a tap.
                if ((Math.abs(dx) > 1) || (Math.abs(dy) > 1))
                {
                    moved = true;
                }

                break;
            case MotionEvent.ACTION_UP:
                if (!moved)
                {
                    // On a tap, the floating player is torn down and the main player's media
                    // resumes if it exists.
                    activity.floating = false;
                    activity.windowManager.removeView(player);
                    player.stopPlayback();
                    player.release();
                    if (activity.videoPlayer.mediaPlayer != null)
                    {
                        activity.videoPlayer.mediaPlayer.start();
                    }

                    ActivityManager activityManager = (ActivityManager) activity.getSystemService(NPStringFogPlus.decode(new byte[]{}));

                    // Every running task whose base activity's short name contains a fixed
                    // substring is moved to the front together with home.
                    List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(Integer.MAX_VALUE);

                    for (int i = 0; i < list.size(); i++)
                    {
                        if (list.get(i).baseActivity.toShortString().indexOf(NPStringFogPlus.decode(new byte[]{})) <= -1)
                            continue;
                        activityManager.moveTaskToFront(list.get(i).id, ActivityManager.MOVE_TASK_WITH_HOME);
                    }
                }
                break;
        }

        // Returning false leaves the event unconsumed for other listeners.
        return false;
    }
}
