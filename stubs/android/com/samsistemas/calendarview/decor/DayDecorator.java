// Stand-in for the SAMSistemas calendar view library (no registry serves it), written from its callers.
package com.samsistemas.calendarview.decor;

import com.samsistemas.calendarview.widget.DayView;

/**
 * Applied by CalendarView to every day cell on each refresh.
 */
public interface DayDecorator {
    void decorate(DayView dayView);
}
