package com.tordanex.model.controls;

/**
 * Type of the data set that a control requests: a list of records, or a crosstab grouped by one or
 * by two dimensions.
 * 
 * @see ControlRequest
 */
public enum DataSetType {
    /** List of records. */
    LIST,
    /** Crosstab with one dimension. */
    CROSSTAB_1D,
    /** Crosstab with two dimensions (rows and columns). */
    CROSSTAB_2D;

    /**
     * Returns the type with the given name, regardless of case.
     * 
     * @param name name of the type
     * @return the type, or null if no type has that name
     */
    public static DataSetType fromString(final String name) {
        DataSetType result = null;
        for (final DataSetType type : values()) {
            if (type.toString().equalsIgnoreCase(name)) {
                result = type;
                break;
            }
        }
        return result;
    }
}
