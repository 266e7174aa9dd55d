/*
 * Drives the publications screen under Robolectric with English chosen, checking its five category
 * tabs, paging, the date search, the committee report filters, opening a row in the viewer and
 * saving a row's PDF. Each test starts through open(), which returns only when the pager reports
 * five tabs, and reaches the visible tab's list through list(), which calls settle() first. The
 * date search is shared through searchTheFifthOfMarch2019, which two tests use. The download tests
 * compare the saved file byte for byte with what a server sent, one of them through a local server
 * that sends no length.
 */
package lk.bhasha.parliament;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;

import lk.bhasha.parliament.activities.PublicationActivity;
import lk.bhasha.parliament.activities.PublicationViewActivity;
import lk.bhasha.parliament.adapters.PublicationRowAdapter;
import lk.bhasha.parliament.model.CommitteeType;
import lk.bhasha.parliament.model.Publication;
import lk.bhasha.parliament.utill.AppHandler;

public class PublicationsTest extends AppTestBase {

    /**
     * Language "2" is set before the activity is built, so the screen comes up in English, as the
     * tab titles asserted below show; the tabs fill in after setup, so the method waits for the
     * adapter's five pages rather than checking them at once.
     */
    private PublicationActivity open() {
        setLanguage("2");
        PublicationActivity activity = Robolectric.buildActivity(PublicationActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        await("the category tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        return activity;
    }

    @Test
    public void categoryTabsListNextPageAndDateSearch() {
        PublicationActivity activity = open();
        // The titles are the tab strip's joined texts, one per line, so this checks both the names
        // and their order; index 4 is therefore committee reports.
        assertEquals("HANSARD\nADDENDA TO ORDER PAPER\nORDER PAPER\nORDER BOOK\nCOMMITTEE REPORTS\n",
                texts(activity.findViewById(R.id.sliding_tabs)));
        RecyclerView list = list(activity);
        await("the first page", () -> list.getAdapter().getItemCount() == 20);
        // substring(0, 7) keeps the year and month of a date one month back, in yyyy-MM form, so
        // the first row is expected to be day 05 of last month whatever day the test runs.
        String lastMonth = LocalDate.now().minusMonths(1).toString().substring(0, 7);
        assertTrue(row(list, 0).startsWith("H\nHansard of " + lastMonth + "-05\n"));
        assertTrue(row(list, 19).startsWith("H\nHansard of 2019-03-02\n"));

        // Scrolling far beyond the end reaches the last row, which makes the list load its next
        // page; here that page adds exactly one row, taking the count from 20 to 21.
        list.scrollBy(0, 100000);
        await("the next page", () -> list.getAdapter().getItemCount() == 21);
        assertTrue(row(list, 20).startsWith("H\nHansard of 2019-03-01\n"));

        // the search field opens a date picker; the picked day's documents replace the list
        searchTheFifthOfMarch2019(activity, list);
        // The helper has already waited for a list of one row, so only that row's title is checked
        // here.
        assertTrue(row(list, 0).startsWith("H\nHansard of 2019-03-05\n"));
    }

    @Test
    public void committeeReportFilters() {
        PublicationActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(4);
        // list() is called after the switch to index 4, so it finds the committee reports tab
        // rather than the first one.
        RecyclerView list = list(activity);
        await("the committee reports", () -> list.getAdapter().getItemCount() == 4);
        Spinner committees = (Spinner) activity.findViewById(R.id.spinner_commity);

        // The filter panel is checked visible right after this menu click, with no wait.
        shadowOf(activity).clickMenuItem(R.id.menu_search_committee_reports);
        View panel = activity.findViewById(R.id.search_items);
        assertEquals(View.VISIBLE, panel.getVisibility());
        String filters = "Ninth Parliament\nFirst Session\nOversight Committees\nCommittee on Public Finance\n";
        // The spinners fill after loading, so their four default selections are awaited as one
        // joined text instead of asserted at once.
        await("the filter spinners", () -> filters.equals(texts(panel)));
        // With two entries in each spinner, position 1 in the committee spinner is its last entry,
        // the one picked below.
        assertEquals(2, ((Spinner) activity.findViewById(R.id.spinner_session)).getAdapter().getCount());
        assertEquals(2, committees.getAdapter().getCount());

        // picking a committee searches its reports of that legislature and session
        pick(committees, 1);
        await("the committee search", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(row(list, 0).startsWith("CR\nReport of the Committee on Public Accounts\n"));
        // A finished committee search hides the filter panel, taking it to GONE rather than
        // INVISIBLE.
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void rowOpensTheDocumentAndDownloadSavesThePdf() throws Exception {
        PublicationActivity activity = open();
        RecyclerView list = list(activity);
        await("the list", () -> list.getAdapter().getItemCount() > 0);
        String pdf = server.base() + "/files/document.pdf";

        // A row click starts PublicationViewActivity, whose web view must load that row's pdf URL
        // from the test server.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        PublicationViewActivity document = next(activity);
        assertEquals("Publications\n", texts(document.findViewById(R.id.toolbar)));
        assertEquals(pdf, shadowOf((WebView) document.findViewById(R.id.publication_webview)).getLastLoadedUrl());

        // view3 inside the row is the download control; saving does not finish within the click,
        // so the test waits until an activity start has been queued.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view3).performClick();
        await("the saved document", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // The queued intent opens the saved file: its type is application/pdf and its data path is
        // where the file was written.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        File saved = new File(view.getData().getPath());
        // The server's copy is read again in 8 KB chunks to serve as the expected bytes.
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        try (InputStream in = new URL(pdf).openStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                served.write(buffer, 0, n);
            }
        }
        // Checking for a non-empty body keeps the array comparison from passing on two empty
        // arrays.
        assertTrue(served.size() > 0);
        assertArrayEquals(served.toByteArray(), Files.readAllBytes(saved.toPath()));
    }

    /**
     * Picks the entry once the spinner is on screen. (Robolectric's setSelection(int) calls the
     * listener itself besides the spinner's own call; setSelection(int, false) leaves just the latter.)
     */
    private static void pick(Spinner spinner, int position) {
        // The spinner counts as on screen once it has a selected view and no layout pending.
        await("the spinner on screen", () -> spinner.getSelectedView() != null && !spinner.isLayoutRequested());
        spinner.setSelection(position, false);
    }

    /** The list of the tab on screen. */
    private static RecyclerView list(PublicationActivity activity) {
        // settle() runs first so that a tab selected just before has its fragment and view in
        // place.
        settle();
        // Neighbouring tabs can also hold views, so the first fragment with its menu visible and a
        // view is the one taken as the tab on screen.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isMenuVisible() && f.getView() != null) {
                return (RecyclerView) f.getView().findViewById(R.id.publicationlist);
            }
        }
        throw new AssertionError("no tab on screen");
    }

    @Test
    public void downloadSavesAPdfSentWithoutALength() throws Exception {
        // The expected bytes are the stub server's own PDF, read from disk.
        byte[] pdf = Files.readAllBytes(Paths.get("stubs/server/data/files/document.pdf"));
        // Port 0 lets the system choose a free port, which is read back from getAddress() to build
        // the URL.
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", ex -> {
            // A response length of 0 makes HttpServer send the body chunked, with no
            // Content-Length header, which is the case this test covers.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(pdf);
            ex.close();
        });
        chunked.start();
        try {
            PublicationActivity activity = open();
            RecyclerView list = list(activity);
            await("the list", () -> list.getAdapter().getItemCount() > 0);
            ((PublicationRowAdapter) list.getAdapter()).getItems().set(0, new Gson().fromJson("{\"pdf_file\":\"http://127.0.0.1:"
                    + chunked.getAddress().getPort() + "/document.pdf\"}", Publication.class));
            // The first item was just replaced by a Publication that has only pdf_file, pointing
            // at the local server, and the row was not bound again, so this click downloads from
            // the URL in the adapter's list.
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view3).performClick();
            await("the saved document", () -> shadowOf(activity).peekNextStartedActivity() != null);
            // The saved file must equal exactly the bytes that were sent.
            assertArrayEquals(pdf, Files.readAllBytes(Paths.get(shadowOf(activity).getNextStartedActivity().getData().getPath())));
        } finally {
            // stop(0) in finally frees the port even when an assertion fails.
            chunked.stop(0);
        }
    }

    /** The search field opens a date picker; the picked day, 2019-03-05, has one document. */
    private static MenuItem searchTheFifthOfMarch2019(PublicationActivity activity, RecyclerView list) {
        // The search item sits in the toolbar's menu; expanding it shows its action view so the
        // text field can be clicked.
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        search.expandActionView();
        search.getActionView().findViewById(R.id.search_src_text).performClick();
        // The picker is taken as the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 2 is March.
        picker.updateDate(2019, 2, 5);
        // The positive button confirms the day and starts the search.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the date search", () -> list.getAdapter().getItemCount() == 1);
        // The item is returned so that a caller can collapse the search afterwards.
        return search;
    }

    /** Closing a date search brings back the list before it, which pages on. */
    @Test
    public void closingADateSearchBringsBackTheListAndItsPaging() {
        PublicationActivity activity = open();
        RecyclerView list = list(activity);
        await("the first page", () -> list.getAdapter().getItemCount() == 20);
        MenuItem search = searchTheFifthOfMarch2019(activity, list);

        // Collapsing brings back the earlier 20 rows at once, which is why the count is asserted
        // without waiting.
        search.collapseActionView();
        assertEquals(20, list.getAdapter().getItemCount());
        // Paging must still work on the restored list, loading the same next row as before the
        // search.
        list.scrollBy(0, 100000);
        await("the next page", () -> list.getAdapter().getItemCount() == 21);
        assertTrue(row(list, 20).startsWith("H\nHansard of 2019-03-01\n"));
    }

    /** Committee types known but no legislature list: the filters open, and nothing crashes. */
    @Test
    public void committeeTypesWithoutALegislatureList() {
        open();
        // One committee type is cached and no legislature list is written, so the filters have
        // types but no legislatures to offer.
        AppHandler.writeOnFile(context, "general_commitee_type", new Gson().fromJson(
                "[{\"id\": 1, \"commitee_name\": \"Oversight Committees\"}]", new TypeToken<ArrayList<CommitteeType>>() {}.getType()));
        // Offline, the screen can only use what is cached.
        goOffline();
        PublicationActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(4);
        settle();
        shadowOf(activity).clickMenuItem(R.id.menu_search_committee_reports);
        View panel = activity.findViewById(R.id.search_items);
        // The cached type shows up in the filter panel.
        await("the committee type filter", () -> texts(panel).contains("Oversight Committees\n"));
        settle();
        // The committee spinner is left with no adapter at all.
        assertEquals(null, ((Spinner) activity.findViewById(R.id.spinner_commity)).getAdapter());
    }
}
