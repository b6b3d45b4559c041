package com.tordanex.schema;

import com.tordanex.utility.ExceptionBase;

import java.text.Format;

/**
 * Implement a <code>java.lang.String</code> field.
 */
public class FieldJavaStringImpl extends FieldJavaTypeBaseImpl {

    /**
     * Constructor.
     */
    FieldJavaStringImpl() {
    }

    /**
     * A displayed string is the field value; an empty string stays empty.
     *
     * @param value displayed value
     * @param format not used
     * @return the value
     */
    @Override
    public Object parseFieldValue(final String value, final Format format) throws ExceptionBase {
        return value;
    }
}
