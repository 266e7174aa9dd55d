/*
 * Tests the contact screen's two forms, the one to a member and the one to the secretariat,
 * against the test server. It covers the checks each form makes before sending, the dialog text
 * that reports a failed check, and the fields the server records for a sent message. open() starts
 * ContactActivity and returns the view of the wanted tab; fill(), pick() and send() then work on
 * that view. StubServer.contactMessages() lists what the server received, and each test compares
 * its size with a count taken first, so messages from other tests do not matter. Other tests go
 * offline, hold the downloads or feed a wrong reply to reach the failure paths.
 */
package lk.bhasha.parliament;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import lk.bhasha.parliament.activities.ContactActivity;
import lk.bhasha.parliament.configs.AppConfig;
import lk.bhasha.parliament.fragments.SecretariatContactFragment;
import lk.bhasha.parliament.fragments.YourMPContactFragment;
import lk.bhasha.stubserver.StubServer;

public class ContactTest extends AppTestBase {

    /**
     * Set by open() and used by send() to click the Send menu item.
     */
    private ContactActivity activity;

    /**
     * The language is stored before the activity is built, because the screen reads it while it is
     * created; tabs are matched by their exact class.
     */
    private View open(Intent intent, Class<? extends Fragment> tab) {
        setLanguage("2");
        activity = Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == tab) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    @Test
    public void mpFormRefusesEmptySubjectAndBadEmailAndSendsAValidForm() {
        // The extra picks member 2 in advance, which later comes back from the server as member_id
        // "2".
        View form = open(new Intent().putExtra("contact_minister_id", 2), YourMPContactFragment.class);
        Spinner members = (Spinner) form.findViewById(R.id.spinner_member_list);
        // texts() of a spinner reads its selected view, so this waits until the member list has
        // loaded with the chosen member shown.
        await("the member list with the member chosen", () -> "Kamala Silva\n".equals(texts(members)));
        int before = StubServer.contactMessages().size();

        fill(form, "reader@example.org", "", "Please mend the road.");
        // An empty subject is refused before the email is checked.
        assertEquals("Fill required fields", send());
        fill(form, "reader@example", "Road", "Please mend the road.");
        // "reader@example" has no dot after the @ and is refused as an email address.
        assertEquals("Incorrect email address", send());
        // Neither refused form reached the server.
        assertEquals(before, StubServer.contactMessages().size());

        fill(form, "reader@example.org", "Road", "Please mend the road.");
        send();
        await("the message at the server", () -> StubServer.contactMessages().size() == before + 1);
        Map<String, String> kept = last();
        assertEquals("/api/contact_member", kept.get("path"));
        assertEquals("2", kept.get("member_id"));
        assertEquals("reader@example.org", kept.get("guest_email"));
        assertEquals("Road", kept.get("subject"));
        assertEquals("Please mend the road.", kept.get("message"));
        // The success toast appears only after the server has answered, so it gets its own wait.
        await("the toast", () -> "Message sent successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful send the subject field is emptied.
        assertEquals("", field(form, R.id.edt_subject).getText().toString());
    }

    @Test
    public void secretariatAsksForAContact() {
        View form = open(new Intent(), SecretariatContactFragment.class);
        Spinner contacts = (Spinner) form.findViewById(R.id.spinner_member_list);
        await("the contact list", () -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 4);
        fill(form, "reader@example.org", "Visit", "May we visit?");
        // With the contact spinner still on its first entry, Send asks for a contact.
        assertEquals("Please select a contact.", send());
    }

    @Test
    public void secretariatFormWalksContactDepartmentSectionAndSends() {
        View form = open(new Intent(), SecretariatContactFragment.class);
        Spinner contacts = (Spinner) form.findViewById(R.id.spinner_member_list);
        Spinner departments = (Spinner) form.findViewById(R.id.spinner_department_list);
        Spinner sections = (Spinner) form.findViewById(R.id.spinner_section_list);
        await("the contact list", () -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 4);
        int before = StubServer.contactMessages().size();

        // Position 3 ("Departments", as checked below) brings out the department row and loads
        // four entries into it.
        pick(contacts, 3);
        await("the departments", () -> departments.getAdapter() != null && departments.getAdapter().getCount() == 4);
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_department).getVisibility());
        pick(departments, 1);
        await("the sections", () -> sections.getAdapter() != null && sections.getAdapter().getCount() == 3
                && form.findViewById(R.id.layout_section).getVisibility() == View.VISIBLE);
        // Each spinner shows its selection; "Select" means that no section is chosen yet.
        assertEquals("Departments\nLegislative Services\nSelect\n", texts(contacts) + texts(departments) + texts(sections));
        fill(form, "reader@example.org", "Visit", "May we visit?");
        assertEquals("Please select a section.", send());

