/*
 * Holds package-visible column descriptor tables and format codes that are built once when the
 * class is initialised. Each name passes through toXorChars and then decodeToString, so the
 * single-char XOR runs before the five-value key and the result is interned. Every table row has
 * four cells in a fixed order: a name String, an Integer type code from java.sql.Types, a Boolean
 * flag and an Integer. The class has no behaviour beyond decoding these values at load time.
 */
package com.tordanex.schema;

import java.sql.Types;

/**
 * Constants for schema classes.
 */
class Constants {

    /**
     * Decoded at class initialisation by the same two steps as the table names.
     */
    public static final String pszAutoIncrement = decodeToString(toXorChars(""));

    /**
     * Compile-time int constants are inlined into the classes that use them, so changing 30 or 40
     * needs those classes recompiled as well.
     */
    public static final int kFldFormatMultiLine = 30;

    public static final int kFldFormatMemo = 40;

    /**
     * There are 28 rows; the 24th to 26th carry false and the 23rd and 28th carry 121, while the
     * rest carry true and 0. The cells are made with new Integer and new Boolean, so they are
     * distinct objects and must be compared with equals or intValue/booleanValue, not ==.
     */
    static final Object[][] afmFldsColumns = {
            { decodeToString(toXorChars("")), new Integer(Types.CHAR), new Boolean(true),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.CHAR), new Boolean(true),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.SMALLINT), new Boolean(true),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.SMALLINT), new Boolean(true),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.SMALLINT), new Boolean(true),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.SMALLINT), new Boolean(true),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.SMALLINT), new Boolean(true),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.CHAR), new Boolean(true),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.CHAR), new Boolean(true),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.CHAR), new Boolean(true),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.CHAR), new Boolean(true),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.SMALLINT), new Boolean(true),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.CHAR), new Boolean(true),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.CHAR), new Boolean(true),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.SMALLINT), new Boolean(true),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.CHAR), new Boolean(true),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.CHAR), new Boolean(true),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.CHAR), new Boolean(true),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.CHAR), new Boolean(true),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.SMALLINT), new Boolean(true),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.VARCHAR), new Boolean(true),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.SMALLINT), new Boolean(true),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.CHAR), new Boolean(true),
                    new Integer(121) },
            { decodeToString(toXorChars("")), new Integer(Types.SMALLINT), new Boolean(false),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.CHAR), new Boolean(false),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.CHAR), new Boolean(false),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.SMALLINT), new Boolean(true),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.SMALLINT), new Boolean(true),
                    new Integer(121) }, };

    /**
     * Five rows that alternate CHAR and SMALLINT, starting and ending with CHAR, all with true and
     * 0.
     */
    static final Object[][] afmTblsColumns = {
            { decodeToString(toXorChars("")), new Integer(Types.CHAR), new Boolean(true),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.SMALLINT), new Boolean(true),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.CHAR), new Boolean(true),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.SMALLINT), new Boolean(true),
                    new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.CHAR), new Boolean(true),
                    new Integer(0) } };

    /**
     * Two CHAR rows, both with true and 0.
     */
    static final Object[][] afmFldsLangColumns = {
            { decodeToString(toXorChars("")), new Integer(Types.CHAR),
                    new Boolean(true), new Integer(0) },
            { decodeToString(toXorChars("")), new Integer(Types.CHAR),
                    new Boolean(true), new Integer(0) }, };

    /**
     * Returns the chars of the string; for a one-char string the first char is
     * XOR-ed with <code>0x70</code>.
     */
    private static char[] toXorChars(String psz) {

        // toCharArray returns a fresh array, so the later in-place XOR never alters the source
        // String.
        char[] arec = psz.toCharArray();

        // Only length-one input is changed; empty and longer arrays come back untouched. For
        // example 'A' (0x41) ^ 0x70 gives 0x31.
        if (arec.length == 1) {
            arec[0] = (char) (arec[0] ^ 0x70);
        }
        return arec;
    }

    /**
     * Decodes the chars in place with a repeating five-value XOR key and returns the interned
     * string.
     */
    private static String decodeToString(char[] content) {

        // The key cycles with index % 5: indexes 0 to 4 use 78, 109, 106, 88 and 112, and index 5
        // starts over at 78. Index 7 gives 7 % 5 = 2 and so uses 106.
        for (int index = 0, length = content.length; index < length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 112;
                    break;
            }
            // XOR with the same key is its own inverse, so running the loop twice on one array
            // restores the input.
            content[index] = (char) (content[index] ^ key);
        }
        // Interning makes equal results share one instance, so callers can match them by
        // reference.
        return String.valueOf(content).intern();
    }
}
