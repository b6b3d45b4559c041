package com.tordanex.utility;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Gregorian calendar that counts the calendar days between two dates.
 * 
 */
public class FAQCalendar extends GregorianCalendar {

    private static final long serialVersionUID = 1L;

    /**
     * Milliseconds in a day.
     */
    private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

    /**
     * Constructor: the calendar at the given time, in the default time zone and locale.
     * 
     * @param millis the time in milliseconds since the epoch
     */
    public FAQCalendar(final long millis) {
        super();
        setTimeInMillis(millis);
    }

    /**
     * Return the number of day periods (midnights passed) from this calendar's date to the given
     * calendar's date, each in its own time zone. The time of day plays no part.
     * 
     * @param end the other calendar
     * @return 0 on the same day, positive if end is on a later day, negative if on an earlier day
     */
    public long diffDayPeriods(final Calendar end) {
        return dayNumber(end) - dayNumber(this);
    }

    /**
     * Return the number of the local day of the calendar's time, counted from the epoch.
     * 
     * @param calendar calendar
     * @return the day number
     */
    private static long dayNumber(final Calendar calendar) {
        final long localMillis =
                calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET)
                        + calendar.get(Calendar.DST_OFFSET);
        return Math.floorDiv(localMillis, MILLIS_PER_DAY);
    }
}
