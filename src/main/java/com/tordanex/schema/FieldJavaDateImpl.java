package com.tordanex.schema;

import com.tordanex.config.ConfigJdbc;
import com.tordanex.config.ContextCacheable;
import com.tordanex.utility.ExceptionBase;

import java.text.DateFormat;
import java.text.Format;
import java.util.Date;

/**
 * Implement a date field.
 */
public class FieldJavaDateImpl extends FieldJavaTypeBaseImpl {
    private static final String[] lookupKeys;

    static {
        final String[] as = new String[3];
        as[0] = decode("");
        as[1] = decode("");
        as[2] = decode("");
        lookupKeys = as;
    }

    /**
     * Constructor.
     */
    FieldJavaDateImpl() {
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
                key = 126;
                break;
            case 1:
                key = 107;
                break;
            case 2:
                key = 80;
                break;
            case 3:
                key = 95;
                break;
            default:
                key = 125;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Literalizes the type-specific representation of the field's value; the value is returned
     * unchanged.
     * 
     * @param value field value to literalize.
     * @return literalized field value.
     */
    @Override
    protected String literalizeValue(final String value) {
        return value;
    }

    /**
     * If <code>val</code> is null, return null; otherwise return <code>java.sql.Date</code>.
     * 
     * @param value field value
     * @return converted value
     */
    @Override
    public Object afterParseFieldValue(final Object value) throws ExceptionBase {
        if (value == null) {
            return null;
        }

        final Date date = (Date) value;
        final java.sql.Date sqlDate = new java.sql.Date(date.getTime());

        return sqlDate;
    }

    /**
     * Prepare field display format.
     *
     * @param context http session wrapper
     * @param preferred whether to use the preferred date format with a locale fallback
     * @return display format
     */
    @Override
    public Format prepareFormat(final ContextCacheable.Immutable context, final boolean preferred) {
        Format format;
        if (preferred) {
            format = prepareDateFormat(context, lookupKeys[0]);

            if (format == null) {
                final int dateFormatPref =
                        dateFormatToEnum(context.getAttribute(lookupKeys[1]));
                format = DateFormat.getDateInstance(dateFormatPref, context.getLocale());
            }
        } else {
            format = prepareDateFormat(context, lookupKeys[2]);
        }

        return format;
    }

    /**
     * Prepare SQL format.
     *
     * @param jdbcConfig JDBC configuration wrapper
     * @return SQL format
     */
    @Override
    public Format prepareSqlFormat(final ConfigJdbc.Immutable jdbcConfig) {
        return prepareDateFormat(jdbcConfig.getDateFormat());
    }

    /**
     * Returns the date function of the JDBC configuration.
     * 
     * @param jdbcConfig JDBC configuration
     * @return JDBC date function for this field
     */
    @Override
    public String prepareSqlFunction(final ConfigJdbc.Immutable jdbcConfig) {
        return jdbcConfig.getDateFunction();
    }

}
