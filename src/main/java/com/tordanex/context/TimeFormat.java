/*
 * Holds the time-of-day patterns for one locale. The constructor reads the JDK's short and long
 * time patterns and the AM/PM markers for the given Locale. It starts format and timeFormat from
 * entries of a static string table that is built once, when the class loads. Every value can be
 * replaced later through its setter, and nothing is recomputed when one changes.
 */
package com.tordanex.context;

import com.tordanex.utility.ExceptionBase;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeFormat {
    private String format;
    private String patternLong;
    private String patternShort;
    /**
     * Instance field initializers run only after the static block has filled decodedStrings, so
     * index 2 is already set when this runs.
     */
    private String timeFormat = decodedStrings[2];
    private String[] amPmStrings;
    private static final String[] decodedStrings;
    
    public String getFormat() {
        return format;
    }
    
    public void setFormat(final String format) {
        this.format = format;
    }
    
    /**
     * Call order inside is fixed: format is set first, then the short pattern, then the long
     * pattern, then the AM/PM markers.
     */
    public TimeFormat(final Locale locale) {
        this.format = decodedStrings[1];
        
        try {
            // The cast holds only while the locale's DateFormat provider returns a
            // SimpleDateFormat; any other subclass raises ClassCastException, which is handed to
            // ExceptionBase.throwNew with the first table message.
            this.patternShort =
                    ((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT, locale))
                        .toPattern();
        } catch (ClassCastException e) {
            ExceptionBase.throwNew(e, decodedStrings[0]);
        }
        
        try {
            this.patternLong =
                    ((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.LONG, locale))
                        .toPattern();
        } catch (ClassCastException e) {
            ExceptionBase.throwNew(e, decodedStrings[0]);
        }
        
        // Taken straight from the locale's symbols, which hold two entries, AM then PM.
        this.amPmStrings = new DateFormatSymbols(locale).getAmPmStrings();
    }
    
    public String getLong() {
        return patternLong;
    }
    
    public void setLong(final String pattern) {
        this.patternLong = pattern;
    }
    
    public String getShort() {
        return patternShort;
    }
    
    public void setShort(final String pattern) {
        this.patternShort = pattern;
    }
    
    public String getTimeFormat() {
        return timeFormat;
    }
    
    public void setTimeFormat(final String timeFormat) {
        this.timeFormat = timeFormat;
    }
    
    public String[] getAmPmStrings() {
        // Returns a copy, so callers cannot change the stored markers through the returned array.
        return amPmStrings.clone();
    }
    
    public void setAmPmStrings(final String[] amPm) {
        // Stores a copy of the array; passing null throws NullPointerException from the clone
        // call.
        this.amPmStrings = amPm.clone();
    }
    
    static {
        // Each of the three entries is built by XOR-ing every character of a literal with a
        // repeating five-value key, using position i % 5, then interned.
        final String[] decodedString = new String[3];
        final char[] charArray = "".toCharArray();
        for (int length = charArray.length, i = 0; i < length; ++i) {
            charArray[i] ^= (char) (new int[] { 23, 72, 83, 5, 54 })[i % 5];
        }
        decodedString[0] = new String(charArray).intern();
        final char[] charArray2 = "".toCharArray();
        for (int length2 = charArray2.length, j = 0; j < length2; ++j) {
            charArray2[j] ^= (char) (new int[] { 23, 72, 83, 5, 54 })[j % 5];
        }
        decodedString[1] = new String(charArray2).intern();
        final char[] charArray3 = "".toCharArray();
        for (int length3 = charArray3.length, k = 0; k < length3; ++k) {
            charArray3[k] ^= (char) (new int[] { 23, 72, 83, 5, 54 })[k % 5];
        }
        decodedString[2] = new String(charArray3).intern();
        decodedStrings = decodedString;
    }
}
