package com.tordanex.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Contains the two-level Map localesToStrings.
 * <p>
 * The first-level keys are Strings corresponding to Locale.toString(). Two-character keys represent
 * a language only. Five-character keys (e.g., "en_GB" for English-United Kingdom) represent both
 * language and country. The first-level values are Maps with Strings as keys and values. The
 * second-level keys are concatenations of table, field and raw strings. The second-level values
 * are actual translated strings.
 */

public class LocalesToStringsImpl {
    
    /** Localized strings indexed by language/country code. */
    private HashMap localesToStrings;
    
    /**
     * Constructs LocalesToStringsImpl object.
     */
    public LocalesToStringsImpl() {
        localesToStrings = new HashMap();
    }
    
    /**
     * Returns localesToStrings hashmap.
     * 
     * @return HashMap of locales found and processed
     */
    public HashMap getLocalesToStrings() {
        return localesToStrings;
    }
    
    /**
     * Sets localesToStrings hashmap.
     * 
     * @param localesToStrings
     *            of hashmaps of localized strings by language code
     */
    public void setLocalesToStrings(HashMap localesToStrings) {
        this.localesToStrings = localesToStrings;
    }
    
    /**
     * Finds and returns localized string for a table+field+value concatenation.
     * 
     * @param tableName
     *            Name of the table
     * @param fieldName
     *            Name of the field
     * @param rawString
     *            Raw string to search for
     * @param locale
     *            Locale object specifying the desired language
     * @return localized String, or null if not found
     */
    public String findLocalizedString(String tableName, String fieldName, String rawString,
            Locale locale) {
        String localizedString = null;
        String key = locale.toString();
        HashMap localizedStrings = (HashMap) localesToStrings.get(key);
        if (localizedStrings == null) {
            // At this point, the key is likely to specify a language and a country, e.g.
            // "en_GB" for Great Britain English, but no strings may have been
            // found with such a key. Hence, we find and use another locale key
            // that starts with the same two characters, e.g. "en" or "en_US". If no such
            // key is found, we give up and return null.
            String startOfKey = key.substring(0, 2);
            for (Iterator itLocales = localesToStrings.keySet().iterator(); itLocales.hasNext();) {
                String localeKey = (String) itLocales.next();
                if (localeKey.startsWith(startOfKey)) {
                    localizedStrings = (HashMap) localesToStrings.get(localeKey);
                    break;
                }
            }
        }
        if (localizedStrings != null) {
            localizedString = (String) localizedStrings.get(LocalizedStringsImpl.assembleKey(
                tableName, fieldName, rawString));
        }
        return localizedString;
    }
    
}
