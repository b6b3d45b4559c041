package com.tordanex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tordanex.config.ConfigJdbcImpl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The JDBC pool on an in-process H2 database (MODE=Oracle), opened from ConfigJdbc settings the
 * way config.DatabaseImpl opens it: a parameterized insert and a select through DbConnection,
 * commit and rollback, and the connection handed back to the pool by clear() in manual commit mode.
 */
public class PooledDbDriverImplTest {

    /** Name of the database; the pool and its connections describe themselves by it. */
    private static final String DATABASE_NAME = "DATA";

    private PooledDbDriverImpl pool;

    @Before
    public void setUp() {
        final ConfigJdbcImpl configJdbc = new ConfigJdbcImpl();
        configJdbc.setName(DATABASE_NAME);
        configJdbc.setDriver("org.h2.Driver");
        configJdbc.setUrl("jdbc:h2:mem:pooltest;MODE=Oracle;DB_CLOSE_DELAY=-1");
        configJdbc.setLogin("sa");
        configJdbc.setPassword("");
        configJdbc.setTransactionIsolationLevel(Connection.TRANSACTION_READ_COMMITTED);

        this.pool = new PooledDbDriverImpl(configJdbc, DATABASE_NAME);

        final DbConnection.ThreadSafe connection = this.pool.getConnection();
        connection.executeUpdate("CREATE TABLE pool_test (id NUMBER(10) PRIMARY KEY, title VARCHAR2(64))");
        connection.commit();
        connection.clear();
    }

    @After
    public void tearDown() {
        final DbConnection.ThreadSafe connection = this.pool.getConnection();
        connection.executeUpdate("DROP TABLE pool_test");
        connection.commit();
        connection.clear();
        this.pool.disconnect();
    }

    /**
     * Insert one row with parameters.
     */
    private static int insert(final DbConnection.ThreadSafe connection, final int id, final String title) {
        final Vector<Object> params = new Vector<Object>();
        params.add(Integer.valueOf(id));
        params.add(title);
        return connection.executeUpdate("INSERT INTO pool_test (id, title) VALUES (?, ?)", params);
    }

    /**
     * Count the rows.
     */
    private static int count(final DbConnection.ThreadSafe connection) throws SQLException {
        final ResultSet resultSet = connection.execute("SELECT COUNT(*) FROM pool_test", 0);
        try {
            assertTrue(resultSet.next());
            return resultSet.getInt(1);
        } finally {
            resultSet.getStatement().close();
        }
    }

    @Test
    public void testParameterizedInsertAndSelect() throws SQLException {
        final DbConnection.ThreadSafe connection = this.pool.getConnection();
        assertTrue(connection.isValid());
        assertEquals(DATABASE_NAME, connection.getDescription());
        assertFalse(connection.getAutoCommit());
        assertEquals(Connection.TRANSACTION_READ_COMMITTED,
            connection.getConnection().getTransactionIsolation());

        assertEquals(1, insert(connection, 1, "first"));
        // a null parameter and a value with a quote in it
        final Vector<Object> params = new Vector<Object>();
        params.add(Integer.valueOf(2));
        params.add(null);
        assertEquals(1, connection.executeUpdate("INSERT INTO pool_test (id, title) VALUES (?, ?)", params));
        assertEquals(1, insert(connection, 3, "it's"));
        connection.commit();

        final ResultSet resultSet = connection.execute("SELECT id, title FROM pool_test ORDER BY id", 10);
        try {
            assertTrue(resultSet.next());
            assertEquals(1, resultSet.getInt(1));
            assertEquals("first", resultSet.getString(2));
            assertTrue(resultSet.next());
            assertEquals(null, resultSet.getString(2));
            assertTrue(resultSet.next());
            assertEquals("it's", resultSet.getString(2));
            assertFalse(resultSet.next());
        } finally {
            resultSet.getStatement().close();
        }
        connection.clear();
    }

    @Test
    public void testRollbackAndConnectionBackToPool() throws SQLException {
        final DbConnection.ThreadSafe connection = this.pool.getConnection();
        insert(connection, 1, "kept");
        connection.commit();
        insert(connection, 2, "dropped");
        assertEquals(2, count(connection));
        connection.rollback();
        assertEquals(1, count(connection));

        // work left pending when the connection goes back to the pool is rolled back
        insert(connection, 3, "pending");
        connection.clear();

        final DbConnection.ThreadSafe again = this.pool.getConnection();
        assertSame(connection, again);
        assertEquals(1, count(again));

        // a connection switched to auto-commit goes back to the pool in manual commit mode
        again.setAutoCommit(true);
        again.clear();
        assertSame(again, this.pool.getConnection());
        assertFalse(again.getAutoCommit());

        // a second connection while the first is handed out
        final DbConnection.ThreadSafe other = this.pool.getConnection();
        assertTrue(other != again);
        assertEquals(1, count(other));
        other.clear();
        again.clear();
    }
}
