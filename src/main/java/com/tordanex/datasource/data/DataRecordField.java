package com.tordanex.datasource.data;

/**
 * Name and value of one field of a data record. Used to pass record values through services,
 * where a plain bean serializes more easily than a DataValue.
 *
 * @see DataRecord#getFieldValues()
 * @see DataRecord#setFieldValues(java.util.List)
 */
public class DataRecordField {

    /**
     * The fully qualified field name.
     */
    private String name;

    /**
     * The field value.
     */
    private Object value;

    /**
     * Constructs an empty field.
     */
    public DataRecordField() {
        super();
    }

    /**
     * Get the field name.
     *
     * @return fully qualified field name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Set the field name.
     *
     * @param name fully qualified field name
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Get the field value.
     *
     * @return the value
     */
    public Object getValue() {
        return this.value;
    }

    /**
     * Set the field value.
     *
     * @param value the value
     */
    public void setValue(final Object value) {
        this.value = value;
    }
}
