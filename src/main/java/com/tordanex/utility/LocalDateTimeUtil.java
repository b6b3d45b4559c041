package com.tordanex.utility;

import java.sql.Date;
import java.sql.Time;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Static helpers for {@link LocalDateTime}: the current date and time in a time zone, and the
 * time zone of a location.
 * 
 */
public final class LocalDateTimeUtil {

    /**
     * Do not allow instances to be created.
     */
    private LocalDateTimeUtil() {
        super();
    }

    /**
     * Return the current date in the time zone.
     * 
     * @param timeZoneId time zone id, or null for the default time zone.
     * @return the current date in the time zone.
     */
    public static Date currentLocalDateForTimeZone(final String timeZoneId) {
        final Calendar local = currentLocalCalendar(timeZoneId);
        final Calendar date = new GregorianCalendar();
        date.clear();
        date.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH),
            local.get(Calendar.DAY_OF_MONTH));
        return new Date(date.getTimeInMillis());
    }

    /**
     * Return the current time of day in the time zone.
     * 
     * @param timeZoneId time zone id, or null for the default time zone.
     * @return the current time in the time zone.
     */
    public static Time currentLocalTimeForTimeZone(final String timeZoneId) {
        final Calendar local = currentLocalCalendar(timeZoneId);
        final Calendar time = new GregorianCalendar();
        time.clear();
        time.set(Calendar.HOUR_OF_DAY, local.get(Calendar.HOUR_OF_DAY));
        time.set(Calendar.MINUTE, local.get(Calendar.MINUTE));
        time.set(Calendar.SECOND, local.get(Calendar.SECOND));
        return new Time(time.getTimeInMillis());
    }

    /**
     * Return the time zone of the location, from the time zone ids known to the Java runtime
     * (Area/City): the zone whose city is the given city. Country, state and postal code do not
     * name a zone there.
     * 
     * @param countryNameCode 2 letter country name code.
     * @param stateNameCode 2 letter state name code.
     * @param cityName city name.
     * @param postalCode postal code.
     * @return the time zone id, or null if the location has none.
     */
    public static String getLocationTimeZone(final String countryNameCode,
            final String stateNameCode, final String cityName, final String postalCode) {
        String result = null;
        if (StringUtil.notNullOrEmpty(cityName)) {
            final String city = cityName.trim().replace(' ', '_');
            final String[] ids = TimeZone.getAvailableIDs();
            for (int i = 0; (i < ids.length) && (result == null); i++) {
                final int separator = ids[i].lastIndexOf('/');
                if ((separator != -1) && ids[i].substring(separator + 1).equalsIgnoreCase(city)) {
                    result = ids[i];
                }
            }
        }
        return result;
    }

    /**
     * Return a calendar at the current time in the time zone.
     * 
     * @param timeZoneId time zone id, or null for the default time zone.
     * @return the calendar.
     */
    private static Calendar currentLocalCalendar(final String timeZoneId) {
        final TimeZone timeZone =
                (timeZoneId == null) ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZoneId);
        return new GregorianCalendar(timeZone);
    }
}
