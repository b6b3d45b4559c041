package com.tordanex.model.view.datasource;

/**
 * SQL dialect of a query: the database engine the SQL text is written for.
 * 
 */
public enum SqlDialect {

    /** SQL that any database accepts. */
    GENERIC,

    /** Oracle SQL. */
    ORACLE,

    /** Microsoft SQL Server SQL. */
    SQL_SERVER;

    /**
     * Returns the dialect with the given name (case is ignored).
     * 
     * @param name dialect name
     * @return the dialect, GENERIC if the name is not a dialect name
     */
    public static SqlDialect fromString(final String name) {
        for (final SqlDialect dialect : values()) {
            if (dialect.toString().equalsIgnoreCase(name)) {
                return dialect;
            }
        }
        return GENERIC;
    }
}
