package lk.bhasha.parliament.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.adapters.CustomSelectLanguageAlertAdapter;

/**
 * The launcher. On the first run it asks for the language; CustomSelectLanguageAlertAdapter stores
 * the choice, opens the dashboard and finishes this screen. Once a language is stored it goes
 * straight to the dashboard.
 */
public class SplashActivity extends AppCompatActivity {

    private static AlertDialog alert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // No value under the language key means the language has never been chosen.
        String language = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(getResources().getString(R.string.preferenceLanguagekey), null);

        if (language == null) {
            showlanguageSelector();
        } else {
            startActivity(new Intent(this, DashboardActivity.class));
            finish();
        }
    }

    /**
     * Rows in the order of the stored codes: Sinhala "1", English "2", Tamil "3".
     */
    private void showlanguageSelector() {
        ArrayList<String> items = new ArrayList<>();
        items.add(" සිංහල");
        items.add("English");
        items.add(" தமிழ்");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = View.inflate(this, R.layout.custom_alert_dialog, null);
        builder.setView(v);
        alert = builder.create();
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.alertRecyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));
        setLanguageDialogHeights(items.size(), recyclerView);
        CustomSelectLanguageAlertAdapter alertAdapter = new CustomSelectLanguageAlertAdapter(this, items);
        recyclerView.setAdapter(alertAdapter);
        // A language has to be chosen before the app can go on.
        alert.setCancelable(false);
        alert.show();
    }

    public static void dismissAlertDialog() {
        if (alert != null) {
            alert.dismiss();
            alert = null;
        }
    }

    /**
     * 40dp per row plus 10dp, as the dashboard's language dialog. The parent must be a
     * RelativeLayout.
     */
    private void setLanguageDialogHeights(int size, RecyclerView recyclerView) {
        final float scale = getResources().getDisplayMetrics().density;
        int rowHeight = 40;
        int list_height = (size * rowHeight + 10);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        params.height = (int) (list_height * scale + 0.5f);
        recyclerView.setLayoutParams(params);
        recyclerView.requestLayout();
    }
}
