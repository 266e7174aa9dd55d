package lk.bhasha.sdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This class has methods to get time in string and different formats
 */
public class TimeFormatter {

    /**
     * All durations are in milliseconds; ONE_MONTH is a fixed 30 days (2,592,000,000 ms), not a
     * calendar month.
     */
    private static final long ONE_SECOND = 1000;
    private static final long SECONDS = 60;

    private static final long ONE_MINUTE = ONE_SECOND * SECONDS;
    private static final long MINUTES = 60;

    private static final long ONE_HOUR = ONE_MINUTE * MINUTES;
    private static final long HOURS = 24;

    private static final long ONE_DAY = ONE_HOUR * HOURS;
    private static final long DAYS_PER_MONTH = 30;

    private static final long ONE_MONTH = ONE_DAY * DAYS_PER_MONTH;

    private static final String SECOND = " second";
    private static final String MINUTE = " minute";
    private static final String HOUR = " hour";
    private static final String DAY = " day";
    private static final String AGO = "%s ago";

    private static final String TODAY = "Today";
    private static final String YESTERDAY = "Yesterday";

    public static final String DATE_FORMAT_SHORT = "yyyy-MMM-d";
    public static final String DATE_FORMAT_LONG = "yyyy-MMMM-d";

    public static final String TIME_FORMAT = "HH:mm";
    public static final String DETAIL_DATE_FORMAT = "EEE MMM dd HH:mm:ss zzz yyyy";
    public static final String DETAIL_TIMEZONE_DATE_FORMAT = "EEE MMM dd HH:mm:ss z yyyy";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";


    /**
     * Get relative day from timestamp.
     *
     * @param time of a day
     * @return string format of the input time
     */
    public static String getRelativeDay(long time) {
        // 0 gives "Today" and 1 gives "Yesterday"; larger counts such as 3 become "3 days ago".
        long difference = getDifferenceInDays(time);
        return (difference == 0) ? TODAY
                : (difference == 1) ? YESTERDAY
                : getRelativeString(new StringBuilder(), DAY, difference) + " ago";
    }

    private static long getDifferenceInDays(long time) {
        // Formatting and then parsing in DATE_FORMAT_LONG drops the time of day, so both dates
        // become local midnight and the difference counts calendar days. For example, 23:50
        // yesterday and 00:10 today differ by one day.
        Date today = getFormattedDate(DATE_FORMAT_LONG, getFormattedDate(DATE_FORMAT_LONG, new Date(System.currentTimeMillis())));
        Date inputDate = getFormattedDate(DATE_FORMAT_LONG, getFormattedDate(DATE_FORMAT_LONG, new Date(time)));
        // If either parse returns null, the difference is 0, so callers report "Today". Rounding
        // keeps a 23- or 25-hour day across a daylight-saving change at one day.
        return (today != null && inputDate != null) ? Math.round((double) (today.getTime() - inputDate.getTime()) / ONE_DAY) : 0;
    }

    /**
     * Get Relative Month from timestamp.
     *
     * @param time of a date
     * @return string format of the input date
     */
    public static String getRelativeMonth(long time) {
        // Whole 30-day blocks of the calendar-day difference, truncated; for example, 59 days
        // gives 1.
        int month = (int) (getDifferenceInDays(time) / DAYS_PER_MONTH);
        return (month == 1) ? String.format(AGO, "1 month")
                : String.format(AGO, String.valueOf(month) + " months");
    }


    /**
     * get the time in defined format
     *
     * @param timeFormat input format
     * @param date       date
     * @return formatted date string
     */
    public static String getFormattedTime(String timeFormat, Date date) {
        // A new SimpleDateFormat is made per call because instances are not thread-safe. Month and
        // day names follow the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.getDefault());
        return sdf.format(date);
    }


