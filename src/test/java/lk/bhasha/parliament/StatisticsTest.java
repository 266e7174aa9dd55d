/*
 * Opens the statistics screen under Robolectric after setting the language preference, then reads
 * the URL that each tab's WebView last loaded. Each URL is checked against the replacement
 * server's base, a page path and a language parameter: code "3" gives lang=tam and "2" gives
 * lang=eng. The first test also fetches each URL and looks for the page's expected heading. The
 * second test recreates the activity and checks that both tabs of the new instance load their
 * pages again.
 */
package lk.bhasha.parliament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import lk.bhasha.parliament.activities.StaticsticActivity;

/** Statistics: the two tabs load the member and the parliament statistics pages in the chosen language. */
public class StatisticsTest extends AppTestBase {

    @Test
    public void theTabsLoadTheStatisticsPagesInTheChosenLanguage() throws Exception {
        setLanguage("3");
        StaticsticActivity activity = Robolectric.buildActivity(StaticsticActivity.class).setup().get();
        settle();
        List<Fragment> tabs = activity.getSupportFragmentManager().getFragments();
        // Exactly two fragments are expected, one per tab, because the lookups below pick the tabs
        // by index 0 and 1.
        assertEquals(2, tabs.size());

        String member = loadedUrl(tabs.get(0));
        assertEquals(server.base() + "/api/statistics_member_stats?lang=tam", member);
        assertTrue(page(member).contains("<h3>கட்சி வாரியாகப் பாராளுமன்ற உறுப்பினர்கள்</h3>"));

        String parliament = loadedUrl(tabs.get(1));
        assertEquals(server.base() + "/api/statistics_parliament_stats?lang=tam", parliament);
        assertTrue(page(parliament).contains("<h3>பாராளுமன்ற அமர்வுகள்</h3>"));
    }

    private static String loadedUrl(Fragment tab) {
        // The WebView sits inside the stats_table_one container of the tab's view, and getView is
        // only non-null once the fragment has created its view.
        WebView webView = tab.getView().findViewById(R.id.stats_table_one).findViewById(R.id.webview);
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The page that the replacement server gives for the URL. */
    private static String page(String url) throws Exception {
        // Reads the whole response into memory in 4096-byte chunks and decodes it as UTF-8, so the
        // Tamil headings compare as text and not as bytes.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aRecreatedScreenLoadsEachTabsPageAgain() {
        setLanguage("2");
        ActivityController<StaticsticActivity> controller = Robolectric.buildActivity(StaticsticActivity.class).setup();
        // recreate destroys the activity and builds a new one, so the fragments below are read
        // through controller.get(), the new instance, and not from the one returned by setup.
        controller.recreate();
        settle();
        List<Fragment> tabs = controller.get().getSupportFragmentManager().getFragments();
        assertEquals(server.base() + "/api/statistics_member_stats?lang=eng", loadedUrl(tabs.get(0)));
        assertEquals(server.base() + "/api/statistics_parliament_stats?lang=eng", loadedUrl(tabs.get(1)));
    }
}
