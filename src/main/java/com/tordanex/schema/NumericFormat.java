package com.tordanex.schema;

/**
 * Numeric format of a number field: areas and lengths (in the user's units, the opposite units or
 * the base units) and the budget and payment currencies.
 * <p>
 * The data dictionary stores the numeric format as a number; {@link #get(int)} turns it into the
 * constant. FieldDefLoaderNumberImpl groups the numbers 0, 3 and 4 (plain numbers), 1, 5 and 6
 * (money) and 2 (no group separator); 0, 1 and 2 have no numeric format of their own.
 */
public enum NumericFormat {
    /** Area in the user's units. */
    AREA(3),
    /** Length in the user's units. */
    LENGTH(4),
    /** Amount in the budget currency of the project. */
    BUDGET_CURRENCY(5),
    /** Amount in the payment currency held by the currency field of the table. */
    PAYMENT_CURRENCY(6),
    /** Area in the units opposite to the user's units. */
    OPPOSITE_AREA(7),
    /** Length in the units opposite to the user's units. */
    OPPOSITE_LENGTH(8),
    /** Area in the base units of the database. */
    BASE_AREA(9),
    /** Length in the base units of the database. */
    BASE_LENGTH(10);

    /**
     * Number of the format in the data dictionary.
     */
    private final int code;

    /**
     * Constructor.
     *
     * @param code number of the format in the data dictionary
     */
    private NumericFormat(final int code) {
        this.code = code;
    }

    /**
     * @return number of the format in the data dictionary
     */
    public int getCode() {
        return this.code;
    }

    /**
     * Returns the numeric format stored in the data dictionary under the given number.
     *
     * @param code number of the format
     * @return the numeric format, or null if the number has no numeric format
     */
    public static NumericFormat get(final int code) {
        for (final NumericFormat format : values()) {
            if (format.code == code) {
                return format;
            }
        }
        return null;
    }
}
