package com.tordanex.schema;

import com.tordanex.config.ConfigJdbc;
import com.tordanex.config.ContextCacheable;
import com.tordanex.model.view.AbstractViewFieldDef;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Strategy for the Java type of a field: one subclass per Java type that a SQL type maps to. It
 * converts field values between their Java object, their SQL literal and their formatted
 * (displayed) string, and prepares the display and SQL formats.
 * <p>
 * SQL types are numbered as in the data dictionary: date, time and timestamp are 9, 10 and 11
 * (java.sql.Types numbers them 91, 92 and 93; both are taken).
 */
public abstract class FieldJavaTypeBaseImpl {

    /**
     * Keyword of the SQL null literal.
     */
    private static final String SQL_NULL = "NULL";

    /**
     * Quote of SQL string literals.
     */
    private static final String SQL_QUOTE = "'";

    /**
     * Place of the value in a SQL function of the JDBC configuration.
     */
    private static final String SQL_FUNCTION_VALUE = "{0}";

    /**
     * The Java class of the field values.
     */
    private Class javaType;

    /**
     * Returns the strategy for the given SQL type.
     *
     * @param sqlType SQL type of the field
     * @param fieldDef the field definition the strategy serves
     * @return the strategy; the string strategy for types that are neither numbers nor dates
     */
    public static FieldJavaTypeBaseImpl getInstance(final int sqlType,
            final FieldDefBase.Immutable fieldDef) {
        FieldJavaTypeBaseImpl strategy;
        Class valueClass;
        switch (sqlType) {
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.DECIMAL:
                strategy = new FieldJavaIntegerImpl();
                valueClass = Integer.class;
                break;
            case Types.REAL:
                strategy = new FieldJavaFloatImpl();
                valueClass = Float.class;
                break;
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.NUMERIC:
                strategy = new FieldJavaDoubleImpl();
                valueClass = Double.class;
                break;
            case 9:
            case Types.DATE:
                strategy = new FieldJavaDateImpl();
                valueClass = java.sql.Date.class;
                break;
            case 10:
            case Types.TIME:
                strategy = new FieldJavaTimeImpl();
                valueClass = Time.class;
                break;
            case 11:
            case Types.TIMESTAMP:
                strategy = new FieldJavaTimestampImpl();
                valueClass = Timestamp.class;
                break;
            default:
                strategy = new FieldJavaStringImpl();
                valueClass = String.class;
                break;
        }
        strategy.javaType = valueClass;
        return strategy;
    }

    /**
     * Returns the SQL type (as numbered in the data dictionary) of values of the given Java class.
     *
     * @param javaClassName name of the Java class of the values
     * @return the SQL type; VARCHAR for classes that are neither numbers nor dates
     */
    public static int toSqlType(final String javaClassName) {
        int sqlType = Types.VARCHAR;
        if (Integer.class.getName().equals(javaClassName)
                || Short.class.getName().equals(javaClassName)
                || Long.class.getName().equals(javaClassName)) {
            sqlType = Types.INTEGER;
        } else if (Float.class.getName().equals(javaClassName)) {
            sqlType = Types.REAL;
        } else if (Double.class.getName().equals(javaClassName)
                || java.math.BigDecimal.class.getName().equals(javaClassName)) {
            sqlType = Types.DOUBLE;
        } else if (java.sql.Date.class.getName().equals(javaClassName)
                || java.util.Date.class.getName().equals(javaClassName)) {
            sqlType = 9;
        } else if (Time.class.getName().equals(javaClassName)) {
            sqlType = 10;
        } else if (Timestamp.class.getName().equals(javaClassName)) {
            sqlType = 11;
        }
        return sqlType;
    }

    /**
     * Returns the Java class of the values of a view field data type.
     *
     * @param dataType data type of a view field
     * @return the Java class; String for text types
     */
    public static Class toJavaClass(final AbstractViewFieldDef.DataType dataType) {
        Class result = String.class;
        if (dataType == AbstractViewFieldDef.DataType.INTEGER) {
            result = Integer.class;
        } else if (dataType == AbstractViewFieldDef.DataType.FLOAT) {
            result = Float.class;
        } else if (dataType == AbstractViewFieldDef.DataType.DOUBLE) {
            result = Double.class;
        } else if (dataType == AbstractViewFieldDef.DataType.DATE) {
            result = java.sql.Date.class;
        } else if (dataType == AbstractViewFieldDef.DataType.TIME) {
            result = Time.class;
        } else if (dataType == AbstractViewFieldDef.DataType.TIMESTAMP) {
            result = Timestamp.class;
        }
        return result;
    }

