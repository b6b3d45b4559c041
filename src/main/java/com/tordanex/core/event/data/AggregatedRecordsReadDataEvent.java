/*
 * Event carrying the SQL text that was run for an aggregated records read, with its source and
 * before-or-after phase passed up to DataEvent.
 */
package com.tordanex.core.event.data;

public class AggregatedRecordsReadDataEvent extends DataEvent {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = -6804443798085308452L;

    /**
     * SQL which was executed.
     */
    private final String sql;

    /**
     * The SQL is stored as given, with no null check.
     */
    public AggregatedRecordsReadDataEvent(final Object source, final BeforeOrAfter beforeOrAfter,
            final String sql) {
        super(source, beforeOrAfter);

        this.sql = sql;
    }

    /**
     * @return the sql
     */
    public String getSql() {
        return this.sql;
    }

}
