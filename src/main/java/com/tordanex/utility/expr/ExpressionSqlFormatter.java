package com.tordanex.utility.expr;

import com.tordanex.config.Database;
import com.tordanex.datasource.DataSource;

/**
 * Exposes the database and the data source, for which SQL is formatted, to the expression
 * evaluation: its properties are read by the default OGNL property access (see
 * {@link XmlPropertyAccessor}).
 * 
 */
public class ExpressionSqlFormatter {

    /**
     * The database schema the SQL is formatted for.
     */
    private final Database.Immutable database;

    /**
     * The data source the SQL is formatted for; may be null.
     */
    private final DataSource dataSource;

    /**
     * Constructor.
     * 
     * @param database database schema.
     * @param dataSource data source used by the SQL formatter, or null.
     */
    public ExpressionSqlFormatter(final Database.Immutable database, final DataSource dataSource) {
        this.database = database;
        this.dataSource = dataSource;
    }

    /**
     * @return the database schema.
     */
    public Database.Immutable getDatabase() {
        return this.database;
    }

    /**
     * @return the data source, or null.
     */
    public DataSource getDataSource() {
        return this.dataSource;
    }
}
