/*
 * Opens the settings the way the system does, by resolving ACTION_APPLICATION_PREFERENCES for this
 * package, picks the third language in the language dialog, and checks that the app then reports
 * "tam". Going back opens the dashboard, which must show Tamil news. showFrames() advances the
 * main looper after each click so the dialog and the saved choice can take effect.
 */
package lk.bhasha.parliament;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import lk.bhasha.parliament.activities.DashboardActivity;
import lk.bhasha.parliament.activities.SettingsActivityLowApi;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.sdk.SettRenderingEngine;

/**
 * Settings: the system opens SettingsActivityLowApi through the app's preferences intent,
 * and the language picked there is the one the app then uses.
 */
public class SettingsTest extends AppTestBase {

    @Test
    public void theLanguagePickedInSettingsIsTheAppsLanguage() throws Exception {
        setLanguage("2");
        // setPackage restricts the lookup to this app's own activities.
        Intent open = new Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage(context.getPackageName());
        ResolveInfo found = context.getPackageManager().resolveActivity(open, 0);
        // The class is loaded from the resolved name, so the test builds whatever activity the
        // manifest maps and then asserts it is SettingsActivityLowApi.
        Class<? extends Activity> screen = Class.forName(found.activityInfo.name).asSubclass(Activity.class);
        Activity settings = Robolectric.buildActivity(screen, open.setClassName(context, found.activityInfo.name)).setup().get();
        assertEquals(SettingsActivityLowApi.class, settings.getClass());
        ListView preferences = settings.findViewById(android.R.id.list);
        // The first preference row opens the language dialog.
        preferences.performItemClick(preferences.getChildAt(0), 0, 0);
        showFrames();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView languages = dialog.getListView();
        // Position 2 is the third entry, which stores "tam", as setting "3" does in the language
        // rules test.
        languages.performItemClick(languages.getChildAt(2), 2, 2);
        showFrames();
        assertEquals("tam", AppHandler.getSelelctedLanguage(context));

        // Back from settings starts DashboardActivity, which is taken as the next started
        // activity.
        settings.onBackPressed();
        final DashboardActivity dashboard = next(settings);
        // The expected headline is passed through SettRenderingEngine for the dashboard before the
        // screen's text is searched for it.
        final String news = new SettRenderingEngine(dashboard).getSettString("பாராளுமன்றம் அடுத்த வாரம் கூடுகிறது");
        await("the Tamil news on the dashboard", () -> texts(dashboard).contains(news));
    }

    /** Lets the dialog's window attach and its posted work run, as the next frames would. */
    private static void showFrames() {
        // idleFor runs every main looper task due within 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
