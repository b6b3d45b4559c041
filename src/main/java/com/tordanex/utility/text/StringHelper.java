package com.tordanex.utility.text;

import com.tordanex.utility.StringUtil;

/**
 * String helper of static methods.
 * 
 */
public final class StringHelper {

    /**
     * Do not allow instances to be created.
     */
    private StringHelper() {
        super();
    }

    /**
     * Replaces all occurrences of a String, without regular expressions.
     * <p>
     * An empty search String occurs nowhere: the original String is returned unchanged.
     * 
     * @param s Original String to scan.
     * @param from Search String to replace.
     * @param to Replacement String.
     * @return new String with replacements, null if s is null.
     * @see StringUtil#replace(String, String, String)
     */
    public static String replaceAll(final String s, final String from, final String to) {
        if ((s == null) || (from == null) || (from.length() == 0)) {
            return s;
        }
        return StringUtil.replace(s, from, to);
    }
}
