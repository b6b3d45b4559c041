package com.tordanex.schema;

import com.tordanex.utility.ExceptionBase;

import java.text.Format;

/**
 * Implement a <code>java.lang.Double</code> field.
 */
public class FieldJavaDoubleImpl extends FieldJavaNumericBaseImpl {
    /**
     * Constructor.
     */
    FieldJavaDoubleImpl() {
    }

    /**
     * If <code>val</code> is null, return null; otherwise return <code>java.lang.Double</code>.
     * 
     * @param str JDBC field value
     * @return JDBC casted field value
     */
    @Override
    public Object parseSqlFieldValue(final String str, final Format nf) throws ExceptionBase {
        if (str == null) {
            return null;
        }

        return new Double(str);
    }

    /**
     * If <code>val</code> is null, return null; otherwise return <code>java.lang.Double</code>.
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
        final Double convertedValue = new Double(number.doubleValue());

        return convertedValue;
    }
}
