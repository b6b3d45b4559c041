/*
 * Extends the base read contract with access to statistics, held in a Vector, and to the
 * record-join persistence object.
 */
package com.tordanex.view.tablegroup.datasource;

import com.tordanex.db.RecordsPersistence;

import java.util.Vector;

public interface DataSourceRead {
    public interface Immutable extends
            com.tordanex.view.tablegroup.datasource.DataSourceReadBase.Immutable {
        Vector getStatistics();

        RecordsPersistence.ThreadSafe getRecordsJoin();
    }
}
