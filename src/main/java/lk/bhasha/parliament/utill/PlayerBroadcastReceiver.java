/*
 * Handles notification action intents for the media player held statically by DashboardActivity.
 * "stop" releases the player and clears all notifications; "play_pause" toggles playback and then
 * constructs a new CustomNotification; "action_open_app" opens the dashboard. Action names match
 * regardless of case.
 */
package lk.bhasha.parliament.utill;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lk.bhasha.parliament.activities.DashboardActivity;
import lk.bhasha.parliament.views.CustomNotification;

public class PlayerBroadcastReceiver extends BroadcastReceiver {

    NotificationManager mNotificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read from CustomNotification's static field, which must already be set when a "stop"
        // arrives.
        mNotificationManager = CustomNotification.mNotificationManager;
        String action = intent.getAction();

        if (action.equalsIgnoreCase("stop")) {
            DashboardActivity.mediaPlayer.stop();
            DashboardActivity.mediaPlayer.release();
            // Nulling the static field tells other code that no player exists. Both "stop" and
            // "play_pause" expect a non-null player when they arrive.
            DashboardActivity.mediaPlayer = null;
            mNotificationManager.cancelAll();
        }

        if (action.equalsIgnoreCase("play_pause")) {
            if (DashboardActivity.mediaPlayer.isPlaying()) {
                DashboardActivity.mediaPlayer.pause();
                new CustomNotification(context);
            } else {
                DashboardActivity.mediaPlayer.start();
                new CustomNotification(context);
            }
        }

        if (action.equalsIgnoreCase("action_open_app")) {
            Intent i = new Intent(context, DashboardActivity.class);
            // A receiver context is not an activity, so a new task is required
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }

    }
}
