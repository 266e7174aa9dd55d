/*
 * Lists clickable text rows inside an AlertDialog. A tap opens the URL at the same position,
 * either in PlayerActivity as a video or through DashboardActivity.playAudio, and then dismisses
 * the dialog. Labels and URLs are parallel lists, so the label at a position belongs to the URL at
 * that position. The row count follows the URL list, so the label list needs at least as many
 * entries.
 */
package lk.bhasha.parliament.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.activities.DashboardActivity;
import lk.bhasha.parliament.activities.PlayerActivity;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class CustomAlertDialogAdapter extends RecyclerView.Adapter<CustomAlertDialogAdapter.AlertViewHolder> {

    private Context context;
    private ArrayList<String> displayString;
    private ArrayList<String> urls;
    private SettRenderingEngine renderingEngine;
    /**
     * The dialog this adapter is shown in; it is dismissed after each selection.
     */
    private AlertDialog alertDialog;
    /**
     * When true, URLs go to the video player under the extra "videoUrl"; when false, they are
     * played as audio.
     */
    private boolean isVideo;

    public CustomAlertDialogAdapter(Context context, ArrayList<String> displayString, ArrayList<String> urls,
                                    AlertDialog alert, boolean isVideo) {
        this.displayString = displayString;
        this.urls = urls;
        this.context = context;
        renderingEngine = new SettRenderingEngine(context);
        alertDialog = alert;
        this.isVideo = isVideo;
    }

    @Override
    public AlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_alert_dialog_row, null);
        return new AlertViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlertViewHolder holder, final int position) {
        holder.tvStr.setText(renderingEngine.getSettString(displayString.get(position)));
        holder.tvStr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks the URL with the position captured at bind time.
                String url = urls.get(position);
                if (isVideo) {
                    context.startActivity(new Intent(context, PlayerActivity.class).
                            putExtra("videoUrl", url));
                } else DashboardActivity.playAudio(url, context);
                alertDialog.dismiss();
            }
        });

    }

    @Override
    public int getItemCount() {
        return urls.size();
    }


    public static class AlertViewHolder extends RecyclerView.ViewHolder {

        private TextViewPlus tvStr;

        public AlertViewHolder(View itemView) {
            super(itemView);

            tvStr = (TextViewPlus) itemView.findViewById(R.id.alert_dialog_row);


        }
    }
}
