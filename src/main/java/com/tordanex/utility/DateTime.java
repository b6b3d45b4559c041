package com.tordanex.utility;

import com.tordanex.schema.FieldJavaTypeBaseImpl;

import java.sql.Date;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * DateTime - date and time conversion and calculation helpers.
 * 
 */
public final class DateTime {
    // @non-translatable
    private static final String[] messages = {
            "".intern(),

            "".intern() };

    // @non-translatable
    public static final String DATE_FORMAT_NOW = "".intern();

    /**
     * Prevents instantiation.
     * 
     * @throws InstantiationException
     *             always
     */
    private DateTime() throws InstantiationException {
        super();
        throw new InstantiationException(
                DateTime.messages[1]);
    }

    /**
     * Formats a date with the given pattern.
     * 
     * @param date
     *            the date
     * @param fOutDat
     *            the output date pattern
     * @return the string
     * @throws ExceptionBase
     *             the exception base
     */
    public static String dateToString(final Date date, final String fOutDat) throws ExceptionBase {

        final SimpleDateFormat lPattern = new SimpleDateFormat();
        lPattern.applyPattern(fOutDat);

        return FieldJavaTypeBaseImpl.formatValue(date, lPattern);
    }

    /**
     * Formats a time with the given pattern.
     * 
     * @param time
     *            the time
     * @param fOutTim
     *            the output time pattern
     * @return the string
     * @throws ExceptionBase
     *             the exception base
     */
    public static String timeToString(final Time time, final String fOutTim) throws ExceptionBase {

        final SimpleDateFormat lPattern = new SimpleDateFormat();
        lPattern.applyPattern(fOutTim);

        return FieldJavaTypeBaseImpl.formatValue(time, lPattern);
    }

    /**
     * Convert Date string into java.sql.Date; it retrieves the current date if the input value
     * matches fTodayDat.
     * 
     * @param value
     *            the value
     * @param fTodayDat
     *            the literal standing for today
     * @param fInpDat
     *            the input date pattern
     * @return the date
     * @throws ExceptionBase
     *             the exception base
     */
    public static Date stringToDate(final String value, final String fTodayDat, final String fInpDat)
            throws ExceptionBase {

        // @non-translatable
        Date ldValue = null;

        if (fTodayDat.equals(value)) {
            ldValue = Utility.currentDate();

        } else {
            ldValue = DateTime.stringToDate(value, fInpDat);
        }

        return ldValue;
    }

    /**
     * Convert Date string into java.sql.Date.
     * 
     * @param value
     *            the value
     * @param fInpDat
     *            the input date pattern
     * @return the date
     * @throws ExceptionBase
     *             the exception base
     */
    public static Date stringToDate(final String value, final String fInpDat) throws ExceptionBase {

        final SimpleDateFormat lPattern = new SimpleDateFormat(fInpDat);

        final java.util.Date ldValue = (java.util.Date) FieldJavaTypeBaseImpl.parseValue(value,
            lPattern);

        return new Date(ldValue.getTime());
    }

    /**
     * Convert Time string into java.sql.Time; it retrieves the current time if the input value
     * matches fTodayTim.
     * 
     * @param value
     *            the value
     * @param fTodayTim
     *            the literal standing for now
     * @param fInpTim
     *            the input time pattern
     * @return the time
     * @throws ExceptionBase
     *             the exception base
     */
    public static Time stringToTime(final String value, final String fTodayTim,
            final String fInpTim) throws ExceptionBase {

        // @non-translatable
        Time ldValue = null;

        if (fTodayTim.equals(value)) {
            ldValue = Utility.currentTime();

        } else {
            final SimpleDateFormat lPattern = new SimpleDateFormat();
            lPattern.applyPattern(fInpTim);

            final java.util.Date lTime = (java.util.Date) FieldJavaTypeBaseImpl.parseValue(value,
                lPattern);
            ldValue = new Time(lTime.getTime());
        }

        return ldValue;
    }

