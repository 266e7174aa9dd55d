/*
 * Drives the dashboard's navigation drawer list. Each item row, at its fixed position, must show
 * its English label and start its screen when clicked. Offline, the Statistics row starts nothing
 * and shows the no-internet message instead. The list's last row is the footer: one of its views
 * opens a language chooser whose first row stores language "1" and restarts the dashboard, and the
 * other opens About. dashboard() is the shared setup: it sets the language, builds a dashboard and
 * settles it before a test touches the drawer.
 */
package lk.bhasha.parliament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import lk.bhasha.parliament.activities.AboutActivity;
import lk.bhasha.parliament.activities.ActnBillActivity;
import lk.bhasha.parliament.activities.ContactActivity;
import lk.bhasha.parliament.activities.DashboardActivity;
import lk.bhasha.parliament.activities.EvenCalendarActivity;
import lk.bhasha.parliament.activities.MemberListActivity;
import lk.bhasha.parliament.activities.NewsActivity;
import lk.bhasha.parliament.activities.PublicationActivity;
import lk.bhasha.parliament.activities.QuectionNAnswerActivity;
import lk.bhasha.parliament.activities.StaticsticActivity;
import lk.bhasha.parliament.activities.VideoOnDemandActivity;
import lk.bhasha.parliament.configs.Constantz;
import lk.bhasha.sdk.SettRenderingEngine;

/** The drawer's items, its language footer and About. */
public class DrawerTest extends AppTestBase {

    /** Position in the drawer list (the header takes 0), its English label and its screen. */
    private static final Object[][] ITEMS = {
            {2, "News", NewsActivity.class}, {3, "Acts & Bills", ActnBillActivity.class},
            {4, "Questions & Answers", QuectionNAnswerActivity.class}, {5, "Parliament Calendar", EvenCalendarActivity.class},
            {6, "Publications", PublicationActivity.class}, {7, "Members of Parliament", MemberListActivity.class},
            {8, "Parliament Live", VideoOnDemandActivity.class}, {9, "Statistics", StaticsticActivity.class},
            {10, "Contact", ContactActivity.class}};

    private DashboardActivity dashboard() {
        setLanguage("2");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        settle();
        return dashboard;
    }

    @Test
    public void itemsOpenTheirScreensAndStatisticsOfflineShowsTheSnackbar() {
        DashboardActivity dashboard = dashboard();
        ListView drawer = (ListView) dashboard.findViewById(R.id.listview_drawer);
        for (Object[] item : ITEMS) {
            int position = (Integer) item[0];
            // getView builds the row for that position directly from the adapter, so it can be
            // checked and clicked without the list being laid out.
            View row = drawer.getAdapter().getView(position, null, drawer);
            assertTrue(texts(row).contains((String) item[1]));
            // performItemClick hands the row, the position and, as id, the same position to the
            // list's item click listener.
            drawer.performItemClick(row, position, position);
            // getNextStartedActivity removes the intent from the shadow's queue, so each pass of
            // the loop sees only its own item's start.
            Intent started = shadowOf(dashboard).getNextStartedActivity();
            // Only the target class name is compared, so extras the screen puts on the intent do
            // not matter.
            assertEquals(item[1] + " opens", ((Class<?>) item[2]).getName(), started.getComponent().getClassName());
        }

        goOffline();
        // Position 9 is the Statistics row in ITEMS.
        drawer.performItemClick(drawer.getAdapter().getView(9, null, drawer), 9, 9);
        // null means the click started no activity at all.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        await("the no-internet snackbar", () -> texts(dashboard).contains(context.getString(R.string.msg_no_internet)));
    }

    @Test
    public void languageFooterSwitchesTheLanguage() {
        DashboardActivity dashboard = dashboard();
        // The footer view is a fresh one from the adapter; its footerwrapper opens the language
        // dialog.
        footer(dashboard).findViewById(R.id.footerwrapper).performClick();
        // Row 0 of that dialog must store "1" as the language preference, which the next line
        // reads back.
        StartTest.clickRow(ShadowDialog.getLatestDialog(), 0);

        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.preferenceLanguagekey), null));
        // The dashboard finishes itself, and next() takes the dashboard it started in its place.
        assertTrue(dashboard.isFinishing());
        DashboardActivity sinhala = next(dashboard);
        // The expected header comes from the same SettRenderingEngine call on the new activity,
        // applied to the first Sinhala navigation label, rather than being spelled out.
        String sinhalaNews = new SettRenderingEngine(sinhala).getSettString(Constantz.navigationItemsSi[0]);
        assertEquals(sinhalaNews, ((TextView) sinhala.findViewById(R.id.txt_news_header)).getText().toString());
        settle();
    }

    @Test
    public void aboutOpensWithTheVersion() throws Exception {
        final DashboardActivity dashboard = dashboard();
        footer(dashboard).findViewById(R.id.footerwrapperTwo).performClick();
        // The start comes later, so the test waits with peekNextStartedActivity, which leaves the
        // intent in the queue for next().
        await("About to open", () -> shadowOf(dashboard).peekNextStartedActivity() != null);
        final Activity about = next(dashboard);
        assertEquals(AboutActivity.class, about.getClass());
        // The version comes from the package manager, so the check follows whatever versionName
        // the build declares.
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        assertEquals("Version " + version, ((TextView) about.findViewById(R.id.txtAboutVer)).getText().toString());
        // The blurred screenshot becomes the background (Robolectric's RenderScript runs but does not blur).
        await("the blurred background", () -> about.findViewById(R.id.scrollwraper).getBackground() instanceof BitmapDrawable);
    }

    private static View footer(DashboardActivity dashboard) {
        ListView drawer = (ListView) dashboard.findViewById(R.id.listview_drawer);
        ListAdapter adapter = drawer.getAdapter();
        // The footer is the adapter's last position (count - 1); getView returns a new view for
        // it, not the row on screen.
        return adapter.getView(adapter.getCount() - 1, null, drawer);
    }
}
