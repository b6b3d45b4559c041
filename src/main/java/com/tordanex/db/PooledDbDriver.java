package com.tordanex.db;

import com.tordanex.utility.ExceptionBase;

/**
 * Driver that provides pooled database connections.
 */

public interface PooledDbDriver {

    /**
     * Immutable.
     */
    public interface Immutable {

        /**
         * returns a pooled database connection.
         *
         * @return DbConnection
         * @throws ExceptionBase if database errors
         */
        DbConnection.ThreadSafe getConnection() throws ExceptionBase;

        /**
         * return description of connection.
         *
         * @return String
         */
        String getDescription();
    }
}