    /**
     * Formats a value with the given format.
     *
     * @param value value to format
     * @param format format; without one the value's string is returned
     * @return the formatted value
     * @throws ExceptionBase if the format cannot format the value
     */
    public static String formatValue(final Object value, final Format format)
            throws ExceptionBase {
        if (format == null) {
            return value.toString();
        }
        try {
            return format.format(value);
        } catch (final IllegalArgumentException e) {
            throw new ExceptionBase(e.getMessage(), e);
        }
    }

    /**
     * Parses a value with the given format.
     *
     * @param value text to parse
     * @param format format
     * @return the parsed object
     * @throws ExceptionBase if the text cannot be parsed
     */
    public static Object parseValue(final String value, final Format format) throws ExceptionBase {
        try {
            return format.parseObject(value);
        } catch (final ParseException e) {
            throw new ExceptionBase(e.getMessage(), e);
        }
    }

    /**
     * @return the Java class of the field values
     */
    public Class getJavaType() {
        return this.javaType;
    }

    /**
     * @return the view field data type of the field values
     */
    public AbstractViewFieldDef.DataType toDataType() {
        AbstractViewFieldDef.DataType dataType = AbstractViewFieldDef.DataType.STRING;
        if (this.javaType == Integer.class) {
            dataType = AbstractViewFieldDef.DataType.INTEGER;
        } else if (this.javaType == Float.class) {
            dataType = AbstractViewFieldDef.DataType.FLOAT;
        } else if (this.javaType == Double.class) {
            dataType = AbstractViewFieldDef.DataType.DOUBLE;
        } else if (this.javaType == java.sql.Date.class) {
            dataType = AbstractViewFieldDef.DataType.DATE;
        } else if (this.javaType == Time.class) {
            dataType = AbstractViewFieldDef.DataType.TIME;
        } else if (this.javaType == Timestamp.class) {
            dataType = AbstractViewFieldDef.DataType.TIMESTAMP;
        }
        return dataType;
    }

    /**
     * Formats a field value as a SQL literal. The value is formatted with the SQL format, made a
     * literal if <code>quoteStrings</code> is set, and placed in the SQL function if there is one
     * (at <code>{0}</code>).
     *
     * @param value field value
     * @param sqlFormat SQL format of the field, or null
     * @param sqlFunction SQL function of the field, or null
     * @param sqlTimeStampFieldFunction timestamp function for fields of the JDBC configuration
     * @param sqlTimeStampValueFunction timestamp function for values of the JDBC configuration
     * @param quoteStrings whether to make the value a literal
     * @return the SQL text of the value
     * @throws ExceptionBase if the value cannot be formatted
     */
    public String formatSqlFieldValue(final Object value, final Format sqlFormat,
            final String sqlFunction, final String sqlTimeStampFieldFunction,
            final String sqlTimeStampValueFunction, final boolean quoteStrings)
            throws ExceptionBase {
        if (value == null) {
            return SQL_NULL;
        }
        String text;
        if (value instanceof String) {
            text = (String) value;
        } else {
            text = formatValue(value, sqlFormat);
        }
        if (quoteStrings) {
            text = literalizeValue(text);
        }
        if (StringUtil.notNullOrEmpty(sqlFunction)) {
            text = StringUtil.replace(sqlFunction, SQL_FUNCTION_VALUE, text);
        }
        return text;
    }

    /**
     * Makes the formatted value a SQL literal: quotes it, doubling the quotes inside.
     *
     * @param value formatted value
     * @return the literal
     */
    protected String literalizeValue(final String value) {
        return SQL_QUOTE + StringUtil.replace(value, SQL_QUOTE, SQL_QUOTE + SQL_QUOTE) + SQL_QUOTE;
    }

    /**
     * Parses a value read from the database.
     *
     * @param value value as read from the database
     * @param sqlFormat SQL format of the field, or null
     * @return the field value
     * @throws ExceptionBase if the value cannot be parsed
     */
    public Object parseSqlFieldValue(final String value, final Format sqlFormat)
            throws ExceptionBase {
        if (value == null) {
            return null;
        }
        if (sqlFormat == null) {
            return afterParseFieldValue(value);
        }
        return afterParseFieldValue(parseValue(value, sqlFormat));
    }

