package com.tordanex.db;

/**
 * Clause contains the parsed clause fields.
 */
public interface Clause {
    /**
     * Immutable clause.
     */
    public interface Immutable {

        /**
         * The relational operator in the clause.
         * 
         * @return the relOp
         */
        String getRelOp();

        /**
         * The operator in the clause.
         * 
         * @return the op
         */
        String getOp();

        /**
         * The field name in the clause, not including the table name.
         * 
         * @return the field name
         */
        String getFieldName();

        /**
         * The table name in the clause.
         * 
         * @return the table name
         */
        String getTableName();

        /**
         * The value in the clause.
         * 
         * @return the value
         */
        Object getValue();

        /** {@inheritDoc} Return the formatted clause fields. */
        @Override
        String toString();
    }

}
