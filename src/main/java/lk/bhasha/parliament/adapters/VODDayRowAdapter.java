/*
 * Lists on-demand sessions as rows, one per VODday, each showing the day's text rendered through
 * SettRenderingEngine. Tapping a row opens VideoOnDemandDetailActivity with two extras: a
 * ten-character date cut from the day text, and the full text as the description. Where the date
 * is cut from depends on the language constant read once at construction. The rendering engine and
 * context are set in onCreateViewHolder, which RecyclerView runs before binding.
 */
package lk.bhasha.parliament.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.activities.VideoOnDemandDetailActivity;
import lk.bhasha.parliament.model.VODday;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class VODDayRowAdapter extends RecyclerView.Adapter<VODDayRowAdapter.VODDayViewHolder> {

    private List<VODday> voDdays;
    private SettRenderingEngine settRenderingEngine;
    private Context context;
    private int index;

    public VODDayRowAdapter(List<VODday> voDdays, Context context) {
        this.voDdays = voDdays;
        // The context argument is used only here; the field used to start activities is taken from
        // the inflated view later.
        this.index = AppHandler.getSelelctedLanguageConstant(context);
    }

    /**
     * Works out where the date begins in the day text for the selected language
     */
    private int getStartIndexForSubString(String date) {
        // For languages 0 and 2 the date starts the text. For 1 it follows the last space, e.g.
        // "ABC 0123456789" has its last space at 3, so start is 4. Any other
        // constant leaves start at 0.
        int start = 0;
        if (index == 0 || index == 2) {
            start = 0;
        } else if (index == 1) {
            // When the text has no space, lastIndexOf gives -1, so start becomes 0 and the date is
            // taken from the beginning.
            start = date.lastIndexOf(" ") + 1;
        }
        return start;
    }

    @Override
    public VODDayViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated without a parent, so layout parameters declared on the row's root
        // are not applied.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.component_vod_day_row, null);
        // This is recreated for every new holder, and onBindViewHolder reads it, so binding
        // depends on a holder having been created first.
        settRenderingEngine = new SettRenderingEngine(view.getContext());
        context = view.getContext();
        return new VODDayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VODDayViewHolder voDdayViewHolder, final int pos) {

        final VODday voDday = voDdays.get(pos);
        voDdayViewHolder.txtVODDay.setText(settRenderingEngine.getSettString(voDday.getDate()));


        voDdayViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row whose date is null does nothing when tapped.
                if (voDdays.get(pos).getDate() != null) {
                    Intent intent = new Intent(context, VideoOnDemandDetailActivity.class);
                    String temp = voDdays.get(pos).getDate();
                    int start = getStartIndexForSubString(temp);
                    // At least 10 characters must follow start. For example, start 4 in a
                    // 14-character text takes characters 4 to 13, while a shorter text makes
                    // substring throw StringIndexOutOfBoundsException.
                    String date = temp.substring(start, start + 10);
                    intent.putExtra(VideoOnDemandDetailActivity.EXTRA_KEY_DATE, date);
                    intent.putExtra(VideoOnDemandDetailActivity.EXTRA_KEY_DESC, temp);

                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count is read from the list on every call, so the list's current size decides how
        // many rows are shown.
        return voDdays.size();
    }

    public class VODDayViewHolder extends RecyclerView.ViewHolder {

        private TextViewPlus txtVODDay;

        public VODDayViewHolder(View view) {
            super(view);
            txtVODDay = (TextViewPlus) view.findViewById(R.id.txt_day);
        }
    }
}
