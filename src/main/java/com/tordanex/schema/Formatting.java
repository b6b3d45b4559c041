package com.tordanex.schema;

/**
 * Formatting of a field: what kind of characters a character field takes, multi-line and memo
 * text, and the number formats.
 * <p>
 * The data dictionary stores the formatting as a number; {@link #get(int)} turns it into the
 * constant and {@link #getCode()} back. The multi-line and memo numbers are those of
 * {@link Constants#kFldFormatMultiLine} and {@link Constants#kFldFormatMemo}; 45, 50 and 55 are the
 * number formats set by FieldNumberImpl and FieldDefLoaderNumberImpl.
 */
public enum Formatting {
    /** Any characters. */
    AnyChar(0),
    /** Upper-case characters. */
    Upper(5),
    /** Multi-line text. */
    MultiLine(Constants.kFldFormatMultiLine),
    /** Memo text. */
    Memo(Constants.kFldFormatMemo),
    /** Number with group separator. */
    Numeric(45),
    /** Money amount. */
    Money(50),
    /** Number without group separator. */
    NoSeparator(55);

    /**
     * Number of the formatting in the data dictionary.
     */
    private final int code;

    /**
     * Constructor.
     *
     * @param code number of the formatting in the data dictionary
     */
    private Formatting(final int code) {
        this.code = code;
    }

    /**
     * @return number of the formatting in the data dictionary
     */
    public int getCode() {
        return this.code;
    }

    /**
     * @return true if the values of the field are kept in upper case
     */
    public boolean isUpper() {
        return this == Upper;
    }

    /**
     * Returns the formatting stored in the data dictionary under the given number.
     *
     * @param code number of the formatting
     * @return the formatting; {@link #AnyChar} for a number of no formatting
     */
    public static Formatting get(final int code) {
        for (final Formatting formatting : values()) {
            if (formatting.code == code) {
                return formatting;
            }
        }
        return AnyChar;
    }
}
