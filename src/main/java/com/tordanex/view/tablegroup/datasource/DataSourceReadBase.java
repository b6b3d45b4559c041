/*
 * Declares the read contract that a table group data source exposes. Callers can build a
 * restriction vector from a request and a parent context, retrieve records, process statistics,
 * and ask for the owning table group, key fields and stored restrictions.
 */
package com.tordanex.view.tablegroup.datasource;

import com.tordanex.config.ContextCacheable;
import com.tordanex.controller.Message;
import com.tordanex.db.RetrievedRecords;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.view.tablegroup.TableGroup;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 
 * Immutable data source read interface used by table group data source.
 */

public interface DataSourceReadBase {
    
    /**
     * 
     * Read interface.
     */
    public interface Immutable {

        RetrievedRecords.Immutable retrieveRecords(Message request, boolean default1,
            ContextCacheable.Immutable parent) throws ExceptionBase;

        ArrayList processStatistics(Vector vStatistics) throws ExceptionBase;

        TableGroup.Immutable getTableGroup();

        ArrayList getKeyFields();

        Vector getPersistentRestrictions();

        /**
         * In the base implementation, the temporary restrictions from the parent selection, parent
         * context, data source selection and request action come before the persistent ones.
         */
        Vector prepareRestrictions(Message request, ContextCacheable.Immutable parent);

        String toString();

    }
}
