/*
 * Decorates the one calendar day that matches an event date, painting its background in a rounded
 * shape coloured by event type. decorate compares the year, month and day of the event with those
 * of the cell. On a match it applies a solid colour for one type, or a left-to-right gradient for
 * several. Types 1, 3 and 4 have colours; any other id maps to the colour value 0.
 */
package lk.bhasha.parliament.utill;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.RelativeLayout;

import com.samsistemas.calendarview.decor.DayDecorator;
import com.samsistemas.calendarview.widget.DayView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EventDecore implements DayDecorator {

    public static final int TYPE_BUDGET_DAY = 1;
    public static final int TYPE_COMMITTEE_DAY = 3;
    public static final int TYPE_SITTING_DAY = 4;

    public static final String BUDGET_DAY_COLOUR = "#FD9BCB";
    public static final String COMMITTEE_MEETING_COLOUR = "#25B1F0";
    public static final String SITTING_DAY_COLOUR = "#F79825";
    public static final String OTHER_DAY_COLOUR = "#00cc66";

    /**
     * TYPE_OTHER has no case in getEventColor, so it gets colour value 0.
     */
    public static final int TYPE_OTHER = 42;
    private Date eventDate;
    private ArrayList<Integer> eventType;
    /**
     * Fixed at construction from the list size; it only chooses between the single-event and
     * multiple-event paths.
     */
    private int eventCount;

    public EventDecore(Date eventDate, ArrayList<Integer> eventType) {
        this.eventDate = eventDate;
        this.eventType = eventType;
        this.eventCount = eventType.size();
    }

    @Override
    public void decorate(DayView dayView) {

        Calendar calendarEvent = Calendar.getInstance();
        calendarEvent.setTime(eventDate);
        int eMonth = calendarEvent.get(Calendar.MONTH);
        int eYear = calendarEvent.get(Calendar.YEAR);
        int eDay = calendarEvent.get(Calendar.DATE);

        Calendar calendarDay = Calendar.getInstance();
        calendarDay.setTime(dayView.getDate());
        int dMonth = calendarDay.get(Calendar.MONTH);
        int dYear = calendarDay.get(Calendar.YEAR);
        int dDay = calendarDay.get(Calendar.DATE);

        // Fields are read in the default time zone and the time of day is ignored. A cell with the
        // same day number in another month or year never matches.
        if (eMonth == dMonth && eYear == dYear) {
            if (eDay == dDay) {
                setCalendarColor(dayView);
            }
        }
    }

    private void setCalendarColor(DayView dayView) {
        if (eventCount == 1) {
            setColorForSingleEvent(dayView);
        } else {
            setColorForMultipleEvents(dayView);
        }
    }

    private void setColorForSingleEvent(DayView dayView) {
        int eventColor = this.getEventColor(eventType.get(0));
        int[] color = {
                eventColor
        };
        addColors(dayView, color);
    }

    private void setColorForMultipleEvents(DayView dayView) {
        int[] color;
        ArrayList<Integer> eventColor = new ArrayList<>();
        for (int i = 0; i < eventType.size(); i++) {
            // Colours keep the list order, so types [1, 4] give the budget colour on the left
            // fading into the sitting colour on the right.
            eventColor.add(
                    this.getEventColor(eventType.get(i))
            );
        }
        color = new int[eventColor.size()];
        for (int i = 0; i < eventColor.size(); i++) {
            color[i] = eventColor.get(i);
        }
        addColors(dayView, color);
    }

    private int getEventColor(int eventId) {
        // As an ARGB int, 0 is fully transparent; it is returned for ids that have no case.
        int color = 0;
        switch (eventId) {
            case TYPE_BUDGET_DAY:
                color = Color.parseColor(BUDGET_DAY_COLOUR);
                break;
            case TYPE_COMMITTEE_DAY:
                color = Color.parseColor(COMMITTEE_MEETING_COLOUR);
                break;
            case TYPE_SITTING_DAY:
                color = Color.parseColor(SITTING_DAY_COLOUR);
                break;
        }
        return color;
    }

    private void addColors(DayView dayView, int[] color) {
        GradientDrawable drawable;
        // A gradient needs two or more colours, so a single colour is set as a solid fill instead.
        if (color.length > 1) {
            drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, color);
        } else {
            drawable = new GradientDrawable();
            drawable.setColor(color[0]);
        }
        // The cast assumes the DayView sits in a RelativeLayout. A 15-pixel margin on each side
        // shrinks the painted area, and a corner radius of 100 rounds it into a pill or circle.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dayView.getLayoutParams();
        params.setMargins(15, 15, 15, 15);
        drawable.setCornerRadius(100);
        dayView.setLayoutParams(params);
        dayView.setBackground(drawable);
    }

}
