/*
 * Base activity that, when created, reports a notification click to the server if it was launched
 * with a "notification_push_id" extra.
 */
package lk.bhasha.sdk;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import lk.bhasha.sdk.util.BhashaNotificationManager;

public class BhashaActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras is null when the intent has no extras; sendStatsForNotification checks for
        // that.
        sendStatsForNotification(getIntent().getExtras());
    }

    // check if the intent contains notification data
    private void sendStatsForNotification(Bundle extras) {
        if (extras != null && extras.containsKey("notification_push_id")) {
            // The id is read with getInt, so it must have been stored as an int.
            new BhashaNotificationManager().sendClickAcknowledgementToServer(this, extras.getInt("notification_push_id"));
        }
    }
}
