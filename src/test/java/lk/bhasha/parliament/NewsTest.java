/*
 * Exercises the news screen, whose three category tabs each show a fragment page with its own
 * RecyclerView. list() gets a page's list through the pager adapter's instantiateItem. rows()
 * measures and lays the list out at 1080x800 so its rows exist before their text is read. The
 * tests check the first category's order and dates, search and closing it, opening an item, and
 * loading the next page when the media releases are scrolled to the end. They also check a
 * recreation while offline, and that search and paging never mix their results.
 */
package lk.bhasha.parliament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import lk.bhasha.parliament.activities.NewsActivity;
import lk.bhasha.parliament.activities.NewsViewActivity;
import lk.bhasha.parliament.views.SlidingTabLayout;

/** The news screen against the replacement server. */
public class NewsTest extends AppTestBase {

    @Test
    public void tabsListSearchItemAndNextPage() {
        setLanguage("2");
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        final SlidingTabLayout tabs = (SlidingTabLayout) activity.findViewById(R.id.sliding_tabs);
        await("the category tabs", () -> tabs.getTabCount() == 3);
        // texts puts each tab title on its own line, in upper case.
        assertEquals("LATEST NEWS\nMEDIA RELEASES\nFORTHCOMING\n", texts(tabs));

        // the first category's list, newest first, with English dates
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        final RecyclerView latest = list(pager, 0);
        await("the first category's list", () -> latest.getAdapter().getItemCount() == 4);
        // The pattern yields only month and year, so the first item's date must read "02-"
        // followed by the current month and year.
        String month = LocalDate.now().format(DateTimeFormatter.ofPattern("MM-yyyy"));
        // rows is called twice, once for the failure message and once for the check, and each call
        // lays the list out again.
        assertTrue(rows(latest), rows(latest).startsWith("Parliament to meet next week\n02-" + month + "\nStudents visit Parliament\n"));

        // a search fills the list with the server's matches; closing it brings the category back
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        MenuItem search = toolbar.getMenu().findItem(R.id.menu_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("library", true);
        // "library" must match exactly one of the server's items.
        await("the search result", () -> latest.getAdapter().getItemCount() == 1);
        assertTrue(rows(latest), rows(latest).startsWith("New library hours\n"));

        // the row opens the news item: title, date and body
        rowView(latest, 0).performClick();
        NewsViewActivity view = next(activity);
        assertEquals("New library hours", ((TextView) view.findViewById(R.id.txt_news_title)).getText().toString());
        // The item is dated the 15th of the previous month; minusMonths also rolls January back to
        // December of the year before.
        assertEquals("15-" + LocalDate.now().minusMonths(1).format(DateTimeFormatter.ofPattern("MM-yyyy")),
                ((TextView) view.findViewById(R.id.txt_date)).getText().toString());
        // The body is read from the shadow's last loadDataWithBaseURL call, since a WebView's
        // rendered content cannot be read here.
        String body = shadowOf((WebView) view.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(body, body.contains("<p>The Parliament library is now open from 8.30 a.m. to 4.30 p.m. on weekdays.</p>"));

        search.collapseActionView();
        // Asserted without a wait, so closing the search must restore the category's four items at
        // once.
        assertEquals(4, latest.getAdapter().getItemCount());

        // the next page comes when the list is scrolled to its end
        tabs.getTabAt(1).select();
        final RecyclerView releases = list(pager, 1);
        await("the first page", () -> releases.getAdapter().getItemCount() == 20);
        // Laid out first so the list has rows and can scroll.
        rows(releases);
        // Scrolling far past the end (100000 px) reaches the last row and must load the second
        // page, taking the count from 20 to 21.
        releases.scrollBy(0, 100000);
        await("the next page", () -> releases.getAdapter().getItemCount() == 21);
        // Scrolled to the end again so the newly added last row is among the rows laid out in the
        // 800 px height.
        releases.scrollBy(0, 100000);
        assertTrue(rows(releases), rows(releases).contains("Media release 1\n"));
    }

    private static RecyclerView list(ViewPager pager, int position) {
        // getView() is null if the page's fragment has no view yet, so callers first wait for the
        // tabs.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        return (RecyclerView) fragment.getView().findViewById(R.id.publicationlist);
    }

    private static String rows(RecyclerView list) {
        // Exact specs make the list lay out a fixed 1080x800 window, so texts reads only the rows
        // that fit inside it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 800);
        return texts(list);
    }

    private static View rowView(RecyclerView list, int position) {
        rows(list);
        // Laid out first, since the holder exists only for a row the layout has placed.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A category page that the system recreates (offline) comes back with its category's items. */
    @Test
    public void aRecreatedCategoryPageKeepsItsItems() {
        setLanguage("2");
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class).setup();
        final SlidingTabLayout tabs = (SlidingTabLayout) controller.get().findViewById(R.id.sliding_tabs);
        await("the category tabs", () -> tabs.getTabCount() == 3);
        final RecyclerView latest = list((ViewPager) controller.get().findViewById(R.id.view_pager), 0);
        await("the first category's list", () -> latest.getAdapter().getItemCount() == 4);

        // Offline, the recreated page cannot download anything, so its four items must come back
        // without the server.
        goOffline();
        controller.recreate();
        RecyclerView again = list((ViewPager) controller.get().findViewById(R.id.view_pager), 0);
        // rows(again) is the message, and its layout also makes the rows readable for the check
        // below.
        assertEquals(rows(again), 4, again.getAdapter().getItemCount());
        assertTrue(rows(again), rows(again).startsWith("Parliament to meet next week\n"));
    }

    /** Closing a search of fewer than twenty items leaves the category's paging on. */
    @Test
    public void closingAShortSearchKeepsThePaging() {
        NewsActivity activity = openOnTheReleases();
        RecyclerView releases = list((ViewPager) activity.findViewById(R.id.view_pager), 1);
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("release 19", true);
        // "release 19" matches exactly one release, fewer than the page size of twenty.
        await("the search result", () -> releases.getAdapter().getItemCount() == 1);

        search.collapseActionView();
        rows(releases);
        releases.scrollBy(0, 100000);
        // Scrolling to the end after closing the short search must still bring the 21st item, so
        // that search must not have switched paging off.
        await("the next page", () -> releases.getAdapter().getItemCount() == 21);
    }

    /** A search sent while the next page loads shows its own results only. */
    @Test
    public void aSearchWhileTheNextPageLoadsShowsItsResultsOnly() {
        NewsActivity activity = openOnTheReleases();
        RecyclerView releases = list((ViewPager) activity.findViewById(R.id.view_pager), 1);
        // The scroll requests the next page, and the search is sent before that page has been
        // settled.
        releases.scrollBy(0, 100000);
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("release 19", true);
        settle();
        // After settling, only the search's single result may remain, neither 21 items nor a mix
        // of page and result.
        assertEquals(1, releases.getAdapter().getItemCount());
        assertTrue(rows(releases), rows(releases).startsWith("Media release 19\n"));
    }

    /** The news screen on the media releases, their first page shown. */
    private NewsActivity openOnTheReleases() {
        setLanguage("2");
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        final SlidingTabLayout tabs = (SlidingTabLayout) activity.findViewById(R.id.sliding_tabs);
        await("the category tabs", () -> tabs.getTabCount() == 3);
        tabs.getTabAt(1).select();
        final RecyclerView releases = list((ViewPager) activity.findViewById(R.id.view_pager), 1);
        await("the first page", () -> releases.getAdapter().getItemCount() == 20);
        // Laid out before returning so callers can scroll the list at once.
        rows(releases);
        return activity;
    }
}
