package com.tordanex.schema;

import com.tordanex.config.ConfigJdbc;
import com.tordanex.config.ContextCacheable;
import com.tordanex.utility.ExceptionBase;

import java.text.DecimalFormat;
import java.text.Format;

/**
 * Implement an integer field.
 */
public class FieldJavaIntegerImpl extends FieldJavaNumericBaseImpl {
    private static final String parseErrorMessage;

    static {
        parseErrorMessage = decode("");
    }

    /**
     * Constructor.
     */
    FieldJavaIntegerImpl() {
    }

    /**
     * Decodes an obfuscated string literal.
     *
     * @param encoded encoded text
     * @return decoded, interned text
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
            case 0:
                key = 87;
                break;
            case 1:
                key = 88;
                break;
            case 2:
                key = 15;
                break;
            case 3:
                key = 112;
                break;
            default:
                key = 52;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * If <code>val</code> is null, return null; otherwise return <code>java.lang.Integer</code>.
     * 
     * @param str JDBC field value
     * @return JDBC casted field value
     */
    @Override
    public Object parseSqlFieldValue(final String str, final Format nf) throws ExceptionBase {
        if (str == null) {
            return null;
        }

        Integer integerValue = null;
        try {
            integerValue = new Integer(str.trim());
        } catch (final NumberFormatException e) {
            throw new ExceptionBase(parseErrorMessage, str);
        }

        return integerValue;
    }

    /**
     * If <code>val</code> is null, return null; otherwise return <code>java.lang.Integer</code>.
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
        final Integer integerValue = new Integer(number.intValue());

        return integerValue;
    }

    /**
     * Suppress decimal.
     * <p>
     * Make sure integers do not have decimals.
     * 
     * @param context http session wrapper
     * @param preferred whether to use the preferred format
     * @return display format
     */
    @Override
    public Format prepareFormat(final ContextCacheable.Immutable context, final boolean preferred) {
        final Format format = super.prepareFormat(context, preferred);

        if (format instanceof DecimalFormat) {
            final DecimalFormat decimalFormat = (DecimalFormat) format;
            decimalFormat.setParseIntegerOnly(true);
            decimalFormat.setDecimalSeparatorAlwaysShown(false);
        }

        return format;
    }

    /**
     * Suppress decimal.
     * <p>
     * Make sure integers do not have decimals.
     * 
     * @param jdbcConfig JDBC configuration wrapper
     * @return SQL format
     */
    @Override
    public Format prepareSqlFormat(final ConfigJdbc.Immutable jdbcConfig) {
        final Format format = super.prepareSqlFormat(jdbcConfig);

        if (format instanceof DecimalFormat) {
            final DecimalFormat decimalFormat = (DecimalFormat) format;
            decimalFormat.setParseIntegerOnly(true);
            decimalFormat.setDecimalSeparatorAlwaysShown(false);
        }

        return format;
    }
}
