package com.tordanex.datasource;

import java.util.Map;

/**
 * Receives the records of a query one by one, as they are read from the database, without their
 * being collected into DataRecord objects first.
 *
 * @see DataSource#queryRecords(RecordHandler)
 * @see com.tordanex.eventhandler.EventHandlerBase#queryDbRecords
 */
public interface RecordHandler {

    /**
     * Handles one record.
     *
     * @param values the field values of the record, keyed by fully qualified field name
     */
    void handleRecord(Map<String, Object> values);
}
