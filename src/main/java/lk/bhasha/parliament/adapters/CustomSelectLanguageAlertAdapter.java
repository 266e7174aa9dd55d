/*
 * Shows a list of strings in a dialog and acts on a tap in one of two ways, depending on the
 * hosting context. In SplashActivity or DashboardActivity, the tapped position becomes the stored
 * language preference and the dashboard is started again. In MemberInfoActivity, the tapped string
 * is opened in the dialer as a phone number. The adapter is the single click listener for every
 * row and gets the position from the row's tag.
 */
package lk.bhasha.parliament.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.activities.DashboardActivity;
import lk.bhasha.parliament.activities.MemberInfoActivity;
import lk.bhasha.parliament.activities.SplashActivity;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class CustomSelectLanguageAlertAdapter extends RecyclerView.Adapter<CustomSelectLanguageAlertAdapter.AlertViewHolder>
        implements View.OnClickListener {

    private Context mContext;
    private ArrayList<String> displayString;
    private SettRenderingEngine renderingEngine;

    public CustomSelectLanguageAlertAdapter(Context context, ArrayList<String> displayString) {
        this.displayString = displayString;
        mContext = context;
        renderingEngine = new SettRenderingEngine(mContext);
    }

    @Override
    public AlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_alert_dialog_row, null);
        return new AlertViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlertViewHolder holder, final int position) {
        String title = displayString.get(position).trim();
        holder.tvStr.setText(renderingEngine.getSettString(title));
        // The tag carries the position into the shared onClick.
        holder.rootView.setTag(holder.getAdapterPosition());
        holder.rootView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return displayString.size();
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the row layout are handled.
        switch (v.getId()) {
            case R.id.layout_row:
                if (!(mContext instanceof SplashActivity) && !(mContext instanceof DashboardActivity)) {
                    handleDiallingPhoneNumber((int) v.getTag());
                } else {
                    handleLanguageSelection((int) v.getTag());
                }
                break;
        }
    }

    private void handleLanguageSelection(int position) {
        // The preference is stored as the position plus one, so the first row saves "1", the
        // second "2", and so on.
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        prefs.putString(mContext.getResources().getString(R.string.preferenceLanguagekey), String.valueOf(position + 1)).apply();
        // Only SplashActivity or DashboardActivity reach here, so the cast to DashboardActivity
        // holds whenever the context is not the splash screen.
        if (mContext instanceof SplashActivity) {
            ((SplashActivity) mContext).dismissAlertDialog();
        } else {
            ((DashboardActivity) mContext).dismissAlertDialog();
        }
        // Starts a new dashboard and finishes the current activity, so choosing a language from
        // the dashboard replaces it with a fresh one.
        mContext.startActivity(new Intent(mContext, DashboardActivity.class));
        //Finish current activity
        ((Activity) mContext).finish();
    }

    private void handleDiallingPhoneNumber(int position) {
        // Any other context does nothing. The tapped text is prefixed with "tel:", and the dialer
        // starts only if some activity can handle ACTION_DIAL.
        if (mContext instanceof MemberInfoActivity) {
            MemberInfoActivity memberInfoActivity = (MemberInfoActivity) mContext;
            memberInfoActivity.dismissAlertDialog();
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            String tel = "tel:" + displayString.get(position);
            callIntent.setData(Uri.parse(tel));
            if (callIntent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(callIntent);
            }
        }
    }

    static class AlertViewHolder extends RecyclerView.ViewHolder {
        private TextViewPlus tvStr;
        private LinearLayout rootView;

        AlertViewHolder(View itemView) {
            super(itemView);
            tvStr = (TextViewPlus) itemView.findViewById(R.id.alert_dialog_row);
            rootView = (LinearLayout) itemView.findViewById(R.id.layout_row);
        }
    }
}
