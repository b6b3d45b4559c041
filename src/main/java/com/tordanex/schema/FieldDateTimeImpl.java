package com.tordanex.schema;

/**
 * Date or time field definition.
 */
public class FieldDateTimeImpl extends TordanexFieldDefBaseImpl {

    /**
     * True for a date field, false for a time field.
     */
    private boolean date = false;

    /**
     * True if the default value of the field is the current date or time.
     */
    private boolean defaultValueCurrent = false;

    /**
     * Constructor.
     *
     * @param aName field name
     */
    public FieldDateTimeImpl(final String aName) {
        super(aName);
    }

    /**
     * Creates field and associates it with a table.
     *
     * @param aName field name
     * @param aTableName table name
     * @param aStatus SQL type of the field
     */
    public FieldDateTimeImpl(final String aName, final String aTableName, final int aStatus) {
        super(aName, aTableName, aStatus);
    }

    /**
     * @return true for a date field, false for a time field
     */
    public boolean isDate() {
        return this.date;
    }

    /**
     * @param date true for a date field, false for a time field
     */
    public void setDate(final boolean date) {
        this.date = date;
    }

    /**
     * @return true if the default value of the field is the current date or time
     */
    public boolean isDefaultValueCurrent() {
        return this.defaultValueCurrent;
    }

    /**
     * @param defaultValueCurrent true if the default value is the current date or time
     */
    public void setDefaultValueCurrent(final boolean defaultValueCurrent) {
        this.defaultValueCurrent = defaultValueCurrent;
    }

    /**
     * Return string representation of object.
     *
     * @return string representation of object
     */
    @Override
    public String toString() {
        return super.toString() + "|" + this.date + "|" + this.defaultValueCurrent;
    }
}
