/*
 * A plain subclass of the library CalendarView whose two constructors pass straight through, so it
 * can be built from code or from XML.
 */
package lk.bhasha.parliament.views;

import android.content.Context;
import android.util.AttributeSet;

import com.samsistemas.calendarview.widget.CalendarView;

/**
 * Month calendar of the events screen.
 */
public class CustomCalendarView extends CalendarView {

    public CustomCalendarView(Context context) {
        super(context);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
