package com.tordanex.ext.importexport.importer;

import com.tordanex.db.RecordPersistenceImplDT;
import com.tordanex.ext.importexport.common.TransferFields;
import com.tordanex.ext.importexport.document.DocHelper;
import com.tordanex.ext.importexport.document.DocPath;
import com.tordanex.ext.importexport.log.ComparisonLogs;
import com.tordanex.ext.report.xls.XlsBuilder.FileFormatType;
import com.tordanex.schema.Record;
import com.tordanex.schema.TableDef;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.utility.ExceptionBase;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Imports the records read from a file into a table, one record at a time: a record whose primary
 * key is found in the table updates it, any other record is inserted. Each record is written to
 * the comparison log of what was done with it: added, updated, or not imported because of an
 * error. In compare mode the table is left as it is and only the logs are written.
 *
 */
public class SingleRecordImporter {

    /**
     * What was done with the last record.
     */
    public enum ImportStatus {
        /** The record was inserted. */
        INSERT,
        /** The record updated the record of the table with the same primary key. */
        UPDATE,
        /** The record could not be imported. */
        ERROR
    }

    /**
     * Whether the documents of the document fields are imported from the documents folder.
     */
    private final boolean importDocuments;

    /**
     * Whether an imported document becomes a new version of the stored document.
     */
    private final boolean overWriteDoc;

    /**
     * Whether the field names of the records are taken as they are; otherwise each is matched
     * with the field of the table of the same name in any case.
     */
    private final boolean caseSensitiveFieldName;

    /**
     * Compare mode: the table is not changed.
     */
    private final boolean compareOnly;

    /**
     * Folder of the documents to import.
     */
    private final DocPath docPath = new DocPath();

    /**
     * Comparison logs of the import.
     */
    private final ComparisonLogs logs;

    /**
     * What was done with the last record.
     */
    private ImportStatus importStatus;

    /**
     * Constructor.
     * 
     * @param tableName table the records are imported into.
     * @param isUpdate whether the documents of the document fields are imported from the
     *            documents folder.
     * @param isOverWriteDoc whether an imported document becomes a new version of the stored
     *            document.
     * @param caseSensitiveFieldName whether the field names of the records are taken as they are.
     * @param compareOnly compare mode: the table is not changed, only the logs are written.
     * @param format format of the log files.
     */
    public SingleRecordImporter(final String tableName, final boolean isUpdate,
            final boolean isOverWriteDoc, final boolean caseSensitiveFieldName,
            final boolean compareOnly, final FileFormatType format) {
        this.importDocuments = isUpdate;
        this.overWriteDoc = isOverWriteDoc;
        this.caseSensitiveFieldName = caseSensitiveFieldName;
        this.compareOnly = compareOnly;
        this.logs = new ComparisonLogs(tableName, format);
    }

    /**
     * Import one record: update the record of the table with the same primary key, or insert it
     * if there is none, and write it to the log of what was done.
     * 
     * @param table table the record is imported into.
     * @param record field names and values of the record, as read from the file.
     * @throws ExceptionBase if the record cannot be imported.
     */
    public void importData(final String table, final Map<String, Object> record)
            throws ExceptionBase {
        this.importStatus = null;
        final TableDef.ThreadSafe tableDef = TransferFields.checkValidTableName(table);

        final Map<String, Object> values = new HashMap<String, Object>();
        if (this.caseSensitiveFieldName) {
            values.putAll(record);
        } else {
            for (final Map.Entry<String, Object> value : record.entrySet()) {
                values.put(matchFieldName(tableDef, value.getKey()), value.getValue());
            }
        }

        // formatted primary key values
        final Map<String, Object> keyValues = ImportHelper.preparePkFieldValues(table, values);
        values.putAll(keyValues);

        final Map<String, Object> convertedValues =
                ImportHelper.retrieveConvertedValuesMap(table, values);
        final RecordPersistenceImplDT persistence =
                ImportHelper.createDTRecordPersistence(table,
                    ImportHelper.getFieldNamesFromMap(convertedValues));

        // the record of the table with the same primary key, if all its values are given
        Record.Immutable existing = null;
        if (keyValues.size() == tableDef.getPrimaryKey().getFields().size()) {
            final HashMap<String, Object> keys = new HashMap<String, Object>();
            for (final String keyName : keyValues.keySet()) {
                keys.put(keyName, convertedValues.get(keyName));
            }
            existing = persistence.retrieve(false, keys);
        }

        if (existing == null) {
            if (!this.compareOnly) {
                persistence.add(convertedValues);
            }
            this.importStatus = ImportStatus.INSERT;
            this.logs.getLog(ComparisonLogs.LOG_TYPE.ADD).write(toLogRow(tableDef, values));
        } else {
            if (!this.compareOnly) {
                persistence.update(convertedValues);
            }
            this.importStatus = ImportStatus.UPDATE;
            this.logs.getLog(ComparisonLogs.LOG_TYPE.UPDATE).write(toLogRow(tableDef, values));
        }

        if (this.importDocuments && !this.compareOnly) {
            DocHelper.importDocuments(this.docPath.getPath(), table, values, this.overWriteDoc);
        }
    }

    /**
     * Write a record that could not be imported to the error log, with its error.
     * 
     * @param table table the record was imported into.
     * @param record field names and values of the record, as read from the file.
     * @param error the error.
     */
    public void handleError(final String table, final Map<String, Object> record,
            final ExceptionBase error) {
        this.importStatus = ImportStatus.ERROR;
        this.logs.getLog(ComparisonLogs.LOG_TYPE.ERROR).write(
            toLogRow(TransferFields.checkValidTableName(table), record), error);
    }

    /**
     * Order the values of a record for a log: the primary key fields first, in the order of the
     * primary key, then the other fields by name.
     * 
     * @param tableDef table of the record.
     * @param record field names and values of the record.
     * @return the ordered field names and values.
     */
    private static Map<String, Object> toLogRow(final TableDef.Immutable tableDef,
            final Map<String, Object> record) {
        final Map<String, Object> others = new TreeMap<String, Object>(record);
        final Map<String, Object> row = new LinkedHashMap<String, Object>();
        for (final TordanexFieldDefBase.Immutable keyField : tableDef.getPrimaryKey().getFields()) {
            if (others.containsKey(keyField.getName())) {
                row.put(keyField.getName(), others.remove(keyField.getName()));
            }
        }
        row.putAll(others);
        return row;
    }

    /**
     * Find the name of the field of a table that matches a name in any case.
     * 
     * @param tableDef the table.
     * @param name the name.
     * @return the name of the field of the table, or the name itself if no field matches.
     */
    private static String matchFieldName(final TableDef.Immutable tableDef, final String name) {
        for (final String fieldName : tableDef.getFieldNames()) {
            if (fieldName.equalsIgnoreCase(name)) {
                return fieldName;
            }
        }
        return name;
    }

    /**
     * @return what was done with the last record.
     */
    public ImportStatus getImportStatus() {
        return this.importStatus;
    }

    /**
     * @return the folder of the documents to import.
     */
    public DocPath getDocPath() {
        return this.docPath;
    }

    /**
     * @return the comparison logs of the import.
     */
    public ComparisonLogs getLogs() {
        return this.logs;
    }
}