    /**
     * Adds the days.
     * 
     * @param date
     *            Date
     * @param numberOfDays
     *            the number of days
     * @return the Date
     */
    public static final java.util.Date addDays(final java.util.Date date, final int numberOfDays) {
        if (date == null) {
            return null;

        } else {
            final GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, numberOfDays);

            return calendar.getTime();
        }
    }

    /**
     * Same day.
     * 
     * @param date1
     *            Date
     * @param date2
     *            Date
     * @return boolean
     */
    public static final boolean sameDay(final java.util.Date date1, final java.util.Date date2) {
        boolean isSameDay = false;
        if (date1 != null && date2 != null) {
            final FAQCalendar calendar1 = new FAQCalendar(date1.getTime());
            final FAQCalendar calendar2 = new FAQCalendar(date2.getTime());

            isSameDay = calendar1.diffDayPeriods(calendar2) == 0;
        }
        return isSameDay;
    }

    /**
     * Formats a time difference given in milliseconds as a time string.
     * 
     * @param hoursDiff
     *            the difference in milliseconds
     * @return the string
     */
    public static final String formatTimeDiff(final long hoursDiff) {

        final int totalSeconds = (int) (hoursDiff / 1000);

        final int hours = totalSeconds / 3600;

        final int minutes = (totalSeconds - (hours * 3600)) / 60;

        final int seconds = ((totalSeconds - (hours * 3600)) - (minutes * 60));

        final GregorianCalendar calendar = new GregorianCalendar(2000, Calendar.FEBRUARY, 1, hours,
            minutes, seconds);

        final Time time = new Time(calendar.getTimeInMillis());

        return DateTime.timeToString(time, DateTime.messages[0]);
    }

    /**
     * Gets the year.
     * 
     * @param date
     *            the date
     * @return the year
     */
    public static final int getYear(final java.util.Date date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Get the first day of a given year.
     * 
     * @param year
     *            int
     * @return Date
     */
    public static final java.util.Date getFirstDayOfYear(final int year) {
        final GregorianCalendar calendar =
                new GregorianCalendar(year, Calendar.JANUARY, 1);

        return calendar.getTime();
    }

    /**
     * Get the last day of a given year.
     * 
     * @param year
     *            int
     * @return Date
     */
    public static final java.util.Date getLastDayOfYear(final int year) {
        final GregorianCalendar calendar =
                new GregorianCalendar(year, Calendar.DECEMBER, 31);

        return calendar.getTime();
    }

    /**
     * Calculates elapsed days.
     * 
     * @param fromDate
     *            java.util.Date
     * @param toDate
     *            java.util.Date
     * @return the elapsed days
     */
    public static int getElapsedDays(final java.util.Date fromDate, final java.util.Date toDate) {
        return DateTime.elapsed(fromDate, toDate, Calendar.DAY_OF_MONTH);
    }

    /**
     * Gets the elapsed months.
     * 
     * @param fromDate
     *            java.util.Date
     * @param toDate
     *            java.util.Date
     * @return the elapsed months
     */
    public static int getElapsedMonths(final java.util.Date fromDate, final java.util.Date toDate) {
        return DateTime.elapsed(fromDate, toDate, Calendar.MONTH);
    }

    /**
     * Gets the elapsed years.
     * 
     * @param fromDate
     *            java.util.Date
     * @param toDate
     *            java.util.Date
     * @return the elapsed years
     */
    public static int getElapsedYears(final java.util.Date fromDate, final java.util.Date toDate) {
        return DateTime.elapsed(fromDate, toDate, Calendar.YEAR);
    }

    /**
     * Elapsed.
     * 
     * @param gc1
     *            GregorianCalendar
     * @param gc2
     *            GregorianCalendar
     * @param elapsedField
     *            int
     * @return int
     */
    private static int elapsed(final GregorianCalendar gc1, final GregorianCalendar gc2,
            final int elapsedField) {
        GregorianCalendar lGcBack;
        GregorianCalendar lGcFront;

        if (gc2.after(gc1)) {
            lGcBack = (GregorianCalendar) gc2.clone();
            lGcFront = (GregorianCalendar) gc1.clone();

            // CASE 2: Date 2 before Date 1
        } else {
            lGcBack = (GregorianCalendar) gc1.clone();
            lGcFront = (GregorianCalendar) gc2.clone();
        }

        // Altering Calendars for time fields used for elapsed
        // months or years counting.
        if (elapsedField == Calendar.MONTH || elapsedField == Calendar.YEAR) {
            lGcBack.clear(Calendar.DAY_OF_MONTH);
            lGcFront.clear(Calendar.DAY_OF_MONTH);
        }

        // Altering Calendars for time fields used for elapsed
        // year counting.
        if (elapsedField == Calendar.YEAR) {
            lGcBack.clear(Calendar.MONTH);
            lGcFront.clear(Calendar.MONTH);
        }

        // Count the days, months or years accordingly.
        int lDiffed = 0;
        boolean isOldDate = true;
        while (isOldDate) {
            if (lGcFront.before(lGcBack)) {
                lGcFront.add(elapsedField, 1);
                lDiffed++;

            } else {
                isOldDate = false;
            }
        }

        return lDiffed;
    }

    /**
     * Elapsed.
     * 
     * @param date1
     *            java.util.Date
     * @param date2
     *            java.util.Date
     * @param elapsedField
     *            int
     * @return int
     */
    private static int elapsed(final java.util.Date date1, final java.util.Date date2,
            final int elapsedField) { // NOPMD
        GregorianCalendar lGc1;
        GregorianCalendar lGc2;
        final Calendar calendar = Calendar.getInstance();

        // Discard the time of day and build a GregorianCalendar
        // based on the Date.
        calendar.setTime(date1);
        lGc1 =
                new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));

        calendar.setTime(date2);
        lGc2 =
                new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));

        return DateTime.elapsed(lGc1, lGc2, elapsedField);
    }

    /**
     * Formats the current date and time with DATE_FORMAT_NOW.
     * 
     * @return the string
     */
    public static String now() {
        final Calendar cal = Calendar.getInstance();
        final SimpleDateFormat dateFormat = new SimpleDateFormat(DateTime.DATE_FORMAT_NOW);
        final String now = dateFormat.format(cal.getTime());

        return now;
    }
}
