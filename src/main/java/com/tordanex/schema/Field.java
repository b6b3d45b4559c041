package com.tordanex.schema;

/**
 * Interface of a field value of a record: the value with its field definition or its full name.
 */
public interface Field {
    /**
     * Services of a field value.
     */
    public interface Immutable {

        /**
         * Returns the full name of the field: the full name of the field definition if there is
         * one, otherwise the full name given at creation.
         *
         * @return full field name
         */
        String getFieldFullName();

        /**
         * @return the field definition, or null for a field created by name only
         */
        FieldDefBase.Immutable getFieldDef();

        /**
         * @return the field value
         */
        Object getValue();

        /**
         * @param value the field value to set
         */
        void setValue(Object value);

        /**
         * Converts the field value from its Java object to its formatted string.
         */
        void objectToString();

        /**
         * Converts the field value from its formatted string to its Java object.
         */
        void stringToObject();
    }
}
