/*
 * Drives the members screen against the test server's data of five present and two past members.
 * open() waits until both tabs, reached through MemberPagerAdapter's static dataForCurrent and
 * dataForPast fields, show their lists. The tests then check rows, filtering by district and by
 * name, a tapped row's profile and its contact button, a profile id the server lacks, a recreated
 * screen, and a search opened before the downloads finish. count gives -1 while a tab is missing,
 * has no adapter or hides its list, so each awaited count matches only once a list is shown.
 */
package lk.bhasha.parliament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import lk.bhasha.parliament.activities.ContactActivity;
import lk.bhasha.parliament.activities.MemberInfoActivity;
import lk.bhasha.parliament.activities.MemberListActivity;
import lk.bhasha.parliament.adapters.MemberPagerAdapter;
import lk.bhasha.parliament.fragments.MemberListFragment;

public class MembersTest extends AppTestBase {

    private MemberListActivity open() {
        setLanguage("2");
        MemberListActivity activity = Robolectric.buildActivity(MemberListActivity.class).setup().get();
        await("the present and past lists", () -> count(MemberPagerAdapter.dataForCurrent) == 5
                && count(MemberPagerAdapter.dataForPast) == 2);
        return activity;
    }

    @Test
    public void presentAndPastListsAndSearchByNameWithDistrict() {
        MemberListActivity activity = open();
        MemberListFragment present = MemberPagerAdapter.dataForCurrent;
        // A row reads the name, then "party - district", each ending in a newline.
        assertEquals("Nimal Perera\nPeople's Alliance - Colombo\n", row(present.memberList, 0));
        assertEquals("Sunil Jayasuriya\nPeople's Alliance - Galle\n", row(MemberPagerAdapter.dataForPast.memberList, 0));

        // the search opens the district filter; a district, then a name, narrow the present members
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        search.expandActionView();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_items).getVisibility());
        Spinner districts = (Spinner) activity.findViewById(R.id.spinner_distric);
        // The district spinner's adapter must hold 5 entries.
        assertEquals(5, districts.getAdapter().getCount());
        settle();
        // Position 3 must be Galle, where Anura Fernando is the only present member.
        pick(districts, 3);
        await("the Galle members", () -> count(present) == 1);
        assertEquals("Anura Fernando\nPeople's Alliance - Galle\n", row(present.memberList, 0));
        ((SearchView) search.getActionView()).setQuery("Perera", true);
        // With Galle chosen, "Perera" matches no one, so the message view is shown and the list is
        // hidden.
        await("no Perera in Galle", () -> present.tvMsg.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, present.memberList.getVisibility());
        // The fragment's whole text must be the message alone.
        assertEquals("No results found\n", texts(present.getView()));
    }

    @Test
    public void profileWithPhonesAndEmailAndContact() {
        MemberListActivity activity = open();
        // tap, not performClick, because the row is opened through the list's touch handling.
        tap(MemberPagerAdapter.dataForCurrent.memberList, 0);
        MemberInfoActivity profile = next(activity);
        // The email is the last thing awaited, taken as the sign that the profile has loaded.
        await("the profile", () -> texts(profile).contains("nimal.perera@parliament.example"));
        String shown = texts(profile);
        for (String text : new String[]{"Nimal Perera", "People's Alliance", "Colombo",
                "0112345671/0771234561", "0112777101", "No. 12, Flower Road\nColombo 07"}) {
            // Adding "\n" requires each value to end a line of the shown text, so a value cut
            // short mid-line does not pass.
            assertTrue(text + " in\n" + shown, shown.contains(text + "\n"));
        }

        profile.findViewById(R.id.btn_contact).performClick();
        ContactActivity contact = next(profile);
        // The contact screen must receive member id 1 and open at page 1 of its pager.
        assertEquals(1, contact.getIntent().getIntExtra("contact_minister_id", -1));
        assertEquals(1, ((ViewPager) contact.findViewById(R.id.view_pager)).getCurrentItem());
    }

    /**
     * Picks the entry once the spinner is on screen. (Robolectric's setSelection(int) calls the
     * listener itself besides the spinner's own call; setSelection(int, false) leaves just the latter.)
     */
    private static void pick(Spinner spinner, int position) {
        await("the spinner on screen", () -> spinner.getSelectedView() != null && !spinner.isLayoutRequested());
        spinner.setSelection(position, false);
    }

    private static int count(MemberListFragment fragment) {
        // -1 covers a fragment not yet created, a list without an adapter, and a list that is not
        // VISIBLE, as when the no-results message replaces it.
        return fragment == null || fragment.memberList.getAdapter() == null || fragment.memberList.getVisibility() != View.VISIBLE
                ? -1 : fragment.memberList.getAdapter().getItemCount();
    }

    /** A finger's tap on the row, as the list's touch listener reads it. */
    private static void tap(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The centre of the row, in the list's coordinates, because getLeft and getTop are
        // relative to the list.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point 50 ms apart, so the list sees a short tap rather than a
        // drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aProfileThatTheServerDoesNotHaveDoesNotCrash() {
        setLanguage("2");
        final List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown off the test thread during setup and settling are collected instead of
        // going to the default handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // Member id 999 is one the test server has no profile for.
            Intent intent = new Intent(context, MemberInfoActivity.class).putExtra(MemberInfoActivity.EXTRA_KEY_MEMBERID, 999);
            Robolectric.buildActivity(MemberInfoActivity.class, intent).setup();
            settle();
        } finally {
            // The previous handler is restored in finally so later tests do not collect into this
            // list.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing with an empty list makes a failure print the crashes themselves.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void aRecreatedScreenShowsEachTabsMembersAgain() {
        setLanguage("2");
        ActivityController<MemberListActivity> controller = Robolectric.buildActivity(MemberListActivity.class).setup();
        settle();
        controller.recreate();
        // The tabs are read from the recreated activity's fragment manager, so the checks concern
        // the fragments it actually holds rather than MemberPagerAdapter's static fields.
        List<Fragment> tabs = controller.get().getSupportFragmentManager().getFragments();
        await("the present and past lists again", () -> count((MemberListFragment) tabs.get(0)) == 5
                && count((MemberListFragment) tabs.get(1)) == 2);
        // a search on the recreated screen shows its result in the recreated tab
        MenuItem search = ((Toolbar) controller.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("Perera", true);
        // The search must narrow the recreated present tab to Nimal Perera alone.
        await("Nimal Perera alone", () -> count((MemberListFragment) tabs.get(0)) == 1);
    }

    @Test
    public void aSearchOpenedWhileTheDistrictsLoadSearchesAllDistricts() {
        setLanguage("2");
        // the app's downloads wait until the search is open
        CountDownLatch loading = holdTheDownloads();
        MemberListActivity activity = Robolectric.buildActivity(MemberListActivity.class).setup().get();
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        search.expandActionView();
        // Released only after the search is expanded, so the search is already open while the
        // districts load.
        loading.countDown();
        settle();
        MemberListFragment present = MemberPagerAdapter.dataForCurrent;
        ((SearchView) search.getActionView()).setQuery("Perera", true);
        await("Nimal Perera alone", () -> count(present) == 1);
        assertEquals("Nimal Perera\nPeople's Alliance - Colombo\n", row(present.memberList, 0));
    }
}
