package com.tordanex.schema;

import com.tordanex.config.ConfigJdbc;
import com.tordanex.config.ContextCacheable;
import com.tordanex.utility.StringUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Base of the number strategies (integer, float, double). Numbers go to SQL without quotes.
 */
public abstract class FieldJavaNumericBaseImpl extends FieldJavaTypeBaseImpl {

    /**
     * Constructor.
     */
    FieldJavaNumericBaseImpl() {
    }

    /**
     * Numbers are SQL literals as they are formatted.
     *
     * @param value formatted number
     * @return the number unchanged
     */
    @Override
    protected String literalizeValue(final String value) {
        return value;
    }

    /**
     * Prepares the display format: the number format of the context locale, or a plain English
     * number format without group separator.
     *
     * @param context context of the display
     * @param localized whether the format is localized
     * @return display format
     */
    @Override
    public Format prepareFormat(final ContextCacheable.Immutable context, final boolean localized) {
        NumberFormat format;
        if (localized) {
            format = NumberFormat.getInstance(context.getLocale());
        } else {
            format = NumberFormat.getInstance(Locale.ENGLISH);
            format.setGroupingUsed(false);
        }
        return format;
    }

    /**
     * Prepares the SQL format from the pattern of the JDBC configuration for the Java type (integer,
     * float or double), else the decimal pattern.
     *
     * @param jdbcConfig JDBC configuration
     * @return SQL format, or null if the configuration has no pattern
     */
    @Override
    public Format prepareSqlFormat(final ConfigJdbc.Immutable jdbcConfig) {
        String pattern = null;
        if (getJavaType() == Integer.class) {
            pattern = jdbcConfig.getIntegerFormat();
        } else if (getJavaType() == Float.class) {
            pattern = jdbcConfig.getFloatFormat();
        } else if (getJavaType() == Double.class) {
            pattern = jdbcConfig.getDoubleFormat();
        }
        if (!StringUtil.notNullOrEmpty(pattern)) {
            pattern = jdbcConfig.getDecimalFormat();
        }
        if (!StringUtil.notNullOrEmpty(pattern)) {
            return null;
        }
        final DecimalFormat format =
                new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        format.setGroupingUsed(false);
        return format;
    }
}
