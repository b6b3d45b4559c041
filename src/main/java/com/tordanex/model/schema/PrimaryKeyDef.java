package com.tordanex.model.schema;

import java.util.List;

/**
 *
 * Represents the primary key of a table: the full names of its fields, in key order.
 *
 *
 */
public class PrimaryKeyDef {
    /**
     * field names.
     */
    private List<String> fieldNames;

    /**
     * Constructs PrimaryKeyDef.
     */
    public PrimaryKeyDef() {
    }

    /**
     * Gets field names.
     *
     * @return field names
     */
    public List<String> getFieldNames() {
        return this.fieldNames;
    }

    /**
     * Sets field names.
     *
     * @param fieldNames field names
     */
    public void setFieldNames(final List<String> fieldNames) {
        this.fieldNames = fieldNames;
    }
}
