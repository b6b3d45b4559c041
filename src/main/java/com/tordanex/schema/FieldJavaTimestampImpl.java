package com.tordanex.schema;

import com.tordanex.config.ConfigJdbc;
import com.tordanex.config.ContextCacheable;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import java.text.DateFormat;
import java.text.Format;
import java.util.Date;
import java.util.Locale;

/**
 * Implement a timestamp field (<code>java.sql.Timestamp</code>).
 */
public class FieldJavaTimestampImpl extends FieldJavaTypeBaseImpl {

    /**
     * Constructor.
     */
    FieldJavaTimestampImpl() {
    }

    /**
     * The SQL format and function of the JDBC configuration make the literal; the value is
     * returned unchanged.
     *
     * @param value formatted timestamp
     * @return the value unchanged
     */
    @Override
    protected String literalizeValue(final String value) {
        return value;
    }

    /**
     * Formats a timestamp as SQL; the timestamp function for values of the JDBC configuration takes
     * the place of the date-time function where it is set.
     */
    @Override
    public String formatSqlFieldValue(final Object value, final Format sqlFormat,
            final String sqlFunction, final String sqlTimeStampFieldFunction,
            final String sqlTimeStampValueFunction, final boolean quoteStrings)
            throws ExceptionBase {
        final String function =
                StringUtil.notNullOrEmpty(sqlTimeStampValueFunction) ? sqlTimeStampValueFunction
                        : sqlFunction;
        return super.formatSqlFieldValue(value, sqlFormat, function, sqlTimeStampFieldFunction,
            sqlTimeStampValueFunction, quoteStrings);
    }

    /**
     * If <code>value</code> is null, return null; otherwise return <code>java.sql.Timestamp</code>.
     *
     * @param value parsed date
     * @return converted value
     */
    @Override
    public Object afterParseFieldValue(final Object value) throws ExceptionBase {
        if (value == null) {
            return null;
        }
        return new java.sql.Timestamp(((Date) value).getTime());
    }

    /**
     * Prepare the display format: the short date-time format of the context locale, or the medium
     * English date-time format.
     *
     * @param context context of the display
     * @param localized whether the format is localized
     * @return display format
     */
    @Override
    public Format prepareFormat(final ContextCacheable.Immutable context, final boolean localized) {
        if (localized) {
            return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT,
                context.getLocale());
        }
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.ENGLISH);
    }

    /**
     * Prepare SQL format.
     *
     * @param jdbcConfig JDBC configuration
     * @return SQL format of the date-time format of the configuration
     */
    @Override
    public Format prepareSqlFormat(final ConfigJdbc.Immutable jdbcConfig) {
        return prepareDateFormat(jdbcConfig.getDateTimeFormat());
    }

    /**
     * Returns the date-time function of the JDBC configuration.
     *
     * @param jdbcConfig JDBC configuration
     * @return JDBC date-time function
     */
    @Override
    public String prepareSqlFunction(final ConfigJdbc.Immutable jdbcConfig) {
        return jdbcConfig.getDateTimeFunction();
    }
}
