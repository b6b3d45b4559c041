package com.tordanex.schema;

/**
 * Character field holding multi-line (memo) text.
 */
public class FieldMultilineImpl extends FieldStringImpl {

    /**
     * Constructor.
     *
     * @param aName field name
     */
    public FieldMultilineImpl(final String aName) {
        super(aName);
    }
}
