package com.tordanex.schema;

import com.tordanex.utility.ExceptionBase;

import java.text.Format;

/**
 * Implement a float field.
 */
public class FieldJavaFloatImpl extends FieldJavaNumericBaseImpl {
    /**
     * Constructor.
     */
    FieldJavaFloatImpl() {
    }

    /**
     * If <code>val</code> is null, return null; otherwise return <code>java.lang.Float</code>.
     * 
     * @param str JDBC field value
     * @return JDBC casted field value
     */
    @Override
    public Object parseSqlFieldValue(final String str, final Format nf) throws ExceptionBase {
        if (str == null) {
            return null;
        }

        return new Float(str);
    }

    /**
     * If <code>val</code> is null, return null; otherwise return <code>java.lang.Float</code>.
     * 
     * @param value field value
     * @return converted value
     */
    @Override
    public Object afterParseFieldValue(final Object value) throws ExceptionBase {
        if (value == null) {
            return null;
        }

        final Number number = (Number) value;
        final Float floatValue = new Float(number.floatValue());

        return floatValue;
    }
}
