/*
 * Shows the events of one day, received as a serializable list from EvenCalendarActivity, in a
 * plain white window with the date as a heading. The list's height is set from the number of
 * events. Each row shows a coloured circle and a letter for the event's category, the title
 * prefixed by a localised time unless the start time is midnight, and the venue when one is
 * present. Language-dependent text is indexed by AppHandler's language constant and passed through
 * SettRenderingEngine.
 */
package lk.bhasha.parliament.activities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.configs.Constantz;
import lk.bhasha.parliament.model.CalendarEvent;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.parliament.utill.EventDecore;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class EventListActivity extends Activity {

    private ArrayList<CalendarEvent> events;
    private TextViewPlus tvDate;
    private RecyclerView recyclerView;
    private SettRenderingEngine renderingEngine;
    /**
     * Like the labels in EvenCalendarActivity, the entries are in Sinhala, English, Tamil order.
     */
    private final String[] TIME_AM = {"පෙ.ව.", "a.m.", "மு.ப."};
    private final String[] TIME_PM = {"ප.ව.", "p.m.", "பி.ப."};
    /**
     * The first index chooses morning (0) or afternoon (1); the second chooses the language.
     */
    private final String[][] MERIDIEM = {TIME_AM, TIME_PM};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, or the window rejects it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_date_details);
        renderingEngine = new SettRenderingEngine(this);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        if (getIntent().getExtras() != null) {
            // events stays null without extras. The code below reads events.get(0), so it relies
            // on the caller only opening this screen with at least one event, as showEventsDetails
            // does.
            events = (ArrayList<CalendarEvent>)
                    getIntent().getExtras().
                            getSerializable(EvenCalendarActivity.EVENTS_IN_A_DAY);
        }
        //intialize view elements
        tvDate = (TextViewPlus) findViewById(R.id.tv_selected_date);
        recyclerView = (RecyclerView) findViewById(R.id.events_list);

        // The heading uses a fixed yyyy-MM-dd pattern whatever the language, taken from the first
        // event because every event in the list shares the same day.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        tvDate.setText(sdf.format(events.get(0)
                .getEvent_start_time()));
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        //setup the size of the custom dialog
        setHeights(events.size(), recyclerView);
        // intialize the adapter
        EventDetailsAdapter adapter = new EventDetailsAdapter(events);
        // attach the adapter to the view
        recyclerView.setAdapter(adapter);
    }

    /**
     * Custom method to calculate heights of the dialog window based on the list size
     *
     * @param size list size
     */
    public void setHeights(int size, RecyclerView recyclerView) {
        // Converts a dp height to pixels with the screen density. For example, 3 events give 3 ×
        // 70 + 10 = 220dp, and at density 2.0 that is 440.5, which becomes 440 px; adding 0.5
        // rounds to the nearest pixel. The cast requires the RecyclerView to sit in a
        // RelativeLayout.
        float scale = getResources().getDisplayMetrics().density;
        // 70dp per row plus 10dp extra
        int listHeight = size * 70 + 10;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                recyclerView.getLayoutParams();

        // Changes the height
        params.height = (int) (listHeight * scale + 0.5f);
        recyclerView.setLayoutParams(params);
        recyclerView.requestLayout();
    }

    private class EventDetailsAdapter extends RecyclerView.Adapter<EventDetailsAdapter
            .EventDetailsViewHolder> {
        private ArrayList<CalendarEvent> data;
        private int index;

        public EventDetailsAdapter(ArrayList<CalendarEvent> data) {
            this.data = data;
            // The language index is read once, when the adapter is created.
            index = AppHandler.getSelelctedLanguageConstant(EventListActivity.this);
        }

        @Override
        public EventDetailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Inflating with a null parent means the row's root layout_ attributes from XML are
            // not applied.
            View view = layoutInflater.inflate(R.layout.component_event_row, null);
            EventDetailsViewHolder viewHolder = new EventDetailsViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(EventDetailsViewHolder holder, int position) {
            CalendarEvent event = data.get(position);
            // The per-row date is hidden because the heading already shows the day.
            holder.txtEventDate.setVisibility(View.GONE);
            String circleColor = null;
            String typText = null;
            // Only category ids 1, 3, 4 and 42 have a colour and letter. For any other id, the
            // circle and letter views are cleared.
            switch (event.getEvent_category_id()) {
                case EventDecore.TYPE_BUDGET_DAY:
                    circleColor = EventDecore.BUDGET_DAY_COLOUR;
                    typText = "B";
                    break;
                case EventDecore.TYPE_COMMITTEE_DAY:
                    circleColor = EventDecore.COMMITTEE_MEETING_COLOUR;
                    typText = "C";
                    break;
                case EventDecore.TYPE_SITTING_DAY:
                    circleColor = EventDecore.SITTING_DAY_COLOUR;
                    typText = "S";
                    break;
                case EventDecore.TYPE_OTHER:
                    circleColor = EventDecore.OTHER_DAY_COLOUR;
                    typText = "O";
                    break;
            }
            // Both branches set a value, so a recycled row never keeps the circle or letter of its
            // previous event.
            if (circleColor != null) {
                holder.imgEventTypeImage.setImageDrawable(new ColorDrawable(Color.parseColor(circleColor)));
            } else {
                holder.imgEventTypeImage.setImageDrawable(null);
            }
            if (typText != null) {
                holder.txtEventTypeText.setText(typText);
            } else {
                holder.txtEventTypeText.setText("");
            }

            // For example, a 14:05 start in English gives "02:05 p.m. - " followed by the title
            // with its HTML markup removed.
            if (checkIfValidTime(event.getEvent_start_time())) {
                holder.txtEventTitle.setText(renderingEngine.getSettString(showTimeOfTheEvent(event
                        .getEvent_start_time()) + " - " + Html.fromHtml(event.getEvent_title())
                        .toString()));
            } else {
                holder.txtEventTitle.setText(renderingEngine.getSettString(Html.fromHtml(event.getEvent_title()).toString()));
            }
            // The venue row is hidden when the location is null or empty.
            if (event.getEvent_location() != null && !event.getEvent_location().equals("")) {
                holder.txtEventVenue.setVisibility(View.VISIBLE);
                holder.txtEventVenue.setText(renderingEngine.getSettString(Constantz
                        .CALENDER_EVENT_VENUE[index] + ": " + event.getEvent_location()));
            } else {
                holder.txtEventVenue.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public class EventDetailsViewHolder extends RecyclerView.ViewHolder {

            private TextViewPlus txtEventDate;
            private TextViewPlus txtEventTitle;
            private TextViewPlus txtEventTypeText;
            private TextViewPlus txtEventVenue;
            private CircleImageView imgEventTypeImage;

            public EventDetailsViewHolder(View itemView) {
                super(itemView);
                txtEventDate = (TextViewPlus) itemView.findViewById(R.id.txt_event_date);
                txtEventTitle = (TextViewPlus) itemView.findViewById(R.id.txt_event_title);
                txtEventTypeText = (TextViewPlus) itemView.findViewById(R.id.txt_event_type_text);
                txtEventVenue = (TextViewPlus) itemView.findViewById(R.id.txt_event_venue);
                imgEventTypeImage = (CircleImageView) itemView.findViewById(R.id.img_event_type_image);
            }
        }
    }

    // a start time of exactly 00:00 means the event has no time set
    private boolean checkIfValidTime(Date date) {
        // Returns false only when both the hour and the minute are zero; seconds are ignored, so
        // 00:00:30 also counts as having no time.
        boolean validTime = true;
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
        if (Integer.parseInt(hourFormat.format(date)) == 0) {
            SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
            if (Integer.parseInt(minuteFormat.format(date)) == 0) {
                validTime = false;
            }
        }

        return validTime;
    }

    /**
     * Hours 12 to 23 pick the afternoon marker, and hours 0 to 11 pick the morning marker.
     */
    private String getMeridiem(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH");
        int hour = Integer.parseInt(simpleDateFormat.format(date));
        int meridiemIndex = 0;
        if (hour >= 12) {
            meridiemIndex = 1;
        }
        return MERIDIEM[meridiemIndex][AppHandler.getSelelctedLanguageConstant(this)];
    }

    /**
     * Uses a 12-hour clock, so both hour 0 and hour 12 print as 12. English (constant 1) puts the
     * marker after the time, as in 09:15 a.m.; the other languages put the marker before the time.
     */
    private String showTimeOfTheEvent(Date date) {
        String time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
        if (AppHandler.getSelelctedLanguageConstant(this) == 1) {
            time = sdf.format(date) + " " + getMeridiem(date);
        } else {
            time = getMeridiem(date) + " " + sdf.format(date);
        }
        return time;
    }

}
