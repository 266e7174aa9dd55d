/*
 * Checks the dashboard against the test server. The first test gets the texts each block should
 * show by querying the server's API directly. It then requires every one of those texts on a
 * dashboard opened online, and again on one opened after going offline. fetch and field read a
 * query's JSON array and one string field from each item. missing compares the expected texts with
 * everything an activity shows. The other tests check the slide timer on Robolectric's main-looper
 * clock, and that audio whose first start failed can be started again through the static
 * DashboardActivity.mediaPlayer, which each test clears afterwards.
 */
package lk.bhasha.parliament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import lk.bhasha.parliament.activities.DashboardActivity;

/** The dashboard's blocks show the server's items; offline, the cached ones and the no-internet snackbar. */
public class DashboardTest extends AppTestBase {

    /**
     * Each pair holds a publication_type value for the query and the label expected on its own
     * line before that type's newest title; the query asks for length=1 because one entry per type
     * is expected.
     */
    private static final String[][] PUBLICATION_TYPES = {{"1", "H"}, {"6", "AD"}, {"7", "OP"}, {"8", "OB"}, {"-1", "CR"}};

    @Test
    public void blocksShowTheServersItemsAndOfflineTheCachedOnes() throws Exception {
        setLanguage("2");
        final List<String> expected = new ArrayList<>();
        // Every fetched item must appear on screen, so these page lengths fix how many rows each
        // block is required to show.
        for (JsonElement news : fetch("news?lang=eng&page=1&length=3&news_category=6", "News")) {
            expected.add(field(news, "title"));
        }
        for (JsonElement act : fetch("acts?lang=eng&page=1&length=5", "Acts")) {
            // An act's text joins its number and name with " : ", for example act_no 12 and name X
            // give "12 : X".
            expected.add(field(act, "act_no") + " : " + field(act, "act_name"));
        }
        for (JsonElement question : fetch("qanda?lang=eng&page=1&length=3&type=1", "Questions")) {
            expected.add("Asked by " + field(question, "asked_by"));
        }
        for (String[] type : PUBLICATION_TYPES) {
            JsonArray pubs = fetch("publications?lang=eng&page=1&length=1&publication_type=" + type[0], "Publications");
            // pubs.get(0) needs the server to return at least one publication for the type; an
            // empty array throws IndexOutOfBoundsException here.
            expected.add(type[1] + "\n" + field(pubs.get(0), "title") + "\n");
        }
        for (JsonElement event : fetch("calender?lang=eng&page=1&length=3", "CalenderEvents")) {
            expected.add(field(event, "event_title"));
        }
        for (JsonElement day : fetch("ondemand?lang=eng&page=1&length=3&ondemand_type=video", "VODdays")) {
            expected.add(field(day, "date"));
        }
        JsonArray slides = fetch("slideshow?lang=eng&page=1&length=5", "Slider_News");
        // Only the first slide's title is looked for in the text; the other slides are counted
        // through the pager's adapter below.
        expected.add(field(slides.get(0), "title"));

        final DashboardActivity online = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // missing returns the texts not yet shown, so the wait ends only once every block has
        // filled.
        await("the dashboard's blocks", () -> missing(online, expected).isEmpty());
        assertEquals(slides.size(), ((ViewPager) online.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertTrue(!texts(online).contains(context.getString(R.string.msg_no_internet)));
        settle();

        goOffline();
        // A fresh activity built after going offline, so what it must show cannot come from the
        // first activity's views.
        final DashboardActivity offline = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        await("the no-internet snackbar", () -> texts(offline).contains(context.getString(R.string.msg_no_internet)));
        settle();
        // Comparing with an empty list, rather than asserting isEmpty, makes a failure print the
        // texts that are missing.
        assertEquals(new ArrayList<String>(), missing(offline, expected));
    }

    /**
     * A text counts as shown if it occurs anywhere in the activity's combined text, so it also
     * passes when it is part of a longer label; the result keeps the expected order, and
     * duplicates are checked and reported one by one.
     */
    private static List<String> missing(DashboardActivity activity, List<String> expected) {
        String shown = texts(activity);
        List<String> missing = new ArrayList<>();
        for (String text : expected) {
            if (!shown.contains(text)) {
                missing.add(text);
            }
        }
        return missing;
    }

    private JsonArray fetch(String query, String key) throws Exception {
        try (InputStream in = new URL(server.base() + "/api/" + query).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body; an empty body throws NoSuchElementException.
            String body = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            // The array is looked up under key in the top-level object; an absent key yields null,
            // and try-with-resources closes the stream either way.
            return new JsonParser().parse(body).getAsJsonObject().getAsJsonArray(key);
        }
    }

    private static String field(JsonElement item, String name) {
        JsonObject object = item.getAsJsonObject();
        // An item that is not an object, or lacks the field, throws here rather than returning an
        // empty string.
        return object.get(name).getAsString();
    }

    @Test
    public void slidesAdvanceOncePerPeriodAndStopWithTheScreen() {
        setLanguage("2");
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        final ViewPager pager = (ViewPager) controller.get().findViewById(R.id.view_pager);
        // The adapter may still be null when the screen opens, so both the adapter and its three
        // slides are awaited.
        await("the slides", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        settle();
        // Eight seconds of main-looper time must move the pager exactly one page, from 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(1, pager.getCurrentItem());
        controller.pause().stop().destroy();
        // After the screen is destroyed, sixteen more seconds must leave the pager on page 1, so
        // the timer must no longer run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aStreamThatFailedToOpenCanBeTriedAgain() {
        String url = server.base() + "/files/unknown-stream.mp3";
        try {
            // Nothing is registered with ShadowMediaPlayer for this url yet, so this first attempt
            // has no media info to open.
            DashboardActivity.playAudio(url, context);
            // MediaInfo takes the duration (60000 ms) and a preparation delay of 0 ms, so the
            // second attempt can prepare at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
            DashboardActivity.playAudio(url, context);
            await("the stream to play", () -> DashboardActivity.mediaPlayer.isPlaying());
        } finally {
            // mediaPlayer is a static field shared by all tests; releasing and nulling it keeps
            // the next test from inheriting a player.
            DashboardActivity.mediaPlayer.release();
            DashboardActivity.mediaPlayer = null;
        }
    }
}
