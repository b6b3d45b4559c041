package com.tordanex.schema;

/**
 * Document field.
 */
public class FieldDocumentImpl extends TordanexFieldDefBaseImpl {

    /**
     * Constructor.
     *
     * @param aName field name
     */
    public FieldDocumentImpl(final String aName) {
        super(aName);
    }

    /**
     * Constructor.
     * 
     * @param aName field name
     * @param aTableName table name
     * @param aStatus field status
     */
    public FieldDocumentImpl(final String aName, final String aTableName, final int aStatus) {
        super(aName, aTableName, aStatus);
    }

}
