/*
 * Data-change event describing one changed record: the table it belongs to, the kind of change and
 * the record itself, plus the user and phase kept by DataChangeEvent.
 */
package com.tordanex.core.event.data;

import com.tordanex.context.User;
import com.tordanex.datasource.data.DataRecord;

public class RecordChangedEvent extends DataChangeEvent {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = -5851892165373925634L;

    /**
     * Type of change.
     */
    private final ChangeType changeType;

    /**
     * Changed record.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SE_BAD_FIELD")
    private final DataRecord record;

    /**
     * Table name is supplied by the caller rather than read from the record.
     */
    private final String tableName;

    public RecordChangedEvent(final Object source, final BeforeOrAfter beforeOrAfter,
            final User user, final String tableName, final ChangeType changeType,
            final DataRecord record) {
        // Parameter order differs from the superclass: user comes after beforeOrAfter here but
        // before it in this super call.
        super(source, user, beforeOrAfter);

        this.changeType = changeType;
        this.record = record;
        this.tableName = tableName;
    }

    /**
     * @return the change type
     */
    public ChangeType getChangeType() {
        return changeType;
    }

    /**
     * @return the record
     */
    public DataRecord getRecord() {
        return this.record;
    }

    /**
     * @return the table name
     */
    public String getTableName() {
        return this.tableName;
    }
}
