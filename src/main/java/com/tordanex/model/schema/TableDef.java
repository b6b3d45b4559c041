package com.tordanex.model.schema;

import java.util.List;

/**
 *
 * Represents the definition of a table: its fields, primary key and foreign keys.
 *
 *
 */
public class TableDef {
    /**
     * name.
     */
    private String name;

    /**
     * localized heading.
     */
    private String heading;

    /**
     * field definitions.
     */
    private List<FieldDef> fieldDefs;

    /**
     * isAutoNumber.
     */
    private boolean autoNumber = false;

    /**
     * is SQL view.
     */
    private boolean sqlView = false;

    /**
     * primary key.
     */
    private PrimaryKeyDef primaryKey;

    /**
     * foreign keys.
     */
    private List<ForeignKeyDef> foreignKeys;

    /**
     * Constructs TableDef.
     */
    public TableDef() {
    }

    /**
     * Gets name.
     *
     * @return name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets name.
     *
     * @param name name
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Gets heading.
     *
     * @return heading
     */
    public String getHeading() {
        return this.heading;
    }

    /**
     * Sets heading.
     *
     * @param heading heading
     */
    public void setHeading(final String heading) {
        this.heading = heading;
    }

    /**
     * Gets field definitions.
     *
     * @return field definitions
     */
    public List<FieldDef> getFieldDefs() {
        return this.fieldDefs;
    }

    /**
     * Sets field definitions.
     *
     * @param fieldDefs field definitions
     */
    public void setFieldDefs(final List<FieldDef> fieldDefs) {
        this.fieldDefs = fieldDefs;
    }

    /**
     * Gets isAutoNumber.
     *
     * @return isAutoNumber
     */
    public boolean isAutoNumber() {
        return this.autoNumber;
    }

    /**
     * Sets isAutoNumber.
     *
     * @param autoNumber isAutoNumber
     */
    public void setAutoNumber(final boolean autoNumber) {
        this.autoNumber = autoNumber;
    }

    /**
     * Gets is SQL view.
     *
     * @return is SQL view
     */
    public boolean isSqlView() {
        return this.sqlView;
    }

    /**
     * Sets is SQL view.
     *
     * @param sqlView is SQL view
     */
    public void setSqlView(final boolean sqlView) {
        this.sqlView = sqlView;
    }

    /**
     * Gets primary key.
     *
     * @return primary key
     */
    public PrimaryKeyDef getPrimaryKey() {
        return this.primaryKey;
    }

    /**
     * Sets primary key.
     *
     * @param primaryKey primary key
     */
    public void setPrimaryKey(final PrimaryKeyDef primaryKey) {
        this.primaryKey = primaryKey;
    }

    /**
     * Gets foreign keys.
     *
     * @return foreign keys
     */
    public List<ForeignKeyDef> getForeignKeys() {
        return this.foreignKeys;
    }

    /**
     * Sets foreign keys.
     *
     * @param foreignKeys foreign keys
     */
    public void setForeignKeys(final List<ForeignKeyDef> foreignKeys) {
        this.foreignKeys = foreignKeys;
    }
}
