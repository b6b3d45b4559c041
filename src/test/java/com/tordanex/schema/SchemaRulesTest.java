package com.tordanex.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.tordanex.config.ConfigJdbcImpl;
import com.tordanex.model.view.AbstractViewFieldDef.DataType;
import com.tordanex.utility.ExceptionBase;

import java.sql.Timestamp;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.junit.Test;

/** Rules under the data-layer jobs: the SQL dialect of a JDBC driver; SQL-type formatting and parsing. */
public class SchemaRulesTest {

    private static final DecimalFormatSymbols US = DecimalFormatSymbols.getInstance(Locale.US);

    /**
     * DbServerImpl.java:72 looks for a blank substring first: every driver, H2's included, gets the
     * Sybase dialect, carrying its JDBC configuration.
     */
    @Test
    public void testDialectChoice() {
        for (final String driver : new String[] { "org.h2.Driver", "oracle.jdbc.OracleDriver",
                "com.microsoft.sqlserver.jdbc.SQLServerDriver" }) {
            final ConfigJdbcImpl configJdbc = new ConfigJdbcImpl();
            configJdbc.setDriver(driver);
            final DbServerImpl dbServer = (DbServerImpl) DbServerImpl.getDBServer(configJdbc);
            assertEquals(driver, DbServerSybaseImpl.class, dbServer.getClass());
            assertSame(configJdbc, dbServer.getConfigJDBC());
        }
    }

    /**
     * Integer strategy: trims and parses SQL text, truncates parsed numbers, rejects text. SQL literals:
     * NULL, quoted strings with doubled quotes, formatted numbers, the SQL function around the value.
     */
    @Test
    public void testParseAndFormat() {
        final FieldJavaTypeBaseImpl integer = FieldJavaTypeBaseImpl.getInstance(Types.INTEGER, null);
        assertEquals(Integer.class, integer.getJavaType());
        assertEquals(Integer.valueOf(42), integer.parseFieldValue(" 42 ", null));
        assertNull(integer.parseFieldValue("  ", null));
        assertEquals(Integer.valueOf(3),
            integer.parseFieldValue("3.7", new DecimalFormat("0.0", US)));
        try {
            integer.parseSqlFieldValue("x", null);
            fail("text parsed as integer");
        } catch (final ExceptionBase expected) {
            // the parse error of FieldJavaIntegerImpl
        }
        final FieldJavaTypeBaseImpl string = FieldJavaTypeBaseImpl.getInstance(Types.VARCHAR, null);
        assertEquals("NULL", string.formatSqlFieldValue(null, null, null, null, null, true));
        assertEquals("'it''s'", string.formatSqlFieldValue("it's", null, null, null, null, true));
        assertEquals("UPPER('a')", string.formatSqlFieldValue("a", null, "UPPER({0})", null, null, true));
        final FieldJavaTypeBaseImpl number = FieldJavaTypeBaseImpl.getInstance(Types.NUMERIC, null);
        assertEquals("2.50", number.formatSqlFieldValue(Double.valueOf(2.5),
            new DecimalFormat("0.00", US), null, null, null, false));
    }

    /** Java class name -> SQL type -> strategy -> data type (wider and older classes included). */
    @Test
    public void testTypeMapping() {
        final Object[][] cases = { { Long.class, DataType.INTEGER }, { Float.class, DataType.FLOAT },
                { java.math.BigDecimal.class, DataType.DOUBLE }, { java.util.Date.class, DataType.DATE },
                { java.sql.Time.class, DataType.TIME }, { Timestamp.class, DataType.TIMESTAMP },
                { Object.class, DataType.STRING } };
        for (final Object[] c : cases) {
            final int sqlType = FieldJavaTypeBaseImpl.toSqlType(((Class<?>) c[0]).getName());
            assertEquals(c[0].toString(), c[1], FieldJavaTypeBaseImpl.getInstance(sqlType, null).toDataType());
        }
    }
}
