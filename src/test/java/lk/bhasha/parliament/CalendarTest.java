/*
 * Opens the event calendar in English against the test server and waits for the current month's
 * six events. It checks their rows and the colours of the day cells: one colour for a day with a
 * single kind of event, two colours for a day with two kinds, and none for a day without events.
 * Clicking the 4th must start the day's event list with that date and just that day's two events.
 */
package lk.bhasha.parliament;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsistemas.calendarview.widget.DayView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import lk.bhasha.parliament.activities.EvenCalendarActivity;
import lk.bhasha.parliament.activities.EventListActivity;

/** The calendar's month, its event days coloured by category, its events, and a day's list. */
public class CalendarTest extends AppTestBase {

    /**
     * The fill colours expected for sitting, committee and budget days.
     */
    private static final int SITTING = Color.parseColor("#F79825");
    private static final int COMMITTEE = Color.parseColor("#25B1F0");
    private static final int BUDGET = Color.parseColor("#FD9BCB");

    /**
     * A depth-first search for a DayView whose text is the day number; the first match in child
     * order wins, and the search gives null when nothing matches.
     */
    private static DayView day(View view, int dayOfMonth) {
        if (view instanceof DayView && ((DayView) view).getText().toString().equals(String.valueOf(dayOfMonth))) {
            return (DayView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DayView found = day(((ViewGroup) view).getChildAt(i), dayOfMonth);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** All rows of the list, bound as its RecyclerView would. */
    @SuppressWarnings("unchecked")
    private static String rows(RecyclerView list) {
        // Unlike a laid-out list, this binds every item into a new holder, so all rows are read
        // whatever their size on screen.
        StringBuilder out = new StringBuilder();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.append(texts(holder.itemView));
        }
        return out.toString();
    }

    @Test
    public void theMonthShowsItsColouredEventDaysAndADayOpensItsEvents() {
        setLanguage("2");
        EvenCalendarActivity activity = Robolectric.buildActivity(EvenCalendarActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.event_list);
        // The wait ends when the adapter holds six events; the checks below read only some of
        // them.
        await("the month's events", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        String events = rows(list);
        assertTrue(events, events.startsWith("S\n09:30 a.m. - Parliament Sitting\n"));
        assertTrue(events, events.contains("B\n10:00 a.m. - Budget Debate - Day 2\n") && events.contains("O\n12:00 a.m. - Parliament Open Day\n"));

        View calendar = activity.findViewById(R.id.calendar_view);
        // A day with one kind of event has a solid fill, read from the drawable's single colour.
        assertEquals(SITTING, ((GradientDrawable) day(calendar, 3).getBackground()).getColor().getDefaultColor());
        // A day with two kinds has a two-colour gradient, sitting first and committee second.
        assertArrayEquals(new int[]{SITTING, COMMITTEE}, ((GradientDrawable) day(calendar, 4).getBackground()).getColors());
        assertEquals(BUDGET, ((GradientDrawable) day(calendar, 18).getBackground()).getColor().getDefaultColor());
        // Day 10 has no event, so its background is not a coloured GradientDrawable.
        assertFalse(day(calendar, 10).getBackground() instanceof GradientDrawable);

        day(calendar, 4).performClick();
        EventListActivity dayList = next(activity);
        Calendar fourth = Calendar.getInstance();
        fourth.set(Calendar.DAY_OF_MONTH, 4);
        // The day list shows the date as yyyy-MM-dd; the expected value is the 4th of the current
        // month and year from the device clock.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(fourth.getTime()),
                ((TextView) dayList.findViewById(R.id.tv_selected_date)).getText().toString());
        // The day list adds a venue line to each event and holds only the 4th's two events.
        assertEquals("S\n09:30 a.m. - Parliament Sitting\nVenue: Chamber\nC\n02:00 p.m. - Committee on Public Finance\nVenue: Committee Room 01\n",
                rows((RecyclerView) dayList.findViewById(R.id.events_list)));
    }
}
