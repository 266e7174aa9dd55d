/*
 * Follows the live button against the test server. It reads the first entry of the live API to
 * learn the video and Tamil audio urls, then waits for the dashboard to show the button. The watch
 * path must start PlayerActivity with the video url. The listen path must play the Tamil audio
 * through the static DashboardActivity.mediaPlayer and post one notification. Broadcasting "stop"
 * must then release the player, leaving the static field null, and remove the notification. Since
 * that player is static and shared, any player left from an earlier test is released first.
 */
package lk.bhasha.parliament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import lk.bhasha.parliament.activities.DashboardActivity;
import lk.bhasha.parliament.activities.PlayerActivity;

/** The live button, watching a stream, and listening in the background until the notification's stop. */
public class LiveTest extends AppTestBase {

    @Test
    public void liveStreamsCanBeWatchedAndListenedToUntilStopped() throws Exception {
        if (DashboardActivity.mediaPlayer != null) {
            DashboardActivity.mediaPlayer.release();
            DashboardActivity.mediaPlayer = null;
        }
        setLanguage("2");
        JsonObject live;
        try (InputStream in = new URL(server.base() + "/api/live?lang=eng").openStream()) {
            // Only data[0] is used; an empty data array would throw here.
            live = new JsonParser().parse(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next())
                    .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        }
        final DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        final View liveButton = dashboard.findViewById(R.id.btnLive);
        await("the live button", () -> liveButton.getVisibility() == View.VISIBLE);

        liveButton.performClick();
        // The first dialog offers watch or listen; its watch button replaces it with the stream
        // chooser read below.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_btn_watch_live).performClick();
        RecyclerView chooser = chooser();
        // texts joins each row's text with a newline; the watch list offers Sinhala interpretation
        // and the listen list Tamil.
        assertEquals("Floor Language\nEnglish Interpretation\nSinhala Interpretation\n", texts(chooser));
        // Row 0, the floor language, must start PlayerActivity carrying the live entry's video_url
        // as "videoUrl".
        chooser.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.alert_dialog_row).performClick();
        Intent watch = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(live.get("video_url").getAsString(), watch.getStringExtra("videoUrl"));

        String tamilAudio = live.get("audio_ta_url").getAsString();
        // Registered before the click so ShadowMediaPlayer has 60000 ms of media with no
        // preparation delay for the Tamil url.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tamilAudio), new ShadowMediaPlayer.MediaInfo(60000, 0));
        liveButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_btn_listen_live).performClick();
        chooser = chooser();
        assertEquals("Floor Language\nEnglish Interpretation\nTamil Interpretation\n", texts(chooser));
        // Position 2 is "Tamil Interpretation" in the listen list checked just above.
        chooser.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.alert_dialog_row).performClick();
        await("the audio to play", () -> DashboardActivity.mediaPlayer != null && DashboardActivity.mediaPlayer.isPlaying());
        // The player must have been given exactly the Tamil url, not another stream's.
        assertEquals(DataSource.toDataSource(tamilAudio), shadowOf(DashboardActivity.mediaPlayer).getDataSource());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());

        // Sends a broadcast with action "stop" and request code 100, the route the test uses in
        // place of tapping the notification's stop.
        PendingIntent.getBroadcast(context, 100, new Intent("stop"), 0).send();
        // The stop must release the player and clear the static field, which is what the wait
        // watches for.
        await("the stop", () -> DashboardActivity.mediaPlayer == null);
        assertEquals(0, shadowOf(notifications).size());
    }

    /** The stream chooser's list (custom_alert_dialog), laid out. */
    private static RecyclerView chooser() {
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        RecyclerView rows = (RecyclerView) chooser.findViewById(R.id.alertRecyclerView);
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // these steps findViewHolderForAdapterPosition would return null; measure(0, 0) passes
        // unspecified specs, and the 1000x1000 bounds leave room for all three rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        return rows;
    }
}
