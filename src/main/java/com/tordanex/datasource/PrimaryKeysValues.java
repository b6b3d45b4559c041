package com.tordanex.datasource;

import com.tordanex.datasource.data.DataRecordField;

import java.util.ArrayList;
import java.util.List;

/**
 * The values of the primary key fields of one record, one DataRecordField per key field. Used to
 * find an object by a primary key made of several fields.
 *
 * @see ObjectDataSource#get(PrimaryKeysValues)
 */
public class PrimaryKeysValues {

    /**
     * The key field names and values.
     */
    private List<DataRecordField> fieldsValues = new ArrayList<DataRecordField>();

    /**
     * Constructs an empty set of key values.
     */
    public PrimaryKeysValues() {
        super();
    }

    /**
     * Get the key field names and values.
     *
     * @return list of fields, each with its fully qualified name and value
     */
    public List<DataRecordField> getFieldsValues() {
        return this.fieldsValues;
    }

    /**
     * Set the key field names and values.
     *
     * @param fieldsValues list of fields, each with its fully qualified name and value
     */
    public void setFieldsValues(final List<DataRecordField> fieldsValues) {
        this.fieldsValues = fieldsValues;
    }
}
