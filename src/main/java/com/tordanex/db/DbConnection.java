package com.tordanex.db;

import com.tordanex.utility.ExceptionBase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

public interface DbConnection {

    /**
     * DbConnection.ThreadSafe reusable thread safe methods of a Database Connection.
     */
    public interface ThreadSafe extends DbConnection.Immutable, DbConnection.Mutable.Synchronized {

    }

    /**
     * DbConnection.Mutable methods of a Database Connection.
     */
    public interface Mutable extends DbConnection.Immutable {

        /** Synchronized methods. */
        public interface Synchronized {

            /**
             * get the auto commit flag.
             * 
             * @return boolean
             * @throws ExceptionBase for SQL errors
             */
            boolean getAutoCommit() throws ExceptionBase;

            /**
             * set the auto commit flag.
             * 
             * @param autoCommit flag
             * @throws ExceptionBase for SQL errors
             */
            void setAutoCommit(boolean autoCommit) throws ExceptionBase;

            /**
             * clear the cursor.
             * 
             * @throws ExceptionBase for SQL errors
             */
            void clear() throws ExceptionBase;

            /**
             * commit pending transactions.
             * 
             * @throws ExceptionBase for SQL errors
             */
            void commit() throws ExceptionBase;

            /**
             * connect to the database.
             * 
             * @param url database connection string
             * @param user user name
             * @param password user password
             * @param engineType the engine type
             * @param poolSize connection pool count
             * @throws ExceptionBase for SQL errors
             */
            void connect(String url, String user, String password, String engineType,
                    int poolSize) throws ExceptionBase;

            /**
             * disconnect from the database.
             * 
             * @throws ExceptionBase for SQL errors
             */
            void disconnect() throws ExceptionBase;

            /**
             * get the connection.
             * 
             * @return connection
             */
            Connection getConnection();

            /**
             * execute the sql statement.
             * 
             * @param sql sql statement to execute on the client
             * @param fetchSize max number of records to fetch at once
             * @return result set
             * @throws ExceptionBase for SQL errors
             */
            ResultSet execute(final String sql, int fetchSize) throws ExceptionBase;

            /**
             * execute the sql statement as an update.
             * 
             * @param sql sql statement
             * @param params Vector of parameter values
             * @return number of rows updated
             * @throws ExceptionBase for SQL errors
             */
            int executeUpdate(String sql, Vector params) throws ExceptionBase;

            /**
             * execute the sql statement as an update.
             * 
             * @param sql sql statement
             * @return number of rows updated
             * @throws ExceptionBase for SQL errors
             */
            int executeUpdate(String sql) throws ExceptionBase;

            /**
             * rollback pending transactions.
             * 
             * @throws ExceptionBase for SQL errors
             */
            void rollback() throws ExceptionBase;
        }
    }

    /**
     * DbConnection.Immutable methods of a Database Connection.
     */
    public interface Immutable {

        /**
         * is the connection valid.
         * 
         * @return true if the connection is valid
         */
        boolean isValid();

        /**
         * get the database metadata.
         * 
         * @return String
         */
        String getDatabaseMetaData();

        /**
         * debugging description for this connection.
         * 
         * @return description
         */
        String getDescription();
    }
}
