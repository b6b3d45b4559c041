package com.tordanex.config;

import com.tordanex.db.DbConnectionDataSource;
import com.tordanex.db.PooledDbDriver;
import com.tordanex.db.PooledDbDriverImpl;
import com.tordanex.schema.DbServer;
import com.tordanex.schema.DbServerImpl;
import com.tordanex.utility.ExceptionBase;

import javax.sql.DataSource;

import org.springframework.util.Assert;

/**
 * Implementation of a project's database: a context named by its role that holds the JDBC
 * settings of the database, the SQL syntax adapter chosen by the driver, and the pool of
 * connections with the DataSource over it.
 * <p>
 * The pool, the DataSource and the DbServer are made on first use, from the JDBC settings and the
 * name that the database has at that time. Connections are opened by the pool when asked for.
 */
public class DatabaseImpl extends ContextImpl implements Database.Immutable {

    /** JDBC settings of this database. */
    private ConfigJdbc.Immutable configJdbc;

    /** SQL syntax adapter of the database server. */
    private DbServer.Immutable dbServer;

    /** Pool of connections to this database. */
    private PooledDbDriverImpl pool;

    /** DataSource over the pool. */
    private DbConnectionDataSource dataSource;

    /**
     * Constructor.
     * 
     * @throws ExceptionBase if instance fails
     */
    public DatabaseImpl() throws ExceptionBase {
        super();
    }

    /**
     * Set the JDBC settings of this database: driver, URL, login, password, transaction isolation
     * level and the SQL formats.
     * 
     * @param configJdbc the JDBC settings.
     */
    public void setConfigJdbc(final ConfigJdbc.Immutable configJdbc) {
        this.configJdbc = configJdbc;
    }

    /**
     * Make the DbServer, the pool and the DataSource from the JDBC settings, if not made yet.
     * 
     * @throws ExceptionBase if the DbServer cannot be determined.
     */
    private synchronized void initialize() throws ExceptionBase {
        if (this.pool == null) {
            Assert.notNull(this.configJdbc);

            this.dbServer = DbServerImpl.getDBServer(this.configJdbc);

            final PooledDbDriverImpl newPool = new PooledDbDriverImpl(this.configJdbc, getName());
            this.dataSource = new DbConnectionDataSource(this.dbServer, newPool);
            newPool.setDatabaseEngineType(this.dataSource.getDatabaseEngineType());
            this.pool = newPool;
        }
    }

    /** {@inheritDoc} */
    public PooledDbDriver.Immutable getPool() throws ExceptionBase {
        initialize();
        return this.pool;
    }

    /** {@inheritDoc} */
    public DataSource getDataSource() throws ExceptionBase {
        initialize();
        return this.dataSource;
    }

    /** {@inheritDoc} */
    public DbServer.Immutable getDBServer() throws ExceptionBase {
        initialize();
        return this.dbServer;
    }

    /**
     * Perform remove actions for the context: the sub-contexts are destroyed and the idle
     * connections of the pool are closed.
     */
    @Override
    public void onRemove() {
        super.onRemove();
        synchronized (this) {
            if (this.pool != null) {
                this.pool.disconnect();
            }
        }
    }
}
