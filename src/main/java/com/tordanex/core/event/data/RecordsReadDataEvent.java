/*
 * Event carrying the list of data records produced by a read, with its source and before-or-after
 * phase passed up to DataEvent.
 */
package com.tordanex.core.event.data;

import com.tordanex.datasource.data.DataRecord;

import java.util.List;

public class RecordsReadDataEvent extends DataEvent {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 7310760590541207585L;

    /**
     * Data records.
     */
    private final List<DataRecord> records;

    public RecordsReadDataEvent(final Object source, final BeforeOrAfter beforeOrAfter,
            final List<DataRecord> records) {
        super(source, beforeOrAfter);

        // The list reference is stored as passed, so later changes the caller makes to it show
        // through getRecords.
        this.records = records;
    }

    /**
     * @return the records
     */
    public List<DataRecord> getRecords() {
        return this.records;
    }

}