    /**
     * get the date in defined format
     *
     * @param timeFormat input format
     * @param date       date
     * @return formatted date string
     */
    public static String getFormattedDate(String timeFormat, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Parse a date string in the defined format
     *
     * @param timeFormat input format
     * @param date       date string
     * @return parsed date, or null if it could not be parsed
     */
    public static Date getFormattedDate(String timeFormat, String date) {
        // Parsing uses the same default locale as formatting, so a string made by
        // getFormattedDate(String, Date) with the same pattern parses back.
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.getDefault());
        Date converted_date = null;

        try {
            // On a ParseException the trace is printed and null is returned; callers must handle
            // null.
            converted_date = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return converted_date;
    }

    /**
     * Get the elapsed time since the timestamp, split into days, hours, minutes and seconds.
     *
     * @param time timestamp in milliseconds
     * @return elapsed time text, or "now" if less than a second has passed
     */
    public static String getRelativeFull(long time) {
        StringBuilder res = new StringBuilder();
        String formatted;
        long temp;

        // Future timestamps give a negative difference and fall through to "now".
        long difference = System.currentTimeMillis() - time;

        if (difference >= ONE_SECOND) {
            // Units are peeled off largest first, and the remainder carries down. For example,
            // 90,061,000 ms gives "1 day, 1 hour, 1 minute and 1 second ago".
            if ((temp = difference / ONE_DAY) > 0) {
                difference -= temp * ONE_DAY;
                // A comma is added only if at least a minute remains, so the text never ends with
                // a dangling separator. Leftover milliseconds under a second are dropped.
                res = getRelativeString(res, DAY, temp).append(difference >= ONE_MINUTE ? ", " : "");
            }

            if ((temp = difference / ONE_HOUR) > 0) {
                difference -= temp * ONE_HOUR;
                res = getRelativeString(res, HOUR, temp).append(difference >= ONE_MINUTE ? ", " : "");
            }

            if ((temp = difference / ONE_MINUTE) > 0) {
                difference -= temp * ONE_MINUTE;
                res = getRelativeString(res, MINUTE, temp);
            }

            // " and " goes only before a seconds part that follows an earlier unit.
            if (!res.toString().equals("") && difference >= ONE_SECOND) {
                res.append(" and ");
            }

            if ((temp = difference / ONE_SECOND) > 0) {
                res = getRelativeString(res, SECOND, temp);
            }
            res.append(" ago");
            formatted = res.toString();
        } else {
            formatted = "now";
        }

        return formatted;
    }


    /**
     * Get the elapsed time since the timestamp in its largest unit only.
     *
     * @param time timestamp in milliseconds
     * @return elapsed time text, or "now" if less than a second has passed
     */
    public static String getRelativeShort(long time) {
        StringBuilder res = new StringBuilder();
        final long difference = System.currentTimeMillis() - time;
        String text;

        // Largest unit wins. From one day upward, the text switches to calendar-day counting, so
        // 25 hours elapsed may read "Yesterday" or "2 days ago".
        if (difference / ONE_MONTH > 0)
            text = getRelativeMonth(time);
        else if (difference / ONE_DAY > 0)
            text = getRelativeDay(time);
        else if (difference / ONE_HOUR > 0)
            text = getRelativeString(res, HOUR, difference / ONE_HOUR).append(" ago").toString();
        else if (difference / ONE_MINUTE > 0)
            text = getRelativeString(res, MINUTE, difference / ONE_MINUTE).append(" ago").toString();
        else if (difference / ONE_SECOND > 0)
            text = getRelativeString(res, SECOND, difference / ONE_SECOND).append(" ago").toString();
        else
            text = "now";
        return text;
    }

    /**
     * Appends the count, the unit and a plural "s" when count > 1, and returns the same builder.
     * For example, (2, " hour") gives "2 hours". Unit strings carry their own leading space.
     */
    private static StringBuilder getRelativeString(StringBuilder res, String unit, long count) {
        return res.append(count).append(unit).append((count > 1 ? "s" : ""));
    }
}
