package com.tordanex.view.tablegroup.datasource;

import com.tordanex.db.RecordPersistence;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.view.tablegroup.TableGroup;

import java.util.ArrayList;

import org.dom4j.Element;

/**
 * Interface for executing changes to existing rows in the database.
 * 
 */
public interface DataSourceUpdate {
    /**
     * Immutable view of DataSourceUpdate.
     */
    interface Immutable {
        /**
         * Update database table records.
         * 
         * @param executorRecordXml XML-formatted description of the primary fields of this form.
         * @param updatedRecordXml XML-formatted description of one or more records for this form.
         * @param locale Used for formatting
         * @throws ExceptionBase Error submitting update to database.
         */
        void update(final Element executorRecordXml, final Element updatedRecordXml,
                final String locale) throws ExceptionBase;

        /**
         * Execute the updates described by the element in a transaction.
         * 
         * @param updatedRecordXml XML-formatted records.
         */
        void executeTransaction(final Element updatedRecordXml);

        /**
         * Interface to initialized records persistence object.
         * 
         * @return recordWrite records persistence instance.
         */
        RecordPersistence.ThreadSafe getRecordWrite();

        /**
         * Return key fields from data source.
         * 
         * @return keyFields fields with key=true.
         */
        ArrayList getKeyFields();

        /**
         * Return the table group of this data source.
         * 
         * @return tableGroup table group.
         */
        TableGroup.Immutable getTableGroup();

        String toString();
    }
}
