package com.tordanex.db;

import com.tordanex.config.ConfigJdbc;
import com.tordanex.utility.ExceptionBase;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Pool of database connections on plain JDBC, made from the JDBC settings of a database
 * (ConfigJdbc): the driver class is loaded, and connections to the URL are opened with the login
 * and password, in manual commit mode and with the configured transaction isolation level.
 * <p>
 * A connection handed out by {@link #getConnection()} comes back to the pool through
 * {@link DbConnection.Mutable.Synchronized#clear()}; pending work that was neither committed nor
 * rolled back is rolled back then. Idle connections are handed out again while they are open.
 */
public class PooledDbDriverImpl implements PooledDbDriver.Immutable {

    /** Logger. */
    protected transient Category logger = Category.getInstance(this.getClass().getName());

    /** JDBC settings. */
    private final ConfigJdbc.Immutable configJdbc;

    /** Description: the name of the database. */
    private final String description;

    /** Engine type given to the connections. */
    private String databaseEngineType;

    /** Whether the driver class is loaded. */
    private boolean driverLoaded;

    /** Number of connections opened by this pool. */
    private int connectionCount;

    /** Connections handed back and ready to be handed out again. */
    private final List<DbConnectionImpl> idleConnections = new ArrayList<DbConnectionImpl>();

    /**
     * Constructor.
     * 
     * @param configJdbc JDBC settings: driver, URL, login, password, transaction isolation level.
     * @param description description of the pool and its connections: the name of the database.
     */
    public PooledDbDriverImpl(final ConfigJdbc.Immutable configJdbc, final String description) {
        this.configJdbc = configJdbc;
        this.description = description;
    }

    /**
     * Set the engine type given to the connections.
     * 
     * @param databaseEngineType the engine type (see DbConnectionDataSource).
     */
    public void setDatabaseEngineType(final String databaseEngineType) {
        this.databaseEngineType = databaseEngineType;
    }

    /**
     * Returns an idle connection of the pool, or a newly opened one.
     * 
     * @return DbConnection
     * @throws ExceptionBase if database errors
     */
    public synchronized DbConnection.ThreadSafe getConnection() throws ExceptionBase {
        while (!this.idleConnections.isEmpty()) {
            final DbConnectionImpl idle = this.idleConnections.remove(this.idleConnections.size() - 1);
            if (idle.isValid()) {
                return idle;
            }
        }
        return openConnection();
    }

    /**
     * Open a new connection from the JDBC settings.
     * 
     * @return the connection.
     * @throws ExceptionBase if database errors
     */
    private DbConnectionImpl openConnection() throws ExceptionBase {
        final String driver = this.configJdbc.getDriver();
        if (!this.driverLoaded) {
            try {
                Class.forName(driver);
            } catch (final ClassNotFoundException e) {
                throw new ExceptionBase(null, driver, e);
            }
            this.driverLoaded = true;
        }

        final DbConnectionImpl dbConnection = new DbConnectionImpl(this, this.description);
        dbConnection.connect(this.configJdbc.getUrl(), this.configJdbc.getLogin(),
            this.configJdbc.getPassword(), this.databaseEngineType, this.connectionCount + 1);

        final Connection connection = dbConnection.getConnection();
        try {
            connection.setAutoCommit(false);
            final int isolationLevel = this.configJdbc.getTransactionIsolationLevel();
            if (isolationLevel != Connection.TRANSACTION_NONE) {
                connection.setTransactionIsolation(isolationLevel);
            }
        } catch (final SQLException e) {
            dbConnection.disconnect();
            throw new ExceptionBase(null, this.description, e);
        }

        this.connectionCount++;
        return dbConnection;
    }

    /**
     * Take back a connection handed out by this pool: pending work is rolled back and the
     * connection is kept for the next caller, if it is still open.
     * 
     * @param dbConnection the connection.
     * @throws ExceptionBase if database errors
     */
    synchronized void release(final DbConnectionImpl dbConnection) throws ExceptionBase {
        if (!dbConnection.isValid() || this.idleConnections.contains(dbConnection)) {
            return;
        }
        if (!dbConnection.getAutoCommit()) {
            dbConnection.rollback();
        } else {
            dbConnection.setAutoCommit(false);
        }
        this.idleConnections.add(dbConnection);
    }

    /**
     * Close the idle connections of the pool.
     */
    public synchronized void disconnect() {
        for (final DbConnectionImpl dbConnection : this.idleConnections) {
            try {
                dbConnection.disconnect();
            } catch (final ExceptionBase e) {
                this.logger.warn(this.description, e);
            }
        }
        this.idleConnections.clear();
    }

    /** {@inheritDoc} */
    public String getDescription() {
        return this.description;
    }
}
