package com.tordanex.schema;

import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;

import java.text.Format;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * Implement an enum field.
 * <p>
 * An enum field has its own list of allowed values per locale.
 */
public class FieldEnumImpl extends TordanexFieldDefBaseImpl {
    /**
     * Map of locales to {@link ArrayList}. Each value is an {@link ArrayList} of {@link Vector}.
     * <p>
     * Each Vector contains a key/value pair.
     */
    private final Hashtable locale2Values = new Hashtable();

    /**
     * Constructor.
     * 
     * @param aName field name
     */
    public FieldEnumImpl(final String aName) {
        super(aName);
    }

    /**
     * Creates field and associates it with a table.
     * 
     * @param aName field name
     * @param aTableName table name
     * @param aStatus field status
     */
    public FieldEnumImpl(final String aName, final String aTableName, final int aStatus) {
        super(aName, aTableName, aStatus);
    }

    /**
     * Return string representation of field value.
     * <p>
     * Field value formatted using <code>format</code>. If <code>lookup</code> is true, use
     * <code>Enum</code> description for field value in the specified <code>locale</code> (or
     * null if no matching key exists.)
     * 
     * @param val field value
     * @param format field format, multiple format Java data type
     * @param lookup lookup <code>Enum</code> description for field value in the specified
     *            <code>locale</code>
     * @param locale requested locale
     * 
     * @return string of formatted field value
     * 
     * @exception ExceptionBase if failed
     */
    @Override
    public String formatFieldValue(final Object val, final Format format, final boolean lookup,
            final Locale locale) throws ExceptionBase {
        Object value = val;
        if (value == null) {
            value = getDefaultValue();
        }

        if (!lookup || value == null) {
            return super.formatFieldValue(value, format, lookup, locale);
        }

        final ArrayList values = getValues(locale);
        for (final Iterator iterator = values.iterator(); iterator.hasNext();) {
            final Vector enum_value = (Vector) iterator.next();
            if (enum_value.elementAt(0).equals(value)) {
                return (String) enum_value.elementAt(1);
            }
        }

        return null;
    }

    /**
     * Returns true if the enum contains given key, for the specified locale.
     * 
     * @param key value of the enum
     * @param locale locale to return enum in
     * @return true if the enum contains given key
     * @exception ExceptionBase if failed
     */
    public boolean contains(final Object key, final Locale locale) throws ExceptionBase {
        if (!StringUtil.notNullOrEmpty(key)) {
            return false;
        }

        final ArrayList values = getValues(locale);
        for (final Iterator iterator = values.iterator(); iterator.hasNext();) {
            final Vector enum_value = (Vector) iterator.next();
            if (StringUtil.notNull(enum_value.elementAt(0)).equals(key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns Array Values for the specified locale.
     * 
     * @param locale locale to return enum in
     * @return ArrayList Values for the specified locale
     */
    public ArrayList getValues(final Locale locale) {
        final String strLocale = Utility.localeToString(locale);
        ArrayList values = (ArrayList) locale2Values.get(strLocale);

        if (values == null) {
            final String defaultStrLocale = Locale.US.toString();
            values = (ArrayList) locale2Values.get(defaultStrLocale);

            if (values == null) {
                if (locale2Values.isEmpty()) {
                    values = new ArrayList();
                } else {
                    values = (ArrayList) locale2Values.values().iterator().next();
                }
            }
        }

        return values;
    }

    /**
     * Return locale to Values map.
     * 
     * @return Returns the locale2Values.
     */
    public Hashtable getLocale2Values() {
        return this.locale2Values;
    }

    /**
     * Return string representation of object.
     * 
     * @return string representation of object
     */
    @Override
    public String toString() {
        return super.toString() + "|" + this.locale2Values;
    }
}