    /**
     * Parses a formatted (displayed) value; an empty value is null.
     *
     * @param value formatted value
     * @param format display format of the field, or null
     * @return the field value
     * @throws ExceptionBase if the value cannot be parsed
     */
    public Object parseFieldValue(final String value, final Format format) throws ExceptionBase {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        if (format == null) {
            return parseSqlFieldValue(value, null);
        }
        return afterParseFieldValue(parseValue(value, format));
    }

    /**
     * Converts a parsed object to the Java type of the field.
     *
     * @param value parsed object
     * @return the field value
     * @throws ExceptionBase if the object cannot be converted
     */
    public Object afterParseFieldValue(final Object value) throws ExceptionBase {
        return value;
    }

    /**
     * Formats a field value for display.
     *
     * @param value field value
     * @param format display format of the field, or null
     * @param localized whether the format is localized (used by enumerations)
     * @param locale locale of the display
     * @return the formatted value; empty for null
     * @throws ExceptionBase if the value cannot be formatted
     */
    public String formatFieldValue(final Object value, final Format format,
            final boolean localized, final Locale locale) throws ExceptionBase {
        if (value == null) {
            return "";
        }
        if (value instanceof String) {
            return (String) value;
        }
        return formatValue(value, format);
    }

    /**
     * Prepares the display format.
     *
     * @param context context of the display
     * @param localized whether the format is localized
     * @return the display format, or null if values display as they are
     */
    public Format prepareFormat(final ContextCacheable.Immutable context, final boolean localized) {
        return null;
    }

    /**
     * Prepares the SQL format.
     *
     * @param jdbcConfig JDBC configuration
     * @return the SQL format, or null if values go to SQL as they are
     */
    public Format prepareSqlFormat(final ConfigJdbc.Immutable jdbcConfig) {
        return null;
    }

    /**
     * Prepares the SQL function.
     *
     * @param jdbcConfig JDBC configuration
     * @return the SQL function, or null if there is none
     */
    public String prepareSqlFunction(final ConfigJdbc.Immutable jdbcConfig) {
        return null;
    }

    /**
     * Prepares a decimal format from the pattern held by a context attribute.
     *
     * @param context context holding the pattern
     * @param attributeName name of the attribute holding the pattern
     * @return the format with the symbols of the context locale, or null if there is no pattern
     */
    public DecimalFormat prepareDecimalFormat(final ContextCacheable.Immutable context,
            final String attributeName) {
        final String pattern = context.getAttribute(attributeName);
        if (!StringUtil.notNullOrEmpty(pattern)) {
            return null;
        }
        return new DecimalFormat(pattern, new DecimalFormatSymbols(context.getLocale()));
    }

    /**
     * Prepares a date format from the pattern held by a context attribute.
     *
     * @param context context holding the pattern
     * @param attributeName name of the attribute holding the pattern
     * @return the format for the context locale, or null if there is no pattern
     */
    protected Format prepareDateFormat(final ContextCacheable.Immutable context,
            final String attributeName) {
        final String pattern = context.getAttribute(attributeName);
        if (!StringUtil.notNullOrEmpty(pattern)) {
            return null;
        }
        return new SimpleDateFormat(pattern, context.getLocale());
    }

    /**
     * Prepares a date format from a pattern.
     *
     * @param pattern date pattern
     * @return the format, or null if there is no pattern
     */
    protected Format prepareDateFormat(final String pattern) {
        if (!StringUtil.notNullOrEmpty(pattern)) {
            return null;
        }
        return new SimpleDateFormat(pattern);
    }

    /**
     * Returns the date format style of a preference: one of the style numbers of
     * {@link DateFormat} (FULL to SHORT).
     *
     * @param preference preferred style
     * @return the style; {@link DateFormat#DEFAULT} if the preference is no style
     */
    protected static int dateFormatToEnum(final String preference) {
        int style = DateFormat.DEFAULT;
        if (StringUtil.notNullOrEmpty(preference)) {
            try {
                final int value = Integer.parseInt(preference.trim());
                if (value >= DateFormat.FULL && value <= DateFormat.SHORT) {
                    style = value;
                }
            } catch (final NumberFormatException e) {
                style = DateFormat.DEFAULT;
            }
        }
        return style;
    }
}
