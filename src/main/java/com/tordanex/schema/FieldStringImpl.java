package com.tordanex.schema;

/**
 * Structure definition of a column of string type.
 *
 */
public class FieldStringImpl extends TordanexFieldDefBaseImpl {
    
    /**
     * Constructor.
     *
     * @param name1 field name.
     */
    public FieldStringImpl(final String name1) {
        super(name1);
    }
    
    /**
     * Constructor.
     *
     * @param name1 field name.
     * @param type field type.
     * @param size field size.
     */
    public FieldStringImpl(final String name1, final String type, final int size) {
        super(name1, type, size);
    }
}
