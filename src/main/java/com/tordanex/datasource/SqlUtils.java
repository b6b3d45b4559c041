package com.tordanex.datasource;

import com.tordanex.context.ContextStore;
import com.tordanex.schema.DbServer;
import com.tordanex.schema.DbServerOracleImpl;
import com.tordanex.schema.DbServerSqlServerImpl;
import com.tordanex.schema.DbServerSybaseImpl;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * SQL helpers of the data sources: which database server the current context works with, and
 * values made ready for SQL statements.
 */
public final class SqlUtils {

    /**
     * No instances.
     */
    private SqlUtils() {
    }

    /**
     * Returns 'true' if the database of the current context is a Microsoft SQL Server.
     *
     * @return true/false
     */
    public static boolean isSqlServer() {
        return getDbServer() instanceof DbServerSqlServerImpl;
    }

    /**
     * Returns 'true' if the database of the current context is an Oracle server.
     *
     * @return true/false
     */
    public static boolean isOracle() {
        return getDbServer() instanceof DbServerOracleImpl;
    }

    /**
     * Returns 'true' if the database of the current context is a Sybase server.
     *
     * @return true/false
     */
    public static boolean isSybase() {
        return getDbServer() instanceof DbServerSybaseImpl;
    }

    /**
     * Returns the database server of the database of the current context.
     *
     * @return database server
     */
    private static DbServer.Immutable getDbServer() {
        return ContextStore.get().getDatabase().getDBServer();
    }

    /**
     * Normalizes a value for use in SQL: calendars and dates that are not JDBC types become
     * timestamps; other values are returned unchanged.
     *
     * @param value the value
     * @return the normalized value
     */
    public static Object normalizeValueForSql(final Object value) {
        Object result = value;

        if (value instanceof Calendar) {
            result = new Timestamp(((Calendar) value).getTimeInMillis());
        } else if (value instanceof Date && !(value instanceof java.sql.Date)
                && !(value instanceof java.sql.Time) && !(value instanceof Timestamp)) {
            result = new Timestamp(((Date) value).getTime());
        }

        return result;
    }

    /**
     * Normalizes all values of the map for use in SQL, in place.
     *
     * @param values map of field names and values
     * @see #normalizeValueForSql(Object)
     */
    public static void normalizeValuesForSql(final Map<String, Object> values) {
        for (final Map.Entry<String, Object> entry : values.entrySet()) {
            entry.setValue(normalizeValueForSql(entry.getValue()));
        }
    }
}
