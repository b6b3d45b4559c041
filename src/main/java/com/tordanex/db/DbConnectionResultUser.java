package com.tordanex.db;

import com.tordanex.schema.Record;

/**
 * Receives records from a database result.
 */
@Deprecated
public class DbConnectionResultUser {
    /**
     * Use the results.
     * 
     * @param qwd the record
     */
    public void useResults(Record.Immutable qwd) {

    }
}
