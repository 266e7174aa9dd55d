/*
 * Serializable model of one calendar event, with getters only. compareTo orders events by start
 * time and puts events without a start time before all others. For example, a null time compared
 * with any date returns -1, and two null times compare equal.
 */
package lk.bhasha.parliament.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One calendar event (JSON "CalenderEvents"); ordered by start time, events without a start time first.
 */
public class CalendarEvent implements Serializable, Comparable<CalendarEvent> {

    /**
     * A fixed serialVersionUID keeps serialized copies readable after class changes that leave the
     * fields compatible.
     */
    private static final long serialVersionUID = 1L;

    private int event_category_id;

    private Date event_start_time;

    private String event_title;

    private String event_location;

    public int getEvent_category_id() {
        return event_category_id;
    }

    public Date getEvent_start_time() {
        return event_start_time;
    }

    public String getEvent_title() {
        return event_title;
    }

    public String getEvent_location() {
        return event_location;
    }

    @Override
    public int compareTo(CalendarEvent another) {
        Date other = another.event_start_time;
        if (event_start_time == null) {
            return other == null ? 0 : -1;
        }
        // The receiver has a time here, so a null on the other side sorts after it and gives 1.
        return other == null ? 1 : event_start_time.compareTo(other);
    }
}
