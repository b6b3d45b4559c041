package com.tordanex.core.event.data;

/**
 * Type of change of a record, carried by {@link RecordChangedEvent}.
 */
public enum ChangeType {

    /** The record was inserted. */
    INSERT,

    /** The record was updated. */
    UPDATE,

    /** The record was deleted. */
    DELETE
}
