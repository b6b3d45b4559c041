package com.tordanex.context;

import java.util.Locale;

/**
 * Formatting attributes of a locale, carried to the client in the {@link UserSessionDto}.
 */
public class LocaleAttributes {

    /**
     * Time format of the locale.
     */
    private TimeFormat timeFormat;

    /**
     * Constructor.
     *
     * @param locale locale to take the attributes from.
     */
    public LocaleAttributes(final Locale locale) {
        this.timeFormat = new TimeFormat(locale);
    }

    /**
     * Getter for the timeFormat property.
     *
     * @return the time format of the locale.
     */
    public TimeFormat getTimeFormat() {
        return this.timeFormat;
    }

    /**
     * Setter for the timeFormat property.
     *
     * @param timeFormat the time format to set.
     */
    public void setTimeFormat(final TimeFormat timeFormat) {
        this.timeFormat = timeFormat;
    }
}
