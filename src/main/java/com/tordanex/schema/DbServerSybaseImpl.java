package com.tordanex.schema;

/**
 * SQL syntax adapter for Sybase. The code tells the dialects apart by this class (instanceof);
 * {@link DbServerImpl#getDBServer} picks it from the JDBC driver name.
 */
public class DbServerSybaseImpl extends DbServerImpl {

    /**
     * Constructor.
     */
    public DbServerSybaseImpl() {
        super();
    }
}
