/*
 * Binds CalendarEvent items to RecyclerView rows, each showing a coloured one-letter category
 * badge, the start time with the title, a localized date line and an optional venue.
 * onCreateViewHolder reads the language index from AppHandler into selectedLanguage (and once into
 * index) and sets up the rendering engine and context, which onBindViewHolder and the date and
 * time helpers then use. RecyclerView always creates a holder before binding one, so these fields
 * are set before any row is bound. All visible text passes through
 * SettRenderingEngine.getSettString. Tapping a row either opens EvenCalendarActivity in dashboard
 * mode or asks the given calendar activity to show the details for that event's date.
 */
package lk.bhasha.parliament.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.activities.EvenCalendarActivity;
import lk.bhasha.parliament.configs.Constantz;
import lk.bhasha.parliament.model.CalendarEvent;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.parliament.utill.EventDecore;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class EventRowAdapter extends RecyclerView.Adapter<EventRowAdapter.EventRowViewHolder>{
    private List<CalendarEvent> events;
    private int selectedLanguage;
    private String[] sinWeek = {"ඉරිදා", "සඳුදා", "අඟහරුවාදා", "බදාදා", "බ්‍රහස්පතින්දා", "සිකුරාදා", "සෙනසුරාදා"};
    private String[] enWeek = {"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};
    private String[] taWeek = {"ஞாயிறு", "திங்கள்", "செவ்வாய்", "புதன்", "வியாழன்", "வெள்ளி", "சனிக்கிழமை"};
    /**
     * Rows follow the language index (0 Sinhala, 1 English, 2 Tamil) and columns follow
     * sendindexForWeek, so Sunday is column 0 and Saturday is column 6.
     */
    private String[][] weeks = {sinWeek, enWeek, taWeek};

    private final String[] TIME_AM = {"පෙ.ව." , "a.m." , "மு.ப."};
    private final String[] TIME_PM = {"ප.ව." , "p.m." , "பி.ப."};
    /**
     * Row 0 holds the a.m. markers and row 1 the p.m. markers, with the language index as the
     * column. For example, English p.m. is MERIDIEM[1][1], which is "p.m.".
     */
    private final String[][] MERIDIEM = {TIME_AM , TIME_PM };

    private SettRenderingEngine settRenderingEngine;
    private boolean isDashboardActivity;
    private EvenCalendarActivity calendarActivity;
    private Context context;
    /**
     * The %s is filled with an ordinal suffix by String.format before the string is used as a
     * SimpleDateFormat pattern. The quotes make the suffix literal text, so day 22 gives the
     * pattern "EEEE, MMMM d'nd' yyyy".
     */
    private String DATE_FORMAT = "EEEE, MMMM d'%s' yyyy";
    /**
     * -1 means not yet set. It is filled on the first onCreateViewHolder and kept after that,
     * while selectedLanguage is re-read for every new holder. Only the venue label uses it.
     */
    private int index = -1;
    /**
     * A non-null object is cast to EvenCalendarActivity, so any other type throws
     * ClassCastException here. If it is null, rows outside the dashboard do nothing when tapped.
     */
    public EventRowAdapter(List<CalendarEvent> events, boolean isDashboardActivity, Object object) {
        this.events = events;
        this.isDashboardActivity = isDashboardActivity;
        if(object != null)
            this.calendarActivity = (EvenCalendarActivity) object;
    }


    @Override
    public EventRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_event_row, null);
        // The engine, context and language are replaced each time a holder is created, and every
        // holder's bind reads these shared fields.
        settRenderingEngine = new SettRenderingEngine(view.getContext());
        context = view.getContext();
        selectedLanguage = AppHandler.getSelelctedLanguageConstant(context);
        if (index == -1){
            index = AppHandler.getSelelctedLanguageConstant(view.getContext());
        }
        return new EventRowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EventRowViewHolder holder, final int position) {
        CalendarEvent eventCalender = events.get(position);
        String eventColorString = null;
        String eventType = null;
        // Maps the category id to a one-letter badge and its colour. For any other id, the badge
        // image and letter are cleared.
        switch (eventCalender.getEvent_category_id()){
            case EventDecore.TYPE_BUDGET_DAY:
                eventType = "B";
                eventColorString = EventDecore.BUDGET_DAY_COLOUR;
                break;
            case EventDecore.TYPE_COMMITTEE_DAY:
                eventColorString = EventDecore.COMMITTEE_MEETING_COLOUR;
                eventType = "C";
                break;
            case EventDecore.TYPE_SITTING_DAY:
                eventColorString = EventDecore.SITTING_DAY_COLOUR;
                eventType = "S";
                break;
            case EventDecore.TYPE_OTHER:
                eventColorString = EventDecore.OTHER_DAY_COLOUR;
                eventType = "O";
                break;
        }
        if(eventColorString != null){
            holder.imgEventTypeImage.setImageDrawable(new ColorDrawable(Color.parseColor(eventColorString)));
        } else {
            holder.imgEventTypeImage.setImageDrawable(null);
        }
        if(eventType != null){
            holder.txtEventTypeText.setText(settRenderingEngine.getSettString(eventType));
        } else {
            holder.txtEventTypeText.setText("");
        }

        // The title line is the localized time, " - ", and then the title. Html.fromHtml turns any
        // markup or entities in the title into plain text before rendering.
        holder.txtEventTitle.setText(settRenderingEngine.getSettString(showTimeOfTheEvent(eventCalender.getEvent_start_time())) +
                " - " + settRenderingEngine.getSettString(Html.fromHtml(eventCalender.getEvent_title()).toString()));
        holder.txtEventDate.setText(settRenderingEngine.getSettString(getDateString(eventCalender.getEvent_start_time())));

        // Visibility is set in both branches because a recycled holder may still be GONE from an
        // earlier row that had no location.
        if(eventCalender.getEvent_location() == null || eventCalender.getEvent_location().equals("")){
            holder.txtEventVenue.setVisibility(View.GONE);
        }else {
            holder.txtEventVenue.setVisibility(View.VISIBLE);
            holder.txtEventVenue.setText(settRenderingEngine.getSettString(Constantz.CALENDER_EVENT_VENUE[index] + ": " + eventCalender.getEvent_location()));
        }
        // The tag is refreshed on every bind, so the click handler reads the event at the row's
        // current position, not the one it was first bound to.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dashboard mode takes priority, and the calendar activity is used only outside
                // it.
                if(isDashboardActivity)
                    context.startActivity(new Intent(context, EvenCalendarActivity.class));

                else if(calendarActivity != null){
                    Date date = events.get((int) view.getTag()).getEvent_start_time();
                    calendarActivity.showEventsDetails(date);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    public class EventRowViewHolder extends RecyclerView.ViewHolder{
        private TextViewPlus txtEventDate, txtEventTitle, txtEventTypeText, txtEventVenue;
        private CircleImageView imgEventTypeImage;

        public EventRowViewHolder(View itemView) {
            super(itemView);

            txtEventDate = (TextViewPlus)itemView.findViewById(R.id.txt_event_date);
            txtEventTitle = (TextViewPlus)itemView.findViewById(R.id.txt_event_title);
            txtEventTypeText = (TextViewPlus)itemView.findViewById(R.id.txt_event_type_text);
            imgEventTypeImage = (CircleImageView) itemView.findViewById(R.id.img_event_type_image);
            txtEventVenue = (TextViewPlus)itemView.findViewById(R.id.txt_event_venue);
        }
    }

    /**
     * English (language 1) uses the ordinal pattern. Sinhala (0) and every other index build the
     * text as year, month name, two-digit day, a fixed word and the weekday name. SimpleDateFormat
     * uses the default locale for the English weekday and month names.
     */
    private String getDateString(Date date){
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        String mDate = null;
        if(selectedLanguage == 1){
            SimpleDateFormat dateFormat;

            int dayNum = c.get(Calendar.DAY_OF_MONTH);
            String pattern;
            // Days 11 to 19 always take "th", so 11, 12 and 13 are not given "st", "nd" or "rd".
            // Otherwise the last digit decides: 23 gives "rd", 31 gives "st".
            if (dayNum >= 11 && dayNum <= 19) {
                pattern = String.format(DATE_FORMAT, "th");
            } else {
                switch (dayNum % 10) {
                    case 1:
                        pattern = String.format(DATE_FORMAT, "st");
                        break;
                    case 2:
                        pattern = String.format(DATE_FORMAT, "nd");
                        break;
                    case 3:
                        pattern = String.format(DATE_FORMAT, "rd");
                        break;
                    default:
                        pattern = String.format(DATE_FORMAT, "th");
                        break;
                }
            }
            dateFormat = new SimpleDateFormat(pattern);
            mDate = dateFormat.format(date);
        }
        else if(selectedLanguage == 0){
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
            String year = dateFormat.format(date);

            SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
            String dayOfMonth = dayFormat.format(date);

            int day = c.get(Calendar.DAY_OF_WEEK);

            mDate = year + " "+ getSettCurrentMonth(c) +" මස "+ dayOfMonth +" වැනි " + weeks[selectedLanguage][sendindexForWeek(day)];
        }else{
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
            String year = dateFormat.format(date);

            SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
            String dayOfMonth = dayFormat.format(date);

            int day = c.get(Calendar.DAY_OF_WEEK);

            mDate = year + " "+ getSettCurrentMonth(c) +" "+ dayOfMonth +" ஆம் திகதி " + weeks[selectedLanguage][sendindexForWeek(day)];
        }
        return mDate;
    }

    /**
     * This returns the month of the given calendar in the selected language
     * @param mCalendar This a calendar object whose month is returned
     * @return month name in the selected language.
     */
    private String getSettCurrentMonth(Calendar mCalendar) {
        // Calendar.MONTH is zero-based (January is 0), so it indexes the month-name row of the
        // selected language directly.
        return Constantz.months[selectedLanguage][mCalendar.get(Calendar.MONTH)];
    }

    /**
     * Maps a java calendar day of the week to an index into the week name arrays
     * @param day java calender day of the week
     */
    private int sendindexForWeek(int day) {
        // Starting at 0 means any value that matches none of the days below gets Sunday's index.
        int i = 0;
        if (day == Calendar.SUNDAY) {
            i = 0;
        } else if (day == Calendar.MONDAY) {
            i = 1;
        } else if (day == Calendar.TUESDAY) {
            i = 2;
        } else if (day == Calendar.WEDNESDAY) {
            i = 3;
        } else if (day == Calendar.THURSDAY) {
            i = 4;
        } else if (day == Calendar.FRIDAY) {
            i = 5;
        } else if (day == Calendar.SATURDAY) {
            i = 6;
        }
        return i;
    }

    /**
     * The "hh" pattern gives a 12-hour clock. English puts the marker after the time, for example
     * "02:30 p.m.", and the other languages put it before. The language is read fresh from
     * AppHandler here instead of from selectedLanguage.
     */
    private String showTimeOfTheEvent(Date time){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm");
        String eventTime;
        if(AppHandler.getSelelctedLanguageConstant(context) == 1){
            eventTime = simpleDateFormat.format(time) + " " + getMeridiem(time);
        }
        else {
            eventTime = getMeridiem(time) + " " + simpleDateFormat.format(time);
        }
        return eventTime;
    }


    private String getMeridiem(Date date){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH");
        int meridiemIndex;
        // The hour is taken on the 24-hour "HH" clock, so 12:00 and later select the p.m. row. For
        // example, 14:05 gives hour 14, which selects row 1, and the time shows as "02:05".
        int hour = Integer.parseInt(simpleDateFormat.format(date));
        if(hour >= 12){
            meridiemIndex = 1;
        }
        else {
            meridiemIndex = 0;
        }

        return MERIDIEM[meridiemIndex][AppHandler.getSelelctedLanguageConstant(context)];
    }
}
