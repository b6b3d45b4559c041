/*
 * Declares the read-only contract a table group uses to reach its data. A read side retrieves
 * records and key fields, an update side applies record changes and whole transactions, and a main
 * table name is exposed alongside them.
 */
package com.tordanex.view.tablegroup.datasource;

import com.tordanex.controller.Message;
import com.tordanex.db.RetrievedRecords;
import com.tordanex.utility.ExceptionBase;

import java.util.ArrayList;

import org.dom4j.Element;

public interface DataSource {
    public interface Immutable {
        DataSourceReadBase.Immutable getDataSourceRead();

        DataSourceUpdate.Immutable getDataSourceUpdate();

        void update(Element view, Element record, String action)
                throws ExceptionBase;

        String getMainTable();

        public String toString();

        RetrievedRecords.Immutable retrieveRecords(Message message, boolean dirtyRead)
                throws ExceptionBase;

        ArrayList getKeyFields();

        public void executeTransaction(Element transaction) throws ExceptionBase;
    }
}
