package com.tordanex.db;

import com.tordanex.schema.DbServer;
import com.tordanex.schema.DbServerOracleImpl;
import com.tordanex.schema.DbServerSqlServerImpl;
import com.tordanex.schema.DbServerSybaseImpl;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * DbConnectionDataSource implements a DataSource that hands out connections from the pooled
 * database driver.
 */

public class DbConnectionDataSource implements DataSource, Serializable {

    final PooledDbDriver.Immutable pooledDbDriver;

    private String databaseEngineType;

    private final DbServer.Immutable dbServer;

    public static final String DB_GENERIC;

    public static final String DB_SYBASE;

    public static final String DB_ORACLE;

    public static final String DB_SQLSERVER;

    private static final String[] exceptionMessages;

    static {
        DB_ORACLE = decode("");
        DB_GENERIC = decode("");
        DB_SQLSERVER = decode("");
        DB_SYBASE = decode("");
        exceptionMessages = new String[] { decode(""), decode("") };
    }

    /**
     * DbConnectionDataSource.
     * <p>
     * Sets the database server and the pooled driver, and derives the engine type from the server.
     *
     * @param dbServer the db server
     * @param pooledDbDriver the pooled db driver
     */
    public DbConnectionDataSource(DbServer.Immutable dbServer, PooledDbDriver.Immutable pooledDbDriver) {
        super();

        this.dbServer = dbServer;
        this.pooledDbDriver = pooledDbDriver;

        if (dbServer instanceof DbServerSybaseImpl) {
            this.databaseEngineType = DB_SYBASE;
        } else if (dbServer instanceof DbServerOracleImpl) {
            this.databaseEngineType = DB_ORACLE;
        } else if (dbServer instanceof DbServerSqlServerImpl) {
            this.databaseEngineType = DB_SQLSERVER;
        } else {
            this.databaseEngineType = DB_GENERIC;
        }
    }

    /**
     * Get the database engine type.
     *
     * @return the database engine type
     */
    public String getDatabaseEngineType() {
        return this.databaseEngineType;
    }

    /**
     * Return the current dbServer in use.
     *
     * @return dbServer, the database server
     */
    public DbServer.Immutable getDatabaseServer() {
        return this.dbServer;
    }

    /**
     * Uses the connection pool's connection.
     *
     * @return raw connection
     * @throws SQLException if there are errors
     */
    public Connection getConnection() throws SQLException {
        return pooledDbDriver.getConnection().getConnection();
    }

    /**
     * Uses the connection pool's connection; the credentials are ignored.
     *
     * @param username name
     * @param password password
     * @return raw connection
     * @throws SQLException if there are errors
     */
    public Connection getConnection(String username, String password) throws SQLException {
        return pooledDbDriver.getConnection().getConnection();
    }

    /** {@inheritDoc} */
    @Override
    public int getLoginTimeout() throws SQLException {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    public PrintWriter getLogWriter() throws SQLException {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    public void setLoginTimeout(int seconds) throws SQLException {
        throw new UnsupportedOperationException(exceptionMessages[1] + seconds + "");
    }

    /** {@inheritDoc} */
    @Override
    public void setLogWriter(PrintWriter out) throws SQLException {
        throw new UnsupportedOperationException(exceptionMessages[0] + out + "");
    }

    /** {@inheritDoc} */
    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isWrapperFor(Class aClass) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    public Object unwrap(Class aClass) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * Decodes an obfuscated string constant.
     *
     * @param encoded encoded text
     * @return decoded text
     */
    private static String decode(String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
