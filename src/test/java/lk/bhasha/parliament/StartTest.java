/*
 * Checks the app's start path end to end under Robolectric, as one ordered test. The launcher
 * intent must resolve to the splash screen, whose first run shows a language dialog. Picking the
 * third row stores "3" as the language preference, finishes the splash and opens the dashboard,
 * whose header must equal the first navigationItemTa entry passed through the rendering engine. A
 * second splash launch then relies on that stored preference: it shows no dialog and starts the
 * dashboard directly.
 */
package lk.bhasha.parliament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import lk.bhasha.parliament.activities.DashboardActivity;
import lk.bhasha.parliament.activities.SplashActivity;
import lk.bhasha.parliament.configs.Constantz;
import lk.bhasha.sdk.SettRenderingEngine;

/** The first run asks for the language, the pick opens the dashboard in it, and later runs skip the dialog. */
public class StartTest extends AppTestBase {

    @Test
    public void firstRunAsksTheLanguageThenLaterRunsGoStraightToTheDashboard() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
        // The manifest's launcher entry must be the splash screen; otherwise the flow below would
        // be testing an activity the user never sees first.
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the language dialog shows", dialog != null && dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("English"));
        // Position 2 is the third row, and the assertion below expects that row to store the
        // language code "3".
        clickRow(dialog, 2);

        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.preferenceLanguagekey), null));
        assertTrue(splash.isFinishing());
        DashboardActivity dashboard = next(splash);
        String tamilNews = new SettRenderingEngine(dashboard).getSettString(Constantz.navigationItemTa[0]);
        assertEquals(tamilNews, ((TextView) dashboard.findViewById(R.id.txt_news_header)).getText().toString());
        settle();

        // Forgets the dialog recorded by the first launch, so the null check below sees only what
        // the second launch shows.
        ShadowDialog.reset();
        Activity again = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        Intent started = shadowOf(again).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    /** Clicks a row of a dialog's list, as AppLauncher does. */
    static void clickRow(Dialog dialog, int position) {
        RecyclerView rows = (RecyclerView) dialog.findViewById(R.id.alertRecyclerView);
        // A RecyclerView creates no view holders until it is measured and laid out. Without these
        // two calls, findViewHolderForAdapterPosition returns null and the click throws a
        // NullPointerException.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
