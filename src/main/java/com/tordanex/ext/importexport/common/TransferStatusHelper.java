package com.tordanex.ext.importexport.common;

import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceFactory;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.restriction.Restrictions;
import com.tordanex.schema.TableDef;
import com.tordanex.schema.TordanexFieldDefBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Transfer actions and the transfer status that tables with a transfer status field keep for each
 * record.
 */
public final class TransferStatusHelper {

    /**
     * Name of the transfer status field. Hidden constant: no caller gives it, it stays blank.
     */
    private static final String STATUS_FIELD = "";

    /**
     * Transfer actions.
     */
    public enum TRANS_ACTION {
        /** Import records from a file. */
        IN,
        /** Export records to a file. */
        OUT,
        /** Compare the records of a file with the table, without changing the table. */
        COMPARE;

        /**
         * Returns the action of a name (case is ignored).
         * 
         * @param action name of the action.
         * @return the action.
         * @throws IllegalArgumentException if no action has that name.
         */
        public static TRANS_ACTION fromString(final String action) {
            return valueOf(action.trim().toUpperCase());
        }
    }

    /**
     * Transfer status of a record.
     */
    public enum TRANS_STATUS {
        /** The record waits for the import that is running. */
        PENDING,
        /** The record was not found in the imported file. */
        MISSING
    }

    /**
     * Private default constructor: static methods only.
     */
    private TransferStatusHelper() {
        super();
    }

    /**
     * Whether a table has the transfer status field.
     * 
     * @param tableName name of the table.
     * @return true if the table has the field.
     */
    public static boolean hasStatusField(final String tableName) {
        final TableDef.ThreadSafe tableDef = TransferFields.checkValidTableName(tableName);
        return tableDef.findFieldDef(STATUS_FIELD) != null;
    }

    /**
     * Set the transfer status field of the records of a table that match a restriction.
     * 
     * @param tableName name of the table.
     * @param restriction SQL restriction selecting the records.
     * @param status the status to set.
     */
    public static void resetTransferStatusField(final String tableName,
            final String restriction, final TRANS_STATUS status) {
        final TableDef.ThreadSafe tableDef = TransferFields.checkValidTableName(tableName);

        final List<String> fieldNames = new ArrayList<String>();
        for (final TordanexFieldDefBase.Immutable keyField : tableDef.getPrimaryKey().getFields()) {
            fieldNames.add(keyField.getName());
        }
        fieldNames.add(STATUS_FIELD);

        final DataSource dataSource =
                DataSourceFactory.createDataSourceForFields(tableName,
                    fieldNames.toArray(new String[fieldNames.size()]));
        dataSource.setContext();
        dataSource.setMaxRecords(0);
        dataSource.addRestriction(Restrictions.sql(restriction));

        final String statusFieldFullName = tableDef.findFieldDef(STATUS_FIELD).fullName();
        for (final DataRecord record : dataSource.getRecords()) {
            record.setValue(statusFieldFullName, status.toString());
            dataSource.saveRecord(record);
        }
    }
}
