package com.tordanex.schema;

/**
 * SQL syntax adapter for Microsoft SQL Server. The code tells the dialects apart by this class (instanceof);
 * {@link DbServerImpl#getDBServer} picks it from the JDBC driver name.
 */
public class DbServerSqlServerImpl extends DbServerImpl {

    /**
     * Constructor.
     */
    public DbServerSqlServerImpl() {
        super();
    }
}
