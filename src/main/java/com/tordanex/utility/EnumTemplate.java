package com.tordanex.utility;

/**
 * EnumTemplate - it provides simulation of enumerated types, backed by arrays of
 * {name, value} pairs.
 * 
 */
public final class EnumTemplate {

    /** Constant: errorPattern. **/
    // @non-translatable
    private static final String errorPattern = "".intern();

    /**
     * EnumTemplate.
     * 
     */
    private EnumTemplate() {
        super();
    }

    /**
     * Returns the name paired with the given value.
     * 
     * @param aVals
     *            the {name, value} pairs
     * @param oVal
     *            the value
     * @return the name, or null if no pair matches
     */
    public static String toString(final Object[][] aVals, final Object oVal) {
        String sEnum = null;
        for (final Object[] element : aVals) {
            if (element[1].equals(oVal)) {
                sEnum = (String) element[0];
                break;
            }
        }
        return sEnum;
    }

    /**
     * Part of "enums" emulation: converts string to enumerated value.
     * 
     * @param sEnum
     *            the name, matched ignoring case
     * @param aVals
     *            the {name, value} pairs
     * @param clazz
     *            the enumerated type, reported on error
     * @return the object
     * @throws ExceptionBase
     *             if no pair matches the name
     */
    public static Object fromString(final String sEnum, final Object[][] aVals, final Class<?> clazz)
            throws ExceptionBase {
        if (sEnum == null) {
            return null;
        }
        for (final Object[] element : aVals) {
            if (sEnum.equalsIgnoreCase((String) element[0])) {
                return element[1];
            }
        }

        // No matching enumerated value.
        final ExceptionBase lEx = new ExceptionBase();
        lEx.setPattern(EnumTemplate.errorPattern);
        lEx.setArgs(new Object[] { sEnum, clazz });
        lEx.setTranslatable(true);
        throw lEx;
    }
}
