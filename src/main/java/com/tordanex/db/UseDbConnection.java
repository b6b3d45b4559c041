package com.tordanex.db;

import com.tordanex.config.Database;
import com.tordanex.utility.ExceptionBase;

/**
 * UseDbConnection runs the work of a {@link DbConnectionUser} in a transaction on a database
 * connection.
 */
public class UseDbConnection {

    /**
     * Runs the DbConnectionUser on a connection taken from the pool of its database: the work is
     * committed; on errors it is rolled back and SQL errors are passed to the SQL exception
     * handler. The connection goes back to the pool in any case.
     * 
     * @param include the work to do.
     * @throws ExceptionBase for errors, SQL errors as mapped by HandlerSqlException.
     */
    public void doAndHandleDBOperation(final DbConnectionUser include) throws ExceptionBase {
        final Database.Immutable database = include.getDatabase();
        final DbConnection.ThreadSafe connection = database.getPool().getConnection();
        try {
            doDBOperation(connection, include);
        } catch (final ExceptionBase e) {
            connection.rollback();
            new HandlerSqlException().handleSQLException(null, database.getDBServer(), e,
                include.getLocale());
        } finally {
            connection.clear();
        }
    }

    /**
     * Runs the DbConnectionUser on the given connection and commits its work.
     * 
     * @param connection the connection to use.
     * @param doInTransaction the work to do.
     * @throws ExceptionBase for errors
     */
    public void doDBOperation(final DbConnection.ThreadSafe connection,
            final DbConnectionUser doInTransaction) throws ExceptionBase {
        doInTransaction.setConnection(connection);
        doInTransaction.doInTransaction();
        connection.commit();
    }
}
