package com.tordanex.db;

import com.tordanex.config.Database;
import com.tordanex.utility.ExceptionBase;

import java.util.Locale;

/**
 * DbConnectionUser base class for any users of connections that do work in a transaction.
 *
 */
public abstract class DbConnectionUser {

    /**
     * the method name which called the driver.
     */
    private String methodName;

    /**
     * the operation id.
     */
    private String operation;

    /**
     * The contextual locale.
     */
    public Locale locale;

    /**
     * error message.
     */
    public String errorMessage;

    /**
     * Database the current database.
     */
    private Database.Immutable database;

    /**
     * DbConnection.ThreadSafe the current connection.
     */
    private DbConnection.ThreadSafe connection;

    /**
     * Set the current operation id.
     *
     * @param operation value
     */
    public void setOperation(String operation) {
        this.operation = operation;
    }

    /**
     * get the current operation id.
     *
     * @return operation value
     */
    public String getOperation() {
        return this.operation;
    }

    /**
     * Set the calling method name.
     *
     * @param methodName new method name
     */
    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    /**
     * Get the calling method name.
     *
     * @return method name
     */
    public String getMethodName() {
        return this.methodName;
    }

    /**
     * get the current error message.
     *
     * @return error message
     */
    public String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * Return the locale.
     * 
     * @return the Locale
     */
    public Locale getLocale() {
        return this.locale;
    }

    /**
     * get the Database the connection is made to.
     *
     * @return the database
     */
    public Database.Immutable getDatabase() {
        return this.database;
    }

    /**
     * get the DbConnection.ThreadSafe the connection.
     *
     * @return the connection
     */
    public DbConnection.ThreadSafe getConnection() {
        return this.connection;
    }

    /**
     * Set the current error message.
     *
     * @param errorMessage new error message text
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Set the locale.
     * 
     * @param locale locale
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Set the connection to be used.
     * 
     * @param connection connection.
     */
    public void setConnection(DbConnection.ThreadSafe connection) {
        this.connection = connection;
    }

    /**
     * Set the database.
     * 
     * @param database database
     */
    public void setDatabase(Database.Immutable database) {
        this.database = database;
    }

    public abstract void doInTransaction() throws ExceptionBase;
}
