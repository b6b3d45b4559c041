package com.tordanex.db;

import java.util.Vector;

/**
 * Container for the immutable interface of a restriction made of parsed clauses.
 * 
 */
public interface RestrictionParsed {

    /**
     * Restriction made of clauses (table, field, operator, value, relative operator).
     * 
     */
    public interface Immutable extends RestrictionSqlBase.Immutable {

        /**
         * Get the clauses of this restriction.
         * 
         * @return the clauses
         */
        Vector<Clause.Immutable> getClauses();
    }
}
