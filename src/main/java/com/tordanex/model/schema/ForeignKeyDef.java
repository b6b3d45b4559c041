package com.tordanex.model.schema;

import java.util.List;

/**
 *
 * Represents a foreign key: the referenced (primary) table with its key columns and the foreign
 * columns that reference them.
 *
 *
 */
public class ForeignKeyDef {
    /**
     * primary table name.
     */
    private String primaryTableName;

    /**
     * primary columns.
     */
    private List<String> primaryColumns;

    /**
     * foreign columns.
     */
    private List<String> foreignColumns;

    /**
     * Constructs ForeignKeyDef.
     */
    public ForeignKeyDef() {
    }

    /**
     * Gets primary table name.
     *
     * @return primary table name
     */
    public String getPrimaryTableName() {
        return this.primaryTableName;
    }

    /**
     * Sets primary table name.
     *
     * @param primaryTableName primary table name
     */
    public void setPrimaryTableName(final String primaryTableName) {
        this.primaryTableName = primaryTableName;
    }

    /**
     * Gets primary columns.
     *
     * @return primary columns
     */
    public List<String> getPrimaryColumns() {
        return this.primaryColumns;
    }

    /**
     * Sets primary columns.
     *
     * @param primaryColumns primary columns
     */
    public void setPrimaryColumns(final List<String> primaryColumns) {
        this.primaryColumns = primaryColumns;
    }

    /**
     * Gets foreign columns.
     *
     * @return foreign columns
     */
    public List<String> getForeignColumns() {
        return this.foreignColumns;
    }

    /**
     * Sets foreign columns.
     *
     * @param foreignColumns foreign columns
     */
    public void setForeignColumns(final List<String> foreignColumns) {
        this.foreignColumns = foreignColumns;
    }
}
