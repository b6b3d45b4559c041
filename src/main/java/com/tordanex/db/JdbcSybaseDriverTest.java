package com.tordanex.db;

import java.sql.DriverManager;
import java.sql.SQLException;

import junit.framework.TestCase;

/**
 * Test the JDBC driver and connection.
 */
public class JdbcSybaseDriverTest extends TestCase {

    /**
     * JdbcSybaseDriverTest constructor.
     */
    public JdbcSybaseDriverTest() {
        super();

    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * @throws SQLException if there is an error
     * @throws InstantiationException if there is a dynamic instantiation error
     * @throws IllegalAccessException if there is a class creation error
     * @throws ClassNotFoundException if there is a class creation error
     */
    public void testConnection() throws SQLException, ClassNotFoundException,
            InstantiationException, IllegalAccessException {

        Class.forName(testSettings[1]);

        DriverManager.getConnection(testSettings[2], testSettings[0], testSettings[0]);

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
                    key = 78;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /** Credentials, driver class name and connection URL. */
    private static final String[] testSettings = new String[] { decode(""), decode(""), decode("") };
}
