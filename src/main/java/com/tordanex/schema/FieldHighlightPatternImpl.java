package com.tordanex.schema;

/**
 * Field representing a highlight pattern.
 * 
 */
public class FieldHighlightPatternImpl extends TordanexFieldDefBaseImpl {
    /**
     * Constructor.
     * 
     * @param aName field name
     */
    public FieldHighlightPatternImpl(final String aName) {
        super(aName);
    }

    /**
     * Constructor.
     * 
     * @param aName field name
     * @param aTableName table name
     * @param aStatus field status
     */
    public FieldHighlightPatternImpl(final String aName, final String aTableName, final int aStatus) {
        super(aName, aTableName, aStatus);
    }
}
