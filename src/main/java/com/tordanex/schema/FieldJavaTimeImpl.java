package com.tordanex.schema;

import com.tordanex.config.ConfigJdbc;
import com.tordanex.config.ContextCacheable;
import com.tordanex.utility.ExceptionBase;

import java.text.DateFormat;
import java.text.Format;
import java.util.Date;
import java.util.Locale;

/**
 * Implement a time field (<code>java.sql.Time</code>).
 */
public class FieldJavaTimeImpl extends FieldJavaTypeBaseImpl {

    /**
     * Constructor.
     */
    FieldJavaTimeImpl() {
    }

    /**
     * The SQL format and function of the JDBC configuration make the literal; the value is
     * returned unchanged.
     *
     * @param value formatted time
     * @return the value unchanged
     */
    @Override
    protected String literalizeValue(final String value) {
        return value;
    }

    /**
     * If <code>value</code> is null, return null; otherwise return <code>java.sql.Time</code>.
     *
     * @param value parsed date
     * @return converted value
     */
    @Override
    public Object afterParseFieldValue(final Object value) throws ExceptionBase {
        if (value == null) {
            return null;
        }
        return new java.sql.Time(((Date) value).getTime());
    }

    /**
     * Prepare the display format: the short time format of the context locale, or the medium
     * English time format.
     *
     * @param context context of the display
     * @param localized whether the format is localized
     * @return display format
     */
    @Override
    public Format prepareFormat(final ContextCacheable.Immutable context, final boolean localized) {
        if (localized) {
            return DateFormat.getTimeInstance(DateFormat.SHORT, context.getLocale());
        }
        return DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.ENGLISH);
    }

    /**
     * Prepare SQL format.
     *
     * @param jdbcConfig JDBC configuration
     * @return SQL format of the time format of the configuration
     */
    @Override
    public Format prepareSqlFormat(final ConfigJdbc.Immutable jdbcConfig) {
        return prepareDateFormat(jdbcConfig.getTimeFormat());
    }

    /**
     * Returns the time function of the JDBC configuration.
     *
     * @param jdbcConfig JDBC configuration
     * @return JDBC time function
     */
    @Override
    public String prepareSqlFunction(final ConfigJdbc.Immutable jdbcConfig) {
        return jdbcConfig.getTimeFunction();
    }
}
