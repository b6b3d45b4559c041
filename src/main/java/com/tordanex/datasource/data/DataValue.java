package com.tordanex.datasource.data;

import com.tordanex.config.ContextCacheable;
import com.tordanex.db.ViewField;
import com.tordanex.utility.ExceptionBase;

import org.json.JSONObject;

/**
 * The value of one field of a data record, with its field definition and its old value. The value
 * is a Java object of the field type; it can be set from and read as a string in the database
 * format, in the user interface format, in the locale-neutral format and in the localized format.
 */
public class DataValue {

    /**
     * The field definition; null for a value that has no server-side field.
     */
    private ViewField.Immutable fieldDef;

    /**
     * The value.
     */
    private Object value;

    /**
     * The old value, as it was before the record was changed.
     */
    private Object oldValue;

    /**
     * Constructor.
     *
     * @param fieldDef the field definition, or null
     */
    public DataValue(final ViewField.Immutable fieldDef) {
        this.fieldDef = fieldDef;
    }

    /**
     * Get the field definition.
     *
     * @return the field definition, or null
     */
    public ViewField.Immutable getFieldDef() {
        return this.fieldDef;
    }

    /**
     * Set the field definition.
     *
     * @param fieldDef the field definition
     */
    public void setFieldDef(final ViewField.Immutable fieldDef) {
        this.fieldDef = fieldDef;
    }

    /**
     * Get the fully qualified field name.
     *
     * @return field name, or null if there is no field definition
     */
    public String getName() {
        String result = null;
        if (this.fieldDef != null) {
            result = this.fieldDef.fullName();
        }

        return result;
    }

    /**
     * Get the value.
     *
     * @return the value
     */
    public Object getValue() {
        return this.value;
    }

    /**
     * Set the value.
     *
     * @param value the value
     */
    public void setValue(final Object value) {
        this.value = value;
    }

    /**
     * Get the old value.
     *
     * @return the old value
     */
    public Object getOldValue() {
        return this.oldValue;
    }

    /**
     * Set the old value.
     *
     * @param oldValue the old value
     */
    public void setOldValue(final Object oldValue) {
        this.oldValue = oldValue;
    }

    /**
     * Returns 'true' if there is no value: null or an empty string.
     *
     * @return true/false
     */
    public boolean isEmpty() {
        return this.value == null
                || this.value instanceof String && ((String) this.value).length() == 0;
    }

    /**
     * Set the value from its database string, as read from a result set.
     *
     * @param dbValue the value in the database format
     * @throws ExceptionBase if the string cannot be parsed
     */
    public void setDbValue(final String dbValue) throws ExceptionBase {
        this.value = this.fieldDef.parseSqlFieldValue(dbValue);
    }

    /**
     * Get the value as an SQL literal.
     *
     * @return the value formatted for SQL statements
     * @throws ExceptionBase if the value cannot be formatted
     */
    public String getDbValue() throws ExceptionBase {
        return this.fieldDef.formatSqlFieldValue(this.value, true);
    }

    /**
     * Set the value from its user interface string, parsed with the format of the field.
     *
     * @param uiValue the value in the user interface format
     * @throws ExceptionBase if the string cannot be parsed
     */
    public void setUiValue(final String uiValue) throws ExceptionBase {
        this.value = this.fieldDef.parseFieldValue(uiValue);
    }

    /**
     * Set the old value from its user interface string, parsed with the format of the field.
     *
     * @param uiValue the old value in the user interface format
     * @throws ExceptionBase if the string cannot be parsed
     */
    public void setUiOldValue(final String uiValue) throws ExceptionBase {
        this.oldValue = this.fieldDef.parseFieldValue(uiValue);
    }

    /**
     * Get the value formatted in the locale-neutral format of the field. String values are
     * returned as they are.
     *
     * @return the neutral string, or null if there is no value
     * @throws ExceptionBase if the value cannot be formatted
     */
    public String getNeutralValue() throws ExceptionBase {
        return format(false);
    }

    /**
     * Get the value for charts: numbers as they are, other values as their neutral strings.
     *
     * @return the value for charts
     * @throws ExceptionBase if the value cannot be formatted
     */
    public Object getNeutralValueForChart() throws ExceptionBase {
        Object result = this.value;
        if (!(this.value instanceof Number)) {
            result = getNeutralValue();
        }

        return result;
    }

    /**
     * Get the value formatted in the localized format of the field. String values are returned
     * as they are.
     *
     * @return the localized string, or null if there is no value
     * @throws ExceptionBase if the value cannot be formatted
     */
    public String getLocalizedValue() throws ExceptionBase {
        return format(true);
    }

    /**
     * Formats the value with the neutral or the localized format of the field.
     *
     * @param localized true for the localized format
     * @return formatted value, or null if there is no value
     */
    private String format(final boolean localized) {
        String result = null;
        if (this.value instanceof String) {
            result = (String) this.value;
        } else if (this.value != null) {
            final ContextCacheable.Immutable context = this.fieldDef.getContext();
            result =
                    this.fieldDef.formatFieldValue(this.value,
                        this.fieldDef.prepareFormat(context, localized), localized,
                        context.getLocale());
        }

        return result;
    }

    /**
     * Creates a JSON object with the neutral and the localized value.
     *
     * @return JSONObject
     */
    public JSONObject toJSON() {
        // the keys are the blank constants DataRecord.toJSON uses for an empty value
        final JSONObject json = new JSONObject();
        json.put("", getNeutralValue());
        json.put("", getLocalizedValue());

        return json;
    }

    /**
     * Values are equal when they belong to the same field.
     *
     * @param obj other object
     * @return true if obj is a DataValue of the same field
     */
    @Override
    public boolean equals(final Object obj) {
        boolean result = false;
        if (obj instanceof DataValue) {
            final String name = getName();
            final String otherName = ((DataValue) obj).getName();
            result = name == null ? otherName == null : name.equals(otherName);
        }

        return result;
    }

    /**
     * Hash code of the field name.
     *
     * @return hash code
     */
    @Override
    public int hashCode() {
        final String name = getName();

        return name == null ? 0 : name.hashCode();
    }
}
