package com.tordanex.db;

/**
 * Immutable interface for field restriction.
 * 
 *
 */
public interface RestrictionForFields {

    /**
     * 
     * Interface with direct access to the restriction field.
     * 
     *
     */
    public interface Immutable extends RestrictionSqlBase.Immutable {

        /**
         * 
         * Get the name of the field for this restriction.
         * 
         * @return Get the name of the field for this restriction.
         * 
         */
        String getField();

        /**
         * Get the structured query language for this restriction.
         * 
         * @return Get the structured query language.
         * 
         */
        String getSql();

    }
}
