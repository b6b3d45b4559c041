/*
 * Holds a read source, an update source and a main table name, and forwards each
 * DataSource.Immutable call to one of them. Retrieval goes to the read side, and updates and
 * transactions go to the update side. DataSourceLoaderBase calls the setters while loading; every
 * other method only delegates, so a call throws NullPointerException if the side it needs was
 * never set.
 */
package com.tordanex.view.tablegroup.datasource;

import com.tordanex.config.ContextImpl;
import com.tordanex.controller.Message;
import com.tordanex.db.RetrievedRecords;
import com.tordanex.utility.ExceptionBase;

import java.util.ArrayList;

import org.dom4j.Element;

class DataSourceBaseImpl extends ContextImpl implements DataSource.Immutable {
    private DataSourceReadBase.Immutable dataSourceRead;

    private DataSourceUpdate.Immutable dataSourceUpdate;

    private String mainTable;

    public RetrievedRecords.Immutable retrieveRecords(Message message, boolean dirtyRead)
            throws ExceptionBase {
        RetrievedRecords.Immutable retrievedRecords =
            getDataSourceRead().retrieveRecords(message, dirtyRead, null);
        return retrievedRecords;
    }

    /**
     * Uses the read side's key fields and falls back to the update side only when no read source
     * is set; with neither set this throws NullPointerException.
     */
    public ArrayList getKeyFields() {
        if (getDataSourceRead() != null) {
            return getDataSourceRead().getKeyFields();
        } else {
            return getDataSourceUpdate().getKeyFields();
        }
    }

    /**
     * The arguments pass through unchanged in the same order as the interface's view, record and
     * action.
     */
    public void update(Element dataSet, Element transaction, String message) throws ExceptionBase {
        getDataSourceUpdate().update(dataSet, transaction, message);
    }

    public void setDataSourceRead(DataSourceReadBase.Immutable dataSourceRead) {
        this.dataSourceRead = dataSourceRead;

    }

    public DataSourceReadBase.Immutable getDataSourceRead() {
        return dataSourceRead;
    }

    public void setDataSourceUpdate(DataSourceUpdate.Immutable dataSourceUpdate) {
        this.dataSourceUpdate = dataSourceUpdate;
    }

    public DataSourceUpdate.Immutable getDataSourceUpdate() {
        return dataSourceUpdate;
    }

    public String getMainTable() {
        return mainTable;
    }

    public void setMainTable(String mainTable) {
        this.mainTable = mainTable;
    }

    @Override
    public String toString() {
        // Appends the main table and the read source to the inherited form, e.g.
        // "<inherited>|orders|null" when no read source has been set.
        return super.toString() + "|" + mainTable + "|" + getDataSourceRead();
    }

    public void executeTransaction(Element transaction) throws ExceptionBase {
        getDataSourceUpdate().executeTransaction(transaction);
    }
}
