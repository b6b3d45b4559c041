package com.tordanex.utility.expr;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Provides formatting capabilities for the server date and time.
 * 
 */
public class ExpressionDateTimeFormatter {
    
    /**
     * SimpleDateFormat pattern used to format a date.
     */
    private final static String DATE_PATTERN = decode("");
    
    /**
     * Format for the date.
     */
    private final SimpleDateFormat dateFormat;
    
    /**
     * Format for the time.
     */
    private final DateFormat timeFormat;
    
    /**
     * Format for the date time.
     */
    private final DateFormat dateTimeFormat;
    
    /**
     * Package-private constructor, instances are created by the factory.
     * 
     * @param locale Locale used to initialize various date and time formatters.
     */
    ExpressionDateTimeFormatter(final Locale locale) {
        this.dateFormat = new SimpleDateFormat(DATE_PATTERN, locale);
        this.timeFormat = DateFormat.getTimeInstance(DateFormat.LONG, locale);
        this.dateTimeFormat =
                DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, locale);
    }
    
    /**
     * @return formatted current date
     */
    public synchronized String getCurrentDate() {
        final Date date = new Date();
        return this.dateFormat.format(date);
    }
    
    /**
     * @return formatted current time
     */
    public synchronized String getCurrentTime() {
        final Date date = new Date();
        return this.timeFormat.format(date);
    }
    
    /**
     * @return formatted current date time
     */
    public synchronized String getCurrentDateTime() {
        final Date date = new Date();
        return this.dateTimeFormat.format(date);
    }

    /**
     * Decodes an encoded constant string.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
}
