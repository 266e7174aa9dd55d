/*
 * Shows a month calendar of parliamentary events, with a list of the displayed month's events
 * under it. On creation it fills the screen from events cached on the device, then starts a
 * background download whose result passes through the same setEventAdapter path. That path
 * replaces the shared events list, rewrites the cache, rebuilds the day decorators and refilters
 * the list by month. Month changes refilter filterdEvents, which is the list the adapter shows.
 * Tapping a day collects that day's events from filterdEvents and opens EventListActivity with
 * them. When the download yields nothing, an alert appears, and it closes the screen if no events
 * were ever loaded.
 */
package lk.bhasha.parliament.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.samsistemas.calendarview.decor.DayDecorator;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.adapters.EventRowAdapter;
import lk.bhasha.parliament.configs.Constantz;
import lk.bhasha.parliament.model.CalendarEvent;
import lk.bhasha.parliament.model.DownloadParam;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.parliament.utill.CustomJsonDateDeserializer;
import lk.bhasha.parliament.utill.DownloadData;
import lk.bhasha.parliament.utill.EventDecore;
import lk.bhasha.parliament.views.CustomCalendarView;
import lk.bhasha.parliament.views.DividerItemDecoration;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EvenCalendarActivity extends AppCompatActivity {
    private CustomCalendarView calendarView;
    private Calendar currentCalendar;
    private RecyclerView eventList;
    private ProgressBar progressbar;
    /**
     * Key under which the tapped day's events are passed to EventListActivity as a serializable
     * extra.
     */
    public static final String EVENTS_IN_A_DAY = "eventsInDay";
    public static final String SELECTED_DAY_COLOUR = "#00000000";
    private SettRenderingEngine renderingEngine;
    /**
     * All loaded events. Stays null until the first non-empty list arrives, which is why
     * showEventsDetails returns early on null.
     */
    private List<CalendarEvent> events;
    private EventRowAdapter adapter;
    /**
     * Events of the displayed month. The adapter holds this same list object, so it is cleared and
     * refilled in place and never replaced.
     */
    private List<CalendarEvent> filterdEvents = new ArrayList<>();
    private TextViewPlus tvBudgetDays,tvCommitteeMeetings,tvSittingDays;

    /**
     * Labels are in Sinhala, English, Tamil order, so the language constant from AppHandler must
     * index the three arrays in that order.
     */
    private final String[] BUDGET_DAY = {"අයවැය දින","Budget Days","வரவு செலவுத் திட்ட நாட்கள்"};
    private final String[] COMMITTEE_MEETING = {"කාරක සභා රැස්වීම්","Committee Meetings","குழுக் கூட்டங்கள்"};
    private final String[] SITTING_DAY = {"රැස්වීම් දින","Sitting Days","அமர்வு நாட்கள்"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_even_calendar);
        setUpActionBar();
        renderingEngine = new SettRenderingEngine(this);
        currentCalendar = Calendar.getInstance(Locale.getDefault());
        calendarView = (CustomCalendarView) findViewById(R.id.calendar_view);
        eventList = (RecyclerView) findViewById(R.id.event_list);
        progressbar = (ProgressBar) findViewById(R.id.progressBar);
        eventList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        eventList.addItemDecoration(new DividerItemDecoration(this));
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);
        calendarView.setIsOverflowDateVisible(false);
        // The first refresh draws the current month before any decorators exist; addCalenderDate
        // refreshes it again once events arrive.
        calendarView.refreshCalendar(currentCalendar);
        setCurrentDayBackground();

        tvBudgetDays = (TextViewPlus) findViewById(R.id.tvBudgetDays);
        tvCommitteeMeetings = (TextViewPlus) findViewById(R.id.tvCommitteeMeetings);
        tvSittingDays = (TextViewPlus) findViewById(R.id.tvSittingDays);
        AppHandler.showSnackBarOnNoData(tvBudgetDays);

        int index = AppHandler.getSelelctedLanguageConstant(this);
        tvBudgetDays.setText(renderingEngine.getSettString(BUDGET_DAY[index]));
        tvCommitteeMeetings.setText(renderingEngine.getSettString(COMMITTEE_MEETING[index]));
        tvSittingDays.setText(renderingEngine.getSettString(SITTING_DAY[index]));

        // Events cached by an earlier run are shown before the network answers. setEventAdapter
        // ignores null or empty input, so a first launch with no cache leaves the calendar bare
        // until the download ends.
        List<CalendarEvent> calendarEvents = (ArrayList<CalendarEvent>) AppHandler.readFromFile(this, "e_events");
        setEventAdapter(calendarEvents);
        DownloadParam downoadParam = new DownloadParam();
        downoadParam.setUrl("https://www.parliament.lk/api/calender");
        downoadParam.setAuthKey("test");
        downoadParam.setLanguage(AppHandler.getSelelctedLanguage(this));
        downoadParam.setPage(1);
        // Requests page 1 with at most 200 events in a single call; no later pages are fetched.
        downoadParam.setLenght(200);
        new DownloadCalendarEvent().execute(downoadParam);

        calendarView.setOnMonthChangedListener(new CustomCalendarView.OnMonthChangedListener() {
            @Override
            public void onMonthChanged(Date newMonth) {
                try {
                    // filterListByMonth walks events, which is still null if the month changes
                    // before any data has loaded; the catch keeps that case from ending the
                    // activity.
                    filterListByMonth(newMonth);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        calendarView.setOnDateSelectedListener(new CustomCalendarView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                showEventsDetails(date);
            }
        });
    }

    /**
     * Rebuilds the decorators with the tapped date's calendar, so the calendar is redrawn at that
     * date's month, then opens the day list only when at least one event falls on that day.
     */
    public void showEventsDetails(Date date) {
        if (events == null) return;
        Calendar calender = Calendar.getInstance();
        calender.setTime(date);
        addCalenderDate(events, calender);
        ArrayList<CalendarEvent> eventsInDay = getEventsInDay(date);
        if (eventsInDay.size() > 0) {
            Intent intent = new Intent(this, EventListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(EVENTS_IN_A_DAY, eventsInDay);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void setCurrentDayBackground() {
        calendarView.setSelectedDayBackground(Color.parseColor("#88000000"));
    }

    /**
     * Compares days by formatting each date with the language's date pattern and parsing it back,
     * which drops every field the pattern lacks. For a day-month-year pattern, 10:30 and 14:00 on
     * the same day both become midnight and compare equal. Only filterdEvents is searched, so the
     * day must lie in the displayed month.
     */
    private ArrayList<CalendarEvent> getEventsInDay(Date date) {
        ArrayList<CalendarEvent> eventsInDay = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat(AppHandler.getDateFormatForlanuage(this));
        try {
            Date selectedDate = sdf.parse(sdf.format(date));
            for (CalendarEvent event : filterdEvents) {
                Date eventDate = sdf.parse(sdf.format(event.getEvent_start_time()));
                if (selectedDate.compareTo(eventDate) == 0) {
                    eventsInDay.add(event);
                }
            }
        } catch (ParseException e) {
            // A parse failure ends the loop early, and the events matched up to that point are
            // still returned.
            e.printStackTrace();
        }
        // Orders the day's events by CalendarEvent's own comparison.
        Collections.sort(eventsInDay);
        return eventsInDay;
    }

    private void setUpActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setBackgroundColor(getResources().getColor(R.color.color_primary));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            try {
                assert getSupportActionBar() != null;
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                // The header stays empty when the language code is none of eng, sin or tam.
                String header = "";
                if (AppHandler.getSelelctedLanguage(this).equals("eng")) {
                    // Entry 5 of each navigation array is this screen's title.
                    header = Constantz.navigationItems[5];
                } else if (AppHandler.getSelelctedLanguage(this).equals("sin")) {
                    header = Constantz.navigationItemsSi[5];
                } else if (AppHandler.getSelelctedLanguage(this).equals("tam")) {
                    header = Constantz.navigationItemTa[5];
                }
                // The default title is cleared so only the custom title view in the toolbar shows
                // text.
                getSupportActionBar().setTitle("");
                TextViewPlus txt_title = (TextViewPlus) toolbar.findViewById(R.id.title);
                txt_title.setText(Html.fromHtml("<b>".concat(new SettRenderingEngine(this)
                        .getSettString(header) + "</b>")));

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Null or empty input is ignored, so a failed download leaves the cached events on screen.
     * Each accepted call builds a new adapter over the shared filterdEvents list.
     */
    private void setEventAdapter(List<CalendarEvent> calendarEvents) {
        if (calendarEvents != null && !calendarEvents.isEmpty()) {
            if (events == null) {
                events = new ArrayList<>();
            }
            events.clear();
            events.addAll(calendarEvents);
            // The cache is rewritten on every accepted list, so the next launch starts from these
            // events.
            AppHandler.writeOnFile(this, "e_events", events);
            adapter = new EventRowAdapter(filterdEvents, false, this);
            eventList.setAdapter(adapter);
            // Decorators are drawn for the month held in currentCalendar.
            addCalenderDate(events, currentCalendar);
            try {
                // Filters the list to the month of the device's current date.
                filterListByMonth(Calendar.getInstance().getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Groups events by day, normalised with the same format-then-parse step as getEventsInDay.
     * Each day collects one category id per event, so a day with two events holds both ids, and
     * EventDecore receives the whole list. An event whose date cannot be handled is skipped on its
     * own without stopping the rest.
     */
    private void addCalenderDate(List<CalendarEvent> calendarEvents, Calendar calendar) {
        List<DayDecorator> decorators = new ArrayList<>();
        HashMap<Date, ArrayList<Integer>> eventMap = new HashMap<>();
        for (CalendarEvent event : calendarEvents) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat(AppHandler.getDateFormatForlanuage(this));
                Date startTime = event.getEvent_start_time();
                startTime = formatter.parse(formatter.format(startTime));
                ArrayList<Integer> currentValue = eventMap.get(startTime);
                if (currentValue == null) {
                    currentValue = new ArrayList<>();
                    eventMap.put(startTime, currentValue);
                }
                currentValue.add(event.getEvent_category_id());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // one decorator per day, holding the categories of that day's events
        Iterator<Map.Entry<Date, ArrayList<Integer>>> iterator = eventMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Date, ArrayList<Integer>> item = iterator.next();
            decorators.add(new EventDecore(item.getKey(), item.getValue()));
            iterator.remove();
        }
        // set decorators for calender date
        calendarView.setDecoratorsList(decorators);
        //reload calender data
        calendarView.refreshCalendar(calendar);
    }

    /**
     * Keeps the events whose start month and year match the given date's, using default-time-zone
     * calendars. It needs events to be non-null and adapter to be set, otherwise it throws, so
     * every caller wraps it in a try.
     */
    private void filterListByMonth(Date date) {
        filterdEvents.clear();
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(date);
        int currentMonth = currentCal.get(Calendar.MONTH);
        int currentYear = currentCal.get(Calendar.YEAR);
        Calendar eventCalendar;
        int eventMonth;
        int eventYear;
        for (CalendarEvent event : events) {
            eventCalendar = Calendar.getInstance();
            eventCalendar.setTime(event.getEvent_start_time());
            eventMonth = eventCalendar.get(Calendar.MONTH);
            eventYear = eventCalendar.get(Calendar.YEAR);
            if (currentMonth == eventMonth && currentYear == eventYear) {
                filterdEvents.add(event);
            }
        }
        // The adapter shares filterdEvents, so a notification is all it needs to redraw.
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the language's no-data message. Pressing OK closes the screen when no events exist at
     * all; otherwise it only dismisses the dialog and the cached events stay visible.
     */
    private void showAlertOnNoDataLoaded() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(renderingEngine.getSettString(Constantz.no_data[AppHandler.getSelelctedLanguageConstant(this)]));
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (events == null || events.isEmpty()) {
                    finish();
                } else {
                    dialog.dismiss();
                }
            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        // The message view is looked up after show(), when the dialog's content view is in place,
        // so that the app typeface can be applied to it.
        textView.setTypeface(AppHandler.getTypeFace(this));
    }

    /**
     * Downloads and parses the calendar on a background thread, then hands the result to
     * setEventAdapter on the main thread while the progress bar is shown.
     */
    private class DownloadCalendarEvent extends AsyncTask<DownloadParam, Void, List<CalendarEvent>> {
        private String response;
        private String language, page, lenght;
        private String url;

        @Override
        protected void onPreExecute() {
            progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<CalendarEvent> doInBackground(DownloadParam... param) {
            // Only the first DownloadParam is read.
            language = param[0].getLanguage();
            page = String.valueOf(param[0].getPage());
            lenght = String.valueOf(param[0].getLenght());
            url = param[0].getUrl();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("lang", language));
            nameValuePairs.add(new BasicNameValuePair("page", page));
            nameValuePairs.add(new BasicNameValuePair("length", lenght));
            // The parameters are sent as lang, page and length.
            response = DownloadData.downloadData(url, nameValuePairs);
            Type type = new TypeToken<List<CalendarEvent>>() {
            }.getType();
            JsonParser jsonParser = new JsonParser();
            List<CalendarEvent> list;
            try {
                // Expects a JSON object holding a CalenderEvents array. A null response, a missing
                // key or malformed JSON all land in the catch, which returns null.
                JsonArray jsonArray = jsonParser.parse(response).getAsJsonObject().get("CalenderEvents").getAsJsonArray();
                GsonBuilder gsonBuilder = new GsonBuilder();
                // Dates in the feed are parsed with the pattern yyyy-MM-dd HH:mm:ss.
                gsonBuilder.registerTypeAdapter(Date.class, new CustomJsonDateDeserializer("yyyy-MM-dd HH:mm:ss"));
                Gson gson = gsonBuilder.create();
                list = gson.fromJson(jsonArray, type);
            } catch (Exception e) {
                e.printStackTrace();
                list = null;
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<CalendarEvent> calendarEvents) {
            // A null or empty result passes through setEventAdapter without effect, and only then
            // does the alert decide whether the screen stays open.
            setEventAdapter(calendarEvents);
            progressbar.setVisibility(View.GONE);
            if (calendarEvents == null || calendarEvents.isEmpty()) {
                showAlertOnNoDataLoaded();
            }
        }
    }

}
