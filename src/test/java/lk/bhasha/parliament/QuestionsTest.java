/*
 * Drives the questions and answers screen: its answered and to-be-answered tabs, opening an
 * answer, a keyword search narrowed by member, the offline member list, the Sinhala date range, a
 * recreated screen, and a server that replies with HTML. The tabs are reached through
 * QnAPagerAdapter's static answeredFragment and toBeAnsweredFragment fields, except after
 * recreation, where the restored fragment is looked up. rows() gives -1 until a tab and its
 * adapter exist, so await conditions can be polled before the lists load. row() binds a new view
 * holder for a position, so any row can be read or clicked without scrolling.
 */
package lk.bhasha.parliament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lk.bhasha.parliament.activities.QnAViewAcitivity;
import lk.bhasha.parliament.activities.QuectionNAnswerActivity;
import lk.bhasha.parliament.adapters.QnAPagerAdapter;
import lk.bhasha.parliament.configs.AppConfig;
import lk.bhasha.parliament.fragments.QnAFragment;
import lk.bhasha.parliament.model.ListOfMember;
import lk.bhasha.parliament.model.Question;
import lk.bhasha.parliament.utill.AppHandler;

/** Questions and answers through QnAFragment. */
public class QuestionsTest extends AppTestBase {

    /**
     * No language is set here; each test calls setLanguage before opening.
     */
    private QuectionNAnswerActivity open() {
        return Robolectric.buildActivity(QuectionNAnswerActivity.class).setup().get();
    }

    /**
     * -1 keeps "not ready" apart from an empty list, so a condition such as == 2 cannot match
     * early and a null tab or list never throws.
     */
    private static int rows(QnAFragment tab) {
        RecyclerView.Adapter adapter = tab == null || tab.qnaList == null ? null : tab.qnaList.getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** Binds the tab's row as its RecyclerView would, and returns the row view. */
    @SuppressWarnings("unchecked")
    private static android.view.View row(QnAFragment tab, int position) {
        RecyclerView.Adapter adapter = tab.qnaList.getAdapter();
        // createViewHolder and bindViewHolder are RecyclerView.Adapter's public entry points; the
        // view is never attached, so off-screen rows can be read too.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(tab.qnaList, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String rowTexts(QnAFragment tab) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows(tab); i++) {
            out.append(texts(row(tab, i)));
        }
        return out.toString();
    }

