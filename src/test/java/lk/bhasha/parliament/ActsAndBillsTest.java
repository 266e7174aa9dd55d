/*
 * Drives the acts-and-bills screen in English against the test server that AppTestBase starts. The
 * first test goes from an act to its bill, switches between private and government bills, and
 * opens a bill's document in the viewer. The second test checks that collapsing the bill search
 * brings back the full bill list. Both tests reach the tab lists through the pager's adapter. They
 * lay a list out with rows before reading its text or clicking a row, and they wait through await,
 * which runs the main looper while the app's downloads finish.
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
import android.widget.Button;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

import lk.bhasha.parliament.activities.ActnBillActivity;
import lk.bhasha.parliament.activities.PublicationViewActivity;
import lk.bhasha.parliament.views.SlidingTabLayout;

/** Acts and bills against the replacement server, and closing the bill search. */
public class ActsAndBillsTest extends AppTestBase {

    /**
     * Read from the clock so that the expected act numbers follow the current year; the acts list
     * holds one act of this year and two of the year before.
     */
    private static final int YEAR = LocalDate.now().getYear();

    @Test
    public void actsViewBillBillTypesAndDocument() {
        setLanguage("2");
        // setup() takes the activity through create, start and resume, so the pager and both tab
        // fragments have views before list() asks for them.
        ActnBillActivity activity = Robolectric.buildActivity(ActnBillActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        final RecyclerView acts = list(pager, 0);
        final RecyclerView bills = list(pager, 1);
        // Both tabs load on their own, so the wait covers the three acts and the four government
        // bills together.
        await("the acts and the government bills", () -> acts.getAdapter() != null && acts.getAdapter().getItemCount() == 3
                && bills.getAdapter() != null && bills.getAdapter().getItemCount() == 4);
        assertEquals("A\n05/" + YEAR + " : Public Libraries (Amendment) Act\nA\n21/" + (YEAR - 1) + " : Road Safety Act\n"
                + "A\n30/" + (YEAR - 1) + " : Kandy Arts Society (Incorporation) Act\n", rows(acts));

        // an act's VIEW BILL moves to the bills tab, which then shows that bill alone
        rowView(acts, 0).performClick();
        // The button is looked up again after rowView lays the list out anew, so the view found is
        // the one bound after the row click.
        Button viewBill = (Button) rowView(acts, 0).findViewById(R.id.btn_view_bill);
        assertEquals("VIEW BILL", viewBill.getText().toString());
        viewBill.performClick();
        // Pager position 1 is the bills tab; VIEW BILL both switches to it and narrows that tab to
        // the act's bill.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, bills.getAdapter().getItemCount());
        // The rows text is passed as the failure message, so a failed check prints the whole list.
        assertTrue(rows(bills), rows(bills).startsWith("B\nPublic Libraries (Amendment) Act\n"));

        // private members' bills with their movers, then the government bills again
        activity.findViewById(R.id.rb_private).performClick();
        // The private bills replace the single bill that VIEW BILL left; there are two of them.
        await("the private bills", () -> bills.getAdapter().getItemCount() == 2);
        assertEquals("B\nKandy Arts Society (Incorporation) Bill\nB\nGalle Literary Association (Incorporation) Bill\n", rows(bills));
        rowView(bills, 0).performClick();
        // Clicking the first private bill brings out its "Moved by:" line, which the earlier
        // listing did not contain.
        assertTrue(rows(bills), rows(bills).contains("Moved by:Kamala Silva\n"));
        activity.findViewById(R.id.rb_govt).performClick();
        // Going back to government bills gives all four again, so the VIEW BILL filter does not
        // outlive the type switch.
        await("the government bills", () -> bills.getAdapter().getItemCount() == 4);
        assertTrue(rows(bills), rows(bills).startsWith("B\nConsumer Protection Bill\nB\nPublic Libraries (Amendment) Bill\n"));

        // a bill's document opens in the document viewer
        rowView(bills, 0).findViewById(R.id.img_download).performClick();
        // The download icon starts PublicationViewActivity; next() builds the activity from the
        // intent that the bills screen started last.
        PublicationViewActivity document = next(activity);
        assertEquals(server.base() + "/files/document.pdf", document.getIntent().getStringExtra("url"));
        assertEquals("Acts & Bills", document.getIntent().getStringExtra("title"));
        // The shadow records what the WebView was asked to load, so this checks that the viewer
        // loaded the same URL it received.
        assertEquals(server.base() + "/files/document.pdf",
                shadowOf((WebView) document.findViewById(R.id.publication_webview)).getLastLoadedUrl());
    }

    /** Search results must not replace the full list that closing the search restores. */
    @Test
    public void closingTheBillSearchBringsBackTheFullList() {
        setLanguage("2");
        ActnBillActivity activity = Robolectric.buildActivity(ActnBillActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        final RecyclerView bills = list(pager, 1);
        final Spinner legislature = (Spinner) activity.findViewById(R.id.spinner_legislation);
        // The search sends the first legislature, so the wait also covers the legislature
        // spinner's adapter.
        await("the government bills and the legislatures", () -> bills.getAdapter().getItemCount() == 4
                && legislature.getAdapter() != null);
        ((SlidingTabLayout) activity.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        // Selecting the bills tab can start work, and settle lets that work end before the search
        // menu is used.
        settle();

        // the search sends the keyword with the first legislature and this year
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        // The SearchView exists only once the action view is expanded; setQuery with true also
        // submits the query.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("consumer", true);
        await("the search result", () -> bills.getAdapter().getItemCount() == 1);
        assertTrue(rows(bills), rows(bills).startsWith("B\nConsumer Protection Bill\n"));

        search.collapseActionView();
        // No wait follows the collapse: the full list of four must be back at once.
        assertEquals(4, bills.getAdapter().getItemCount());
    }

    private static RecyclerView list(ViewPager pager, int position) {
        // The tab's fragment must already have a view, so this works only after the activity is
        // set up; both tabs use the same list id.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        return (RecyclerView) fragment.getView().findViewById(R.id.acts_list);
    }

    private static String rows(RecyclerView list) {
        // A RecyclerView binds rows only after measure and layout: the width is exactly 1080 px
        // and the height at most 4000 px, so rows beyond that height are left out of the text.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return texts(list);
    }

    private static View rowView(RecyclerView list, int position) {
        rows(list);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which is why
        // rows() runs first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
