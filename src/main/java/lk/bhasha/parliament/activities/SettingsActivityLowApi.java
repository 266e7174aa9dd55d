/*
 * Preference screen for older API levels. It reports a screen view to analytics under the class's
 * simple name, inflates the preferences XML, and on back opens the dashboard and closes itself.
 */
package lk.bhasha.parliament.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.configs.ParliamentController;
import lk.bhasha.parliament.utill.AppHandler;

public class SettingsActivityLowApi extends PreferenceActivity {

    private static final String TAG = SettingsActivityLowApi.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHandler.GoogleAnalyticSendView((ParliamentController) getApplication(), TAG);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onBackPressed() {
        // A new dashboard is started before this activity finishes, so back lands on the dashboard
        // whatever screen opened settings.
        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }
}