    @Test
    public void theTabsShowTheirQuestionsAndAQuestionOpensItsAnswer() {
        setLanguage("2");
        QuectionNAnswerActivity activity = open();
        await("both tabs", () -> rows(QnAPagerAdapter.answeredFragment) == 2 && rows(QnAPagerAdapter.toBeAnsweredFragment) == 2);
        String screen = texts(activity);
        assertTrue(screen, screen.contains("ANSWERED") && screen.contains("TO BE ANSWERED"));
        // replaceAll removes each row's dd-MM-yyyy date line, leaving only the titles in row
        // order, so the check does not depend on the stored dates.
        assertEquals("Question Asked by Kamala Silva\nQuestion Asked by Nimal Perera\n",
                rowTexts(QnAPagerAdapter.answeredFragment).replaceAll("\\d\\d-\\d\\d-\\d{4}\n", ""));
        assertTrue(rowTexts(QnAPagerAdapter.toBeAnsweredFragment).contains("Question Asked by Nimal Perera"));

        // Row 1 is Nimal Perera's question; clicking the bound view opens QnAViewAcitivity.
        row(QnAPagerAdapter.answeredFragment, 1).performClick();
        QnAViewAcitivity answer = next(activity);
        // The question is passed as a Serializable under "question", and its number must be 101.
        assertEquals(101, ((Question) answer.getIntent().getSerializableExtra("question")).getQ_no());
        TextView title = (TextView) answer.findViewById(R.id.txt_qna_title);
        // The title is set only after loading, so it is awaited.
        await("the answer", () -> title.getText().toString().equals("Question Asked by Nimal Perera"));
        // The answer body is read from the last loadDataWithBaseURL call, not from a loaded URL.
        String body = shadowOf((WebView) answer.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(body, body.contains("The new textbooks will be given before the first school term."));
    }

    @Test
    public void aKeywordSearchWithTheAskedByFilter() {
        setLanguage("2");
        QuectionNAnswerActivity activity = open();
        Spinner askedBy = (Spinner) activity.findViewById(R.id.spinner_asked_by);
        // The member spinner must also have its adapter, because the filter is chosen from its
        // entries.
        await("the lists", () -> rows(QnAPagerAdapter.answeredFragment) == 2 && askedBy.getAdapter() != null);
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        search.expandActionView();
        settle();
        // Each entry whose member name matches is selected; setSelection(i) is called without
        // false here.
        for (int i = 0; i < askedBy.getAdapter().getCount(); i++) {
            if ("Nimal Perera".equals(((ListOfMember) askedBy.getAdapter().getItem(i)).getMember_name())) {
                askedBy.setSelection(i);
            }
        }
        // settle() lets the selection take effect before setQuery, whose true argument submits the
        // keyword search.
        settle();
        ((SearchView) search.getActionView()).setQuery("students", true);
        // "students" is in questions 101 (Nimal Perera) and 103 (another member)
        await("the search", () -> rows(QnAPagerAdapter.answeredFragment) == 1);
        // One result out of the two questions with the keyword shows that the member filter was
        // applied; only the first line, the title, is compared.
        assertEquals("Question Asked by Nimal Perera", texts(row(QnAPagerAdapter.answeredFragment, 0)).split("\n")[0]);
    }

    /** The asked-by list comes from this screen's own member cache. */
    @Test
    public void offlineTheAskedByListComesFromItsOwnCache() {
        setLanguage("2");
        ArrayList<ListOfMember> names = new ArrayList<>();
        // Two caches are written: general_members_names, and general_members, which begins with
        // "Select".
        names.add(member("Cached Member"));
        AppHandler.writeOnFile(context, "general_members_names", names);
        ArrayList<ListOfMember> contactForm = new ArrayList<>();
        contactForm.add(member("Select"));
        contactForm.add(member("Cached Member"));
        AppHandler.writeOnFile(context, "general_members", contactForm);
        goOffline();
        QuectionNAnswerActivity activity = open();
        settle();
        Spinner askedBy = (Spinner) activity.findViewById(R.id.spinner_asked_by);
        // Two entries, a "Asked By" placeholder and then Cached Member, show that the list is
        // built from general_members_names with a placeholder put first; general_members would
        // have brought its "Select" entry.
        assertEquals(2, askedBy.getAdapter().getCount());
        assertEquals("Asked By", ((ListOfMember) askedBy.getAdapter().getItem(0)).getMember_name());
        assertEquals("Cached Member", ((ListOfMember) askedBy.getAdapter().getItem(1)).getMember_name());
    }

    private static ListOfMember member(String name) {
        ListOfMember member = new ListOfMember();
        member.setMember_name(name);
        // Both cached members share id 7; only their names are asserted.
        member.setMember_id(7);
        return member;
    }

    /** In Sinhala, dates never picked are not sent as a range. */
    @Test
    public void sinhalaSearchWithoutPickedDatesHasNoDateRange() {
        // Language "1" is Sinhala.
        setLanguage("1");
        QuectionNAnswerActivity activity = open();
        await("the answered tab", () -> rows(QnAPagerAdapter.answeredFragment) == 2);
        TextView to = (TextView) activity.findViewById(R.id.spinner_to);
        // The label is kept so that a refused date can be seen to leave it unchanged.
        String toLabel = to.getText().toString();
        // a To date in the future is refused (the label stays) and searches at once
        to.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // January 1 of next year always lies in the future.
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(toLabel, to.getText().toString());
        // no range: all four questions; a range from today would leave at most the two of this month
        await("the search", () -> rows(QnAPagerAdapter.answeredFragment) == 4);
    }

    /** A screen that the system recreates shows its tabs' questions again. */
    @Test
    public void aRecreatedScreenShowsItsQuestionsAgain() {
        setLanguage("2");
        // The controller is kept so that the activity can be recreated.
        ActivityController<QuectionNAnswerActivity> controller = Robolectric.buildActivity(QuectionNAnswerActivity.class).setup();
        await("both tabs", () -> rows(QnAPagerAdapter.answeredFragment) == 2 && rows(QnAPagerAdapter.toBeAnsweredFragment) == 2);

        // recreate() rebuilds the activity and its fragments, so the restored answered tab is
        // found as the QnAFragment with typeQ 1 rather than through the adapter's static field.
        controller.recreate();
        QnAFragment restored = null;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QnAFragment && ((QnAFragment) fragment).typeQ == 1) {
                restored = (QnAFragment) fragment;
            }
        }
        // A final copy is needed for the lambda; if nothing was found, rows(null) gives -1 and the
        // await fails rather than throwing.
        final QnAFragment answered = restored;
        await("the answered tab again", () -> rows(answered) == 2);
    }

    /** A server that answers with an HTML page, and no cached lists, crash nothing. */
    @Test
    public void anHtmlPageForEveryListCrashesNothing() throws Exception {
        // The default handler collects errors from any thread; CopyOnWriteArrayList lets those
        // threads add while the test thread reads.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same HTML page with status 200, so each list the screen asks for
        // gets a body that is not the expected data.
        page.createContext("/", exchange -> {
            byte[] body = "<html><body>Service Unavailable</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        page.start();
        try {
            // The server property points the requests at this local server.
            System.setProperty(AppConfig.SERVER_PROPERTY, "http://127.0.0.1:" + page.getAddress().getPort());
            setLanguage("2");
            QuectionNAnswerActivity activity = open();
            settle();
            MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
            // Expanding and then collapsing the search runs the search open and close paths
            // against the HTML replies as well.
            search.expandActionView();
            search.collapseActionView();
            // With no usable data the answered tab shows its no-result label.
            assertEquals(View.VISIBLE, QnAPagerAdapter.answeredFragment.txt_no_result.getVisibility());
            // Comparing with an empty list makes a failure print the collected throwables.
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            page.stop(0);
            // The earlier handler is put back so later tests keep their usual crash handling.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
