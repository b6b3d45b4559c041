/*
 * Data-change event recording an executed SQL statement and the table it targets, together with
 * the user and phase held by DataChangeEvent.
 */
package com.tordanex.core.event.data;

import com.tordanex.context.User;

public class SqlExecutedEvent extends DataChangeEvent {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = -4439366225001410056L;

    /**
     * SQL which was executed.
     */
    private final String sql;

    /**
     * Table name is passed separately from the SQL and is not parsed from it.
     */
    private final String tableName;

    public SqlExecutedEvent(final Object source, final User user, final BeforeOrAfter beforeOrAfter,
            final String tableName, final String sql) {
        super(source, user, beforeOrAfter);

        this.sql = sql;
        this.tableName = tableName;
    }

    /**
     * @return the sql
     */
    public String getSql() {
        return this.sql;
    }

    /**
     * @return the tableName
     */
    public String getTableName() {
        return this.tableName;
    }

}
