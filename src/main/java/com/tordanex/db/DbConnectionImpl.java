package com.tordanex.db;

import com.tordanex.utility.ExceptionBase;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * A connection to the database on plain JDBC.
 * <p>
 * Statements opened by {@link #execute(String, int)} stay open for the caller to read their
 * result set; they are closed by {@link #clear()}, which also hands the connection back to the
 * pool it came from.
 */
public class DbConnectionImpl implements DbConnection.ThreadSafe {

    /** Logger. */
    protected transient Category logger = Category.getInstance(this.getClass().getName());

    /** The pool this connection is handed back to by clear(), or null. */
    private final PooledDbDriverImpl pool;

    /** Description: the name of the database. */
    private final String description;

    /** The JDBC connection. */
    private Connection connection;

    /** Engine type given to connect. */
    private String databaseEngineType;

    /** Statements opened by execute() and not yet closed by clear(). */
    private final List<Statement> openStatements = new ArrayList<Statement>();

    /**
     * Constructor.
     * 
     * @param pool the pool this connection is handed back to by clear(), or null.
     * @param description description of the connection: the name of the database.
     */
    public DbConnectionImpl(final PooledDbDriverImpl pool, final String description) {
        this.pool = pool;
        this.description = description;
    }

    /**
     * Wrap a SQL error.
     * 
     * @param pattern message pattern: the SQL or the setting that failed.
     * @param e the SQL error.
     * @return the exception to throw.
     */
    private static ExceptionBase wrap(final String pattern, final SQLException e) {
        return new ExceptionBase(null, pattern, e);
    }

    /** {@inheritDoc} */
    public synchronized boolean getAutoCommit() throws ExceptionBase {
        try {
            return this.connection.getAutoCommit();
        } catch (final SQLException e) {
            throw wrap(this.description, e);
        }
    }

    /** {@inheritDoc} */
    public synchronized void setAutoCommit(final boolean autoCommit) throws ExceptionBase {
        try {
            this.connection.setAutoCommit(autoCommit);
        } catch (final SQLException e) {
            throw wrap(this.description, e);
        }
    }

    /**
     * Close the statements opened by execute() and hand the connection back to its pool.
     * 
     * @throws ExceptionBase for SQL errors
     */
    public void clear() throws ExceptionBase {
        try {
            synchronized (this) {
                closeStatements();
            }
        } finally {
            if (this.pool != null) {
                this.pool.release(this);
            }
        }
    }

    /**
     * Close the statements opened by execute().
     * 
     * @throws ExceptionBase for SQL errors
     */
    private void closeStatements() throws ExceptionBase {
        SQLException error = null;
        for (final Statement statement : this.openStatements) {
            try {
                statement.close();
            } catch (final SQLException e) {
                error = e;
            }
        }
        this.openStatements.clear();
        if (error != null) {
            throw wrap(this.description, error);
        }
    }

    /** {@inheritDoc} */
    public synchronized void commit() throws ExceptionBase {
        try {
            this.connection.commit();
        } catch (final SQLException e) {
            throw wrap(this.description, e);
        }
    }

    /** {@inheritDoc} */
    public synchronized void connect(final String url, final String user, final String password,
            final String engineType, final int poolSize) throws ExceptionBase {
        final Properties info = new Properties();
        if (user != null) {
            info.put("user", user);
        }
        if (password != null) {
            info.put("password", password);
        }
        try {
            this.connection = DriverManager.getConnection(url, info);
        } catch (final SQLException e) {
            throw wrap(url, e);
        }
        this.databaseEngineType = engineType;

        if (this.logger.isDebugEnabled()) {
            this.logger.debug(this.description + ' ' + this.databaseEngineType + ' ' + poolSize);
        }
    }

    /** {@inheritDoc} */
    public synchronized void disconnect() throws ExceptionBase {
        try {
            closeStatements();
        } finally {
            if (this.connection != null) {
                try {
                    this.connection.close();
                } catch (final SQLException e) {
                    throw wrap(this.description, e);
                } finally {
                    this.connection = null;
                }
            }
        }
    }

    /** {@inheritDoc} */
    public synchronized Connection getConnection() {
        return this.connection;
    }

    /** {@inheritDoc} */
    public synchronized ResultSet execute(final String sql, final int fetchSize) throws ExceptionBase {
        // forget the statements that the callers have closed
        for (final Iterator<Statement> it = this.openStatements.iterator(); it.hasNext();) {
            try {
                if (it.next().isClosed()) {
                    it.remove();
                }
            } catch (final SQLException e) {
                it.remove();
            }
        }

        Statement statement = null;
        try {
            statement = this.connection.createStatement(ResultSet.TYPE_FORWARD_ONLY,
                ResultSet.CONCUR_READ_ONLY);
            if (fetchSize > 0) {
                statement.setFetchSize(fetchSize);
            }
            final ResultSet resultSet = statement.executeQuery(sql);
            this.openStatements.add(statement);
            return resultSet;
        } catch (final SQLException e) {
            if (statement != null) {
                try {
                    statement.close();
                } catch (final SQLException e2) {
                    // the SQL error is the one reported
                }
            }
            throw wrap(sql, e);
        }
    }

    /** {@inheritDoc} */
    public synchronized int executeUpdate(final String sql, final Vector params) throws ExceptionBase {
        if (params == null || params.isEmpty()) {
            return executeUpdate(sql);
        }

        PreparedStatement statement = null;
        try {
            statement = this.connection.prepareStatement(sql);
            for (int i = 0; i < params.size(); i++) {
                final Object param = params.get(i);
                if (param == null) {
                    statement.setNull(i + 1, Types.NULL);
                } else if (param instanceof InputStream) {
                    statement.setBinaryStream(i + 1, (InputStream) param);
                } else {
                    statement.setObject(i + 1, param);
                }
            }
            return statement.executeUpdate();
        } catch (final SQLException e) {
            throw wrap(sql, e);
        } finally {
            closeStatement(statement, sql);
        }
    }

    /** {@inheritDoc} */
    public synchronized int executeUpdate(final String sql) throws ExceptionBase {
        Statement statement = null;
        try {
            statement = this.connection.createStatement();
            return statement.executeUpdate(sql);
        } catch (final SQLException e) {
            throw wrap(sql, e);
        } finally {
            closeStatement(statement, sql);
        }
    }

    /**
     * Close a statement of executeUpdate.
     * 
     * @param statement the statement, or null.
     * @param sql the SQL of the statement.
     * @throws ExceptionBase for SQL errors
     */
    private void closeStatement(final Statement statement, final String sql) throws ExceptionBase {
        if (statement != null) {
            try {
                statement.close();
            } catch (final SQLException e) {
                throw wrap(sql, e);
            }
        }
    }

    /** {@inheritDoc} */
    public synchronized void rollback() throws ExceptionBase {
        try {
            this.connection.rollback();
        } catch (final SQLException e) {
            throw wrap(this.description, e);
        }
    }

    /** {@inheritDoc} */
    public synchronized boolean isValid() {
        try {
            return this.connection != null && !this.connection.isClosed();
        } catch (final SQLException e) {
            return false;
        }
    }

    /** {@inheritDoc} */
    public synchronized String getDatabaseMetaData() {
        try {
            final DatabaseMetaData metaData = this.connection.getMetaData();
            return metaData.getDatabaseProductName() + ' ' + metaData.getDatabaseProductVersion();
        } catch (final SQLException e) {
            throw wrap(this.description, e);
        }
    }

    /** {@inheritDoc} */
    public String getDescription() {
        return this.description;
    }
}
