package com.tordanex.db;

/**
 * Container for the immutable interface of a restriction given as SQL text.
 * 
 */
public interface RestrictionSql {

    /**
     * Restriction whose SQL is given as text, optionally bound to a table and field.
     * 
     */
    public interface Immutable extends RestrictionSqlBase.Immutable {

        /**
         * Get the SQL text of this restriction.
         * 
         * @return the SQL text
         */
        String getSql();

        /**
         * Get the name of the table this restriction applies to.
         * 
         * @return the table name
         */
        String getTable();

        /**
         * Get the name of the field this restriction applies to.
         * 
         * @return the field name
         */
        String getField();
    }
}
