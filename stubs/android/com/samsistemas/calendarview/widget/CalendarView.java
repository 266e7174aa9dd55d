// Stand-in for the SAMSistemas calendar view library (no registry serves it), written from its callers.
package com.samsistemas.calendarview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsistemas.calendarview.decor.DayDecorator;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Month grid: a header with the month title and previous/next arrows, a row of weekday names and
 * one row of seven DayView cells per week. The grid is rebuilt on every refresh, and every
 * decorator is then applied to every day cell.
 */
public class CalendarView extends LinearLayout {

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }

    public interface OnMonthChangedListener {
        void onMonthChanged(Date monthDate);
    }

    private int firstDayOfWeek = Calendar.SUNDAY;
    private boolean isOverflowDateVisible = true;
    private int selectedDayBackground = Color.LTGRAY;
    private List<DayDecorator> decoratorsList;
    private OnDateSelectedListener onDateSelectedListener;
    private OnMonthChangedListener onMonthChangedListener;

    private Calendar currentCalendar;
    private Date selectedDate;
    private TextView titleView;
    private LinearLayout weekDaysRow;
    private LinearLayout weeksContainer;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        currentCalendar = Calendar.getInstance(Locale.getDefault());
        selectedDate = currentCalendar.getTime();

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        TextView previous = createHeaderText("<");
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        titleView = createHeaderText("");
        TextView next = createHeaderText(">");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });
        header.addView(previous, new LayoutParams(dp(48), dp(48)));
        header.addView(titleView, new LayoutParams(0, dp(48), 1));
        header.addView(next, new LayoutParams(dp(48), dp(48)));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        weekDaysRow = new LinearLayout(context);
        weekDaysRow.setOrientation(HORIZONTAL);
        addView(weekDaysRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        weeksContainer = new LinearLayout(context);
        weeksContainer.setOrientation(VERTICAL);
        addView(weeksContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        refreshCalendar(currentCalendar);
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public void setIsOverflowDateVisible(boolean isOverflowDateVisible) {
        this.isOverflowDateVisible = isOverflowDateVisible;
    }

    public void setSelectedDayBackground(int color) {
        this.selectedDayBackground = color;
        refreshCalendar(currentCalendar);
    }

    public void setDecoratorsList(List<DayDecorator> decoratorsList) {
        this.decoratorsList = decoratorsList;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.onDateSelectedListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        this.onMonthChangedListener = listener;
    }

    /**
     * Shows the month of the given calendar.
     */
    public void refreshCalendar(Calendar calendar) {
        currentCalendar = (Calendar) calendar.clone();
        currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
        currentCalendar.set(Calendar.HOUR_OF_DAY, 0);
        currentCalendar.set(Calendar.MINUTE, 0);
        currentCalendar.set(Calendar.SECOND, 0);
        currentCalendar.set(Calendar.MILLISECOND, 0);

        titleView.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(currentCalendar.getTime()));

        String[] weekDayNames = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        weekDaysRow.removeAllViews();
        for (int i = 0; i < 7; i++) {
            TextView weekDay = new TextView(getContext());
            weekDay.setGravity(Gravity.CENTER);
            weekDay.setText(weekDayNames[(firstDayOfWeek - 1 + i) % 7 + 1]);
            weekDaysRow.addView(weekDay, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }

        int month = currentCalendar.get(Calendar.MONTH);
        int offset = (currentCalendar.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        int daysInMonth = currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int weeks = (offset + daysInMonth + 6) / 7;
        Calendar day = (Calendar) currentCalendar.clone();
        day.add(Calendar.DAY_OF_MONTH, -offset);

        weeksContainer.removeAllViews();
        for (int week = 0; week < weeks; week++) {
            LinearLayout weekRow = new LinearLayout(getContext());
            weekRow.setOrientation(HORIZONTAL);
            for (int i = 0; i < 7; i++) {
                RelativeLayout cell = new RelativeLayout(getContext());
                boolean inMonth = day.get(Calendar.MONTH) == month;
                if (inMonth || isOverflowDateVisible) {
                    addDayView(cell, day.getTime(), inMonth);
                }
                weekRow.addView(cell, new LayoutParams(0, dp(44), 1));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            weeksContainer.addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Puts a DayView for the date into the cell, then lets every decorator change it.
     */
    private void addDayView(RelativeLayout cell, final Date date, boolean inMonth) {
        DayView dayView = new DayView(getContext());
        dayView.bind(date);
        cell.addView(dayView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        if (inMonth) {
            if (isSameDay(date, selectedDate)) {
                dayView.setBackgroundColor(selectedDayBackground);
            }
            dayView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedDate = date;
                    refreshCalendar(currentCalendar);
                    if (onDateSelectedListener != null) {
                        onDateSelectedListener.onDateSelected(date);
                    }
                }
            });
        } else {
            dayView.setTextColor(Color.LTGRAY);
        }
        if (decoratorsList != null) {
            for (DayDecorator decorator : decoratorsList) {
                decorator.decorate(dayView);
            }
        }
    }

    private void changeMonth(int amount) {
        Calendar calendar = (Calendar) currentCalendar.clone();
        calendar.add(Calendar.MONTH, amount);
        refreshCalendar(calendar);
        if (onMonthChangedListener != null) {
            onMonthChangedListener.onMonthChanged(currentCalendar.getTime());
        }
    }

    private TextView createHeaderText(String text) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        return textView;
    }

    private boolean isSameDay(Date first, Date second) {
        if (first == null || second == null) {
            return false;
        }
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
