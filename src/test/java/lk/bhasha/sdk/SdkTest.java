/*
 * Tests the SDK's support chat, its notification-click report, its licence check and its custom
 * views under Robolectric. What the app sent is judged by the messages and clicks that the
 * replacement support server records. The chat test is one ordered sequence: the greeting, a send
 * by button and a send by the keyboard action, a reply that arrives by broadcast, then a send
 * while offline that must not reach the server. The rendering test shows that the app's own
 * package gets the shipped font file and no dialog, while a context with another package name gets
 * Default.dat and a licence dialog. Further tests cover BhashaAlertDialog's buttons and
 * cancelling, and an empty AutoScaleTextViewPlus.
 */
package lk.bhasha.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import lk.bhasha.parliament.AppTestBase;
import lk.bhasha.sdk.views.AutoScaleTextViewPlus;
import lk.bhasha.sdk.views.BhashaAlertDialog;
import lk.bhasha.sdk.views.EditTextPlus;
import lk.bhasha.sdk.views.TextViewPlus;
import lk.bhasha.stubserver.StubServer;

/** The SDK's parts: the support chat, the notification click report and the text rendering. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SdkTest extends AppTestBase {

    /**
     * The action of the broadcast that delivers a support reply into the open chat; the test
     * scopes that intent to this package with setPackage.
     */
    private static final String REPLY_ACTION = "lk.bhasha.sdk.SUPPORT_REPLY";

    @Test
    public void supportChatGreetsSendsAndShowsReplies() {
        // Robolectric decodes no audio: the greeting's notification sound is given a length here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        RecyclerView messages = (RecyclerView) activity.findViewById(R.id.recycler_messages);
        // Runs the main-looper tasks that fall due within one second; by then the greeting is
        // expected to be the only row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, messages.getAdapter().getItemCount());
        assertRow(messages, 0, false, "Ayubowan! Let us know if you have any issues, concerns or feedback on Parliament App.");

        EditTextPlus edit = messageField(activity);
        edit.setText("The news page is empty");
        // The first message goes by the send button and the second by the keyboard's send action,
        // so both paths are covered.
        activity.findViewById(R.id.img_send).performClick();
        edit.setText("Also the calendar");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await("both messages at the support server",
                () -> sent("The news page is empty") != null && sent("Also the calendar") != null);
        // The server records the sender's package name under the key "app".
        assertEquals(activity.getPackageName(), sent("The news page is empty").get("app"));
        assertEquals(3, messages.getAdapter().getItemCount());
        assertRow(messages, 1, true, "The news page is empty");
        assertRow(messages, 2, true, "Also the calendar");
        // The field is expected to be empty after each send.
        assertEquals("", edit.getText().toString());

        Intent reply = new Intent(REPLY_ACTION).setPackage(context.getPackageName()).putExtra("message", "We are looking into it");
        context.sendBroadcast(reply);
        await("the reply in the chat", () -> messages.getAdapter().getItemCount() == 4);
        assertRow(messages, 3, false, "We are looking into it");

        goOffline();
        int before = StubServer.supportMessages().size();
        edit.setText("Are you there?");
        activity.findViewById(R.id.img_send).performClick();
        settle();
        assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());
        // While offline, the server's message count must not grow, and the chat must keep its 4
        // rows, so the unsent message is never added.
        assertEquals(before, StubServer.supportMessages().size());
        assertEquals(4, messages.getAdapter().getItemCount());
    }

    @Test
    public void notificationClickIsReportedToTheSupportServer() {
        // 4711 is sent as an int extra, and the server is expected to record it as the string
        // "4711" under push_id.
        Intent opened = new Intent(context, BhashaActivity.class).putExtra("notification_push_id", 4711);
        Robolectric.buildActivity(BhashaActivity.class, opened).setup();
        await("the click report", () -> {
            for (Map<String, String> click : StubServer.supportClicks()) {
                if ("4711".equals(click.get("push_id")) && context.getPackageName().equals(click.get("app"))) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void renderingChecksTheLicenceAndUsesTheShippedFont() {
        final Activity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        String text = "පාර්ලිමේන්තුව Parliament";

        SettRenderingEngine own = new SettRenderingEngine(activity);
        assertEquals(text, own.getSettString(text));
        // For the app's own package, the public SINHALATAMIL field names the shipped font asset.
        assertEquals("fonts/BhashaSETTSinhalaTamil.dat", own.SINHALATAMIL);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Wraps the activity but reports another package name; that name is what the licence check
        // sees.
        ContextWrapper other = new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return "com.other.app";
            }
        };
        SettRenderingEngine foreign = new SettRenderingEngine(other);
        assertEquals("Default.dat", foreign.SINHALATAMIL);
        // Clears earlier alert dialogs, so a dialog found below can only come from the foreign
        // engine's getSettString call.
        ShadowAlertDialog.reset();
        // Without a licence, the text still comes back unchanged; the licence dialog is the only
        // visible effect.
        assertEquals(text, foreign.getSettString(text));
        AlertDialog licence = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the licence dialog", licence);
        assertTrue(licence.isShowing());
        assertEquals("No license for SETT Rendering!", shadowOf(licence).getTitle().toString());
        assertTrue(shadowOf(licence).getMessage().toString().contains("(com.other.app) does not have a valid license"));

        final boolean[] yes = {false};
        Dialog dialog = new BhashaAlertDialog.Builder(activity).setTitle("Delete chat").setMessage("Remove every message?")
                .setPositiveButton("YES", new BhashaAlertDialog.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(Dialog d) {
                        yes[0] = true;
                    }
                }).setNegativeButton("NO", null).create();
        dialog.show();
        // The expected string puts each text on its own line in view order, title first, with NO
        // before YES.
        assertEquals("Delete chat\nRemove every message?\nNO\nYES\n", texts(dialog.getWindow().getDecorView()));
        // Only a positive and a negative button were set, so txt_cancel is expected to stay GONE.
        assertEquals(View.GONE, dialog.findViewById(R.id.txt_cancel).getVisibility());
        dialog.findViewById(R.id.txt_yes).performClick();
        assertTrue(yes[0]);

        TextViewPlus message = (TextViewPlus) dialog.findViewById(R.id.txt_message);
        assertShippedFont(message);
        EditTextPlus edit = new EditTextPlus(activity);
        edit.setText(text);
        // EditTextPlus holds an inner TextView that shows the same text, and the font checks below
        // cover both views.
        assertEquals(text, edit.getTextView().getText().toString());
        assertShippedFont(edit);
        assertShippedFont(edit.getTextView());
    }

    /** The view's typeface is the shipped font (Robolectric's legacy graphics know a typeface by its asset). */
    private void assertShippedFont(TextView view) {
        // The font is compared by equality, and the second check ensures that a match is not
        // simply two default typefaces.
        assertEquals(SettUtil.getCustomFont(context), view.getTypeface());
        assertNotEquals(Typeface.DEFAULT, view.getTypeface());
    }

    /** The message field; its text overlay carries the same id and sits before it once shown. */
    private static EditTextPlus messageField(Activity activity) {
        // Starts from the view found by the id and searches its parent, because the overlay shares
        // that id and findViewById may return it first.
        ViewGroup box = (ViewGroup) activity.findViewById(R.id.edt_support_message).getParent();
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof EditTextPlus) {
                return (EditTextPlus) box.getChildAt(i);
            }
        }
        // Fails the test when the parent holds no EditTextPlus child.
        throw new AssertionError("no message field");
    }

    /**
     * Returns the first recorded message whose feedback equals the text, or null if there is none;
     * the chat test's await keeps polling until it is found.
     */
    private static Map<String, String> sent(String feedback) {
        List<Map<String, String>> all = StubServer.supportMessages();
        for (Map<String, String> message : all) {
            if (feedback.equals(message.get("feedback"))) {
                return message;
            }
        }
        return null;
    }

    /** Binds the chat row at the position as the list would, and checks its side, sender and text. */
    private static void assertRow(RecyclerView list, int position, boolean right, String text) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a fresh holder instead of reading a laid-out row, so the check works
        // whether or not the list has been laid out. The position's view type decides which row
        // layout is used.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        // Only the horizontal gravity bits are compared. A sent message must sit RIGHT with the
        // sender "You", and a received one must sit LEFT with "Support Team".
        int gravity = ((LinearLayout) holder.itemView).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
        assertEquals(right ? Gravity.RIGHT : Gravity.LEFT, gravity);
        assertEquals(right ? "You" : "Support Team", ((TextView) holder.itemView.findViewById(R.id.txt_user)).getText().toString());
        // Only the start of the text is checked, so anything the row shows after the message is
        // allowed.
        assertTrue(((TextView) holder.itemView.findViewById(R.id.txt_message)).getText().toString().startsWith(text));
    }

    @Test
    public void alertDialogKeepsItsCancelableFlagAndCancelsItself() {
        Activity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        final Dialog[] cancelled = {null};
        Dialog first = new BhashaAlertDialog.Builder(activity).setTitle("First")
                .setOnCancelListener(new BhashaAlertDialog.DialogInterface.OnCancelListener() {
                    @Override
                    public void onClick(Dialog d) {
                        cancelled[0] = d;
                    }
                }).create();
        Dialog fixed = new BhashaAlertDialog.Builder(activity).setTitle("Second").setCancelable(false).create();
        first.show();
        // Back on a cancelable dialog cancels it. The main looper is then idled so that any posted
        // cancel callback has run before the listener's result is checked.
        first.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, cancelled[0]);

        fixed.show();
        // With setCancelable(false), back must leave the dialog showing.
        fixed.onBackPressed();
        assertTrue(fixed.isShowing());
    }

    @Test
    public void autoScaleTextKeepsItsSizeWhenEmpty() {
        AutoScaleTextViewPlus view = new AutoScaleTextViewPlus(context);
        float size = view.getTextSize();
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // With no text, measuring at 300 by 100 must leave the text size unchanged; a delta of 0
        // demands exactly the same float.
        assertEquals(size, view.getTextSize(), 0);
    }
}
