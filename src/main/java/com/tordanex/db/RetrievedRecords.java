package com.tordanex.db;

import com.tordanex.schema.Recordset;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Interface to hold the results (Recordset) plus other metadata of retrieving records from records
 * matching a Query.
 *
 *
 */
public interface RetrievedRecords {

    /**
     * Immutable interface.
     */
    public interface Immutable {
        /**
         * @return iterator over the children, if any.
         */
        Iterator getChildren();

        /**
         * Return true if the query would have returned more than maxRecords records.
         * @return true if there were more records than this.rows.
         */
        boolean isMoreRecords();

        /**
         * @return recordset with records and field values.
         */
        Recordset.Immutable getRecordset();

        ArrayList getStatistics();

        public String toString();
    }

    /**
     * Mutable interface.
     */
    public interface Mutable {
        void setStatistics(ArrayList statistics);

        /**
         * Flag that there were probably more records available.
         * Truthfully, there may actually be exactly as many records as maxRecords, but
         * most likely some recordset was cut off.
         */
        void setMoreRecords(boolean moreRecords);
    }

}
