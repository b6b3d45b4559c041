package com.tordanex.config;

import com.tordanex.db.PooledDbDriver;
import com.tordanex.schema.DbServer;
import com.tordanex.utility.ExceptionBase;

import javax.sql.DataSource;

/**
 * A database of a project: a context below the project, named by its role (see
 * com.tordanex.context.DatabaseRole), that joins the project to the database host through a pool
 * of JDBC connections built from the database's JDBC settings (ConfigJdbc).
 */
public interface Database {

    /**
     * Immutable interface.
     */
    public interface Immutable extends ContextCacheable.Immutable {

        /**
         * Get the pool of connections to this database.
         * 
         * @return the pooled database driver.
         * @throws ExceptionBase if the pool cannot be made.
         */
        PooledDbDriver.Immutable getPool() throws ExceptionBase;

        /**
         * Get a DataSource that hands out the JDBC connections of the pool.
         * 
         * @return DataSource of this database.
         * @throws ExceptionBase if the pool cannot be made.
         */
        DataSource getDataSource() throws ExceptionBase;

        /**
         * Get the SQL syntax adapter of the database server, chosen by the JDBC driver.
         * 
         * @return DbServer of this database.
         * @throws ExceptionBase if the server cannot be determined.
         */
        DbServer.Immutable getDBServer() throws ExceptionBase;
    }
}
