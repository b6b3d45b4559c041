package com.tordanex.schema;

/**
 * SQL syntax adapter for Oracle. The code tells the dialects apart by this class (instanceof);
 * {@link DbServerImpl#getDBServer} picks it from the JDBC driver name.
 */
public class DbServerOracleImpl extends DbServerImpl {

    /**
     * Constructor.
     */
    public DbServerOracleImpl() {
        super();
    }
}
