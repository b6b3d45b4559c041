package com.tordanex.db;

import com.tordanex.config.Database;

/**
 * <p>
 * 
 * Defines a view (query definition) for a single table using SQL.
 */
public class QueryDefImpl extends QueryDefImplBase implements QueryDef.ThreadSafe {

    /**
     * Constructs QueryDefImpl.
     */
    public QueryDefImpl() {
        super();
    }

    /**
     * Constructs QueryDefImpl.
     * 
     * @param db the configured database reference
     */
    public QueryDefImpl(final Database.Immutable db) {
        super(db);
    }

    /**
     * Constructs QueryDefImpl.
     * 
     * @param db the configured database reference
     * @param tableName the table name
     */
    public QueryDefImpl(final Database.Immutable db, final String tableName) {
        super();

        this.setDatabase(db);
        this.setTableName(tableName);
    }

    /**
     * Constructs QueryDefImpl.
     * 
     * @param tableName table name
     */
    public QueryDefImpl(final String tableName) {
        super();
        this.setTableName(tableName);
    }

    /**
     * Returns the text representation of the base class.
     * 
     * @return text representation
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
