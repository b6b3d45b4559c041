package com.tordanex.schema;

import java.util.Vector;

/**
 * Interface of the basic meta data common to all field definitions: name, table, SQL type, size,
 * keys and default value.
 */
public interface FieldDefBase {
    /**
     * Read-only services of a field definition. Field definitions compare by field name.
     */
    public interface Immutable extends Comparable {

        /**
         * Indicates whether this field is a character field.
         *
         * @return true if the data type is a string type
         */
        boolean isCharType();

        /**
         * Indicates whether this field data type is numeric.
         *
         * @return true if the data type is numeric
         */
        boolean IsNumType();

        /**
         * Indicates whether this field data type is a date, time or timestamp.
         *
         * @return true if the data type is a date or time type
         */
        boolean isDateTimeType();

        /**
         * @return the field name
         */
        String getName();

        /**
         * @return true if the field is part of the primary key
         */
        boolean isPrimaryKey();

        /**
         * @return position of the field in the primary key, starting with 1; 0 if not a key
         */
        int getPrimaryKeyIndex();

        /**
         * @return true if the field is a foreign key
         */
        boolean isForeignKey();

        /**
         * @return name of the foreign table that this field is related to
         */
        String getForeignTable();

        /**
         * @return names of the foreign fields
         */
        Vector getForeignFields();

        /**
         * @return size of the field (maximum length for character fields)
         */
        int getSize();

        /**
         * @return number of digits after the decimal point
         */
        int getDecimals();

        /**
         * @return true if null is allowed for the field
         */
        boolean getAllowNull();

        /**
         * @return full name of the field, including the table name
         */
        String fullName();

        /**
         * @return true if this is an auto-number field
         */
        boolean isAutoNumber();

        /**
         * @return the table name
         */
        String getTableName();

        /**
         * @return the SQL type of the field (java.sql.Types)
         */
        int getSqlType();

        /**
         * @return name of the table that a foreign key field references
         */
        String getReferenceTable();

        /**
         * @return the default value of the field
         */
        Object getDefaultValue();

        /**
         * @return true if data values of this field are validated
         */
        boolean isValidateData();
    }
}