        pick(sections, 2);
        send();
        await("the message at the server", () -> StubServer.contactMessages().size() == before + 1);
        Map<String, String> kept = last();
        assertEquals("/api/contact_parliament", kept.get("path"));
        // The ids come from the lists' data, not from the positions: contact position 3 is sent as
        // "5", while department 1 and section 2 match their positions.
        assertEquals("5", kept.get("contact_id"));
        assertEquals("1", kept.get("department_id"));
        assertEquals("2", kept.get("section_id"));
        assertEquals("Visit", kept.get("subject"));
    }

    @Test
    public void offlineTheScreenShowsOneNoInternetDialog() {
        goOffline();
        open(new Intent(), SecretariatContactFragment.class);
        settle();
        // Exactly one dialog: being offline is reported once, not once per failed download.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Picks the entry once the spinner is on screen. (Robolectric's setSelection(int) calls the
     * listener itself besides the spinner's own call; setSelection(int, false) leaves just the latter.)
     */
    private static void pick(Spinner spinner, int position) {
        // setSelection is called only once the spinner has a selected view and no layout is
        // pending; the false argument turns off animation.
        await("the spinner on screen", () -> spinner.getSelectedView() != null && !spinner.isLayoutRequested());
        spinner.setSelection(position, false);
    }

    private static void fill(View form, String email, String subject, String message) {
        field(form, R.id.edt_from_email).setText(email);
        field(form, R.id.edt_subject).setText(subject);
        field(form, R.id.edt_message).setText(message);
    }

    /** The edit field with the id (EditTextPlus puts a text view with the same id beside it). */
    private static EditText field(View form, int id) {
        // findViewById can return the text view that shares the id, so the EditText is looked for
        // among that view's siblings.
        ViewGroup parent = (ViewGroup) form.findViewById(id).getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).getId() == id && parent.getChildAt(i) instanceof EditText) {
                return (EditText) parent.getChildAt(i);
            }
        }
        throw new AssertionError("no field " + id);
    }

    /** Presses Send; gives the message of the dialog it opened, if any. */
    private String send() {
        // The dialog shown before the click is remembered so that an older dialog is not taken for
        // this one; null means Send opened no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(activity).clickMenuItem(R.id.action_send_email);
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || dialog == before) {
            return null;
        }
        // The dialog is dismissed so that it does not stay open into the next send.
        dialog.dismiss();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static Map<String, String> last() {
        List<Map<String, String>> kept = StubServer.contactMessages();
        // The newest message is the last one the server kept; this throws when the server kept
        // none.
        return kept.get(kept.size() - 1);
    }

    @Test
    public void offlineTheSecretariatFormAsksForAContact() {
        goOffline();
        View form = open(new Intent(), SecretariatContactFragment.class);
        settle();
        fill(form, "reader@example.org", "Visit", "May we visit?");
        // Offline, the contact list never loads, and Send gives the same request for a contact as
        // with nothing picked.
        assertEquals("Please select a contact.", send());
    }

    @Test
    public void secretariatAsksForADepartmentWhileTheirListLoads() {
        View form = open(new Intent(), SecretariatContactFragment.class);
        Spinner contacts = (Spinner) form.findViewById(R.id.spinner_member_list);
        await("the contact list", () -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 4);
        fill(form, "reader@example.org", "Visit", "May we visit?");
        // the department list's download waits until Send is pressed
        CountDownLatch loading = holdTheDownloads();
        pick(contacts, 3);
        // Running the main looper once carries out the pick, which shows the department row even
        // though its list is still held.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_department).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.action_send_email);
        // Send was pressed while the departments were still loading, so the dialog is read at
        // once, without settle.
        loading.countDown();
        assertEquals("Please select a department.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aFailedSectionListHidesItsRowAndTheFormGoesWithoutIt() {
        View form = open(new Intent(), SecretariatContactFragment.class);
        Spinner contacts = (Spinner) form.findViewById(R.id.spinner_member_list);
        Spinner departments = (Spinner) form.findViewById(R.id.spinner_department_list);
        await("the contact list", () -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 4);
        pick(contacts, 3);
        await("the departments", () -> departments.getAdapter() != null && departments.getAdapter().getCount() == 4);
        // Going offline after the departments have loaded makes only the section download fail.
        goOffline();
        pick(departments, 1);
        settle();
        assertEquals(View.GONE, form.findViewById(R.id.layout_section).getVisibility());
        fill(form, "reader@example.org", "Visit", "May we visit?");
        // Without a section list, Send reports a failed send to the secretariat instead of asking
        // for a section.
        assertEquals("Please try again to send the message to secretariat.", send());
    }

    @Test
    public void mpFormOutlivesAPageInPlaceOfTheMemberList() {
        // the server answers with an HTML page (its statistics page) instead of the member list
        System.setProperty(AppConfig.SERVER_PROPERTY, server.base() + "/api/statistics_member_stats?");
        View form = open(new Intent().putExtra("contact_minister_id", 2), YourMPContactFragment.class);
        settle();
        // The member list's progress bar is hidden even though the reply was a page instead of a
        // list, so the form got past the bad reply.
        assertEquals(View.GONE, form.findViewById(R.id.progressMemberLsit).getVisibility());
    }
}
