/*
 * Abstract base for vendor syntax adapters that picks a concrete adapter from the JDBC driver
 * string and builds field-size SQL fragments. getDBServer searches the driver for substrings from
 * lookupStrings and stores the config on the chosen instance. generateSizeForSql looks up the
 * upper-cased type in mapSize and mapPrecision, which start empty and are protected. It compares
 * the entries by reference with the interned marker lookupStrings[0]. Both methods read
 * FieldDefBaseImpl.checksEnabled on every call.
 */
package com.tordanex.schema;

import com.tordanex.config.ConfigJdbc;
import com.tordanex.utility.ExceptionBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class DbServerImpl implements DbServer.Immutable, Serializable {
    /**
     * Upper-case type names mapped to the marker of types that take a size.
     */
    protected Map mapSize;

    /**
     * Upper-case type names mapped to the marker of types that take a precision.
     */
    protected Map mapPrecision;

    private ConfigJdbc.Immutable configJDBC;

    /**
     * Decoded once at class load; each element is interned, so == against lookupStrings[0] matches
     * only a map value holding that same reference.
     */
    private static final String[] lookupStrings = { decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("") };

    public DbServerImpl() {
        this.mapSize = new HashMap();
        this.mapPrecision = new HashMap();
    }

    /**
     * Decodes the string with a repeating five-value XOR key and returns it interned.
     */
    private static String decode(String encoded) {
        // Works on a copy of the chars, so the encoded argument stays unchanged.
        char[] content = encoded.toCharArray();
        for (int index = 0, length = content.length; index < length; index++) {
            int key;
            // The key sequence per index % 5 is 81, 66, 108, 31, 48; index 6 gives 6 % 5 = 1 and
            // so uses 66.
            switch (index % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 48;
                    break;
            }
            content[index] = (char) (content[index] ^ key);
        }
        return new String(content).intern();
    }

    /**
     * Factory method for creating an instance of one of the DbServer subclasses.
     *
     * @param configJDBC Jdbc.Immutable javaBean containing the database driver attributes
     * @return an Oracle, Sybase or SQL Server adapter
     * @see ConfigJdbc.Immutable
     */
    public static DbServer.Immutable getDBServer(ConfigJdbc.Immutable configJDBC)
            throws ExceptionBase {
        // With checksEnabled true, only the lookupStrings[3] match is tried, and it selects SQL
        // Server. Otherwise the order is Sybase ([3] or [2]), then Oracle ([4]), then SQL Server
        // ([6] or [5]), and the first substring found wins.
        final boolean defaultable = FieldDefBaseImpl.checksEnabled;
        String driver = configJDBC.getDriver();
        DbServerImpl dbserver = null;
        int pos = driver.indexOf(DbServerImpl.lookupStrings[3]);
        if (!defaultable) {
            if (pos < 0) {
                pos = driver.indexOf(DbServerImpl.lookupStrings[2]);
            }
            if (pos >= 0) {
                dbserver = new DbServerSybaseImpl();
            } else {
                pos = driver.indexOf(DbServerImpl.lookupStrings[4]);
                if (pos >= 0) {
                    dbserver = new DbServerOracleImpl();
                } else {
                    pos = driver.indexOf(DbServerImpl.lookupStrings[6]);
                    if (pos < 0) {
                        pos = driver.indexOf(DbServerImpl.lookupStrings[5]);
                    }
                    if (pos >= 0) {
                        dbserver = new DbServerSqlServerImpl();
                    }
                }
            }
        } else if (pos >= 0) {
            dbserver = new DbServerSqlServerImpl();
        }
        dbserver.setConfigJDBC(configJDBC);
        return dbserver;
    }

    public StringBuffer generateSizeForSql(String pszType, int iSize, int iDecimals) {
        final boolean defaultable = FieldDefBaseImpl.checksEnabled;
        final StringBuffer sizeString = new StringBuffer();
        boolean isString = false;
        Object entry = this.mapSize.get(pszType.toUpperCase());
        // With checks disabled, a size entry yields iSize if it is positive, or else 500 for the
        // lookupStrings[1] type (case-insensitive), or else 10. So size 0 for another type gives
        // 10. The entry is then replaced by the precision lookup.
        if (!defaultable) {
            if (entry == DbServerImpl.lookupStrings[0]) {
                sizeString.append("");
                isString = true;
                if (iSize > 0) {
                    sizeString.append(iSize);
                } else if (pszType.equalsIgnoreCase(DbServerImpl.lookupStrings[1])) {
                    sizeString.append(500);
                } else {
                    sizeString.append(10);
                }
            }
            entry = this.mapPrecision.get(pszType.toUpperCase());
        }
        // With checks enabled, entry still holds the mapSize value here, so the precision test
        // uses mapSize instead of mapPrecision.
        if (entry == DbServerImpl.lookupStrings[0]) {
            // A zero decimal count becomes 1 only when checks are disabled.
            if (!defaultable && iDecimals == 0) {
                iDecimals = 1;
            }
            sizeString.append("");
            sizeString.append(iDecimals);
        }
        // The closing text is added only when the size branch opened it.
        if (isString) {
            sizeString.append("");
        }
        return sizeString;
    }

    /**
     * Sets the reference to the ConfigJdbc.
     */
    public void setConfigJDBC(ConfigJdbc.Immutable configJDBC) {
        this.configJDBC = configJDBC;
    }

    /**
     * Returns the reference to the ConfigJdbc.
     */
    public ConfigJdbc.Immutable getConfigJDBC() {
        return this.configJDBC;
    }
}
