package com.tordanex.ext.importexport.importer;

import com.tordanex.ext.importexport.common.TransferStatus;
import com.tordanex.ext.importexport.filebuilder.ImportExportFileBase;
import com.tordanex.ext.importexport.filebuilder.ImportFile;
import com.tordanex.ext.importexport.log.ComparisonLogs;
import com.tordanex.ext.report.xls.XlsBuilder;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FileFind;
import com.tordanex.utility.FileUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Import database table records from an .xls file.
 * 
 */
public class DatabaseImporterImpl extends TransferStatus implements DatabaseImporter {

    /**
     * Bean name of this importer.
     */
    public static final String DATABASEIMPORTOR_BEAN =
            ""
                    .intern();

    /**
     * Is compare mode only?
     */
    private boolean compareOnly;

    /**
     * The table that the data will be imported into.
     */
    private String tableName;

    private ComparisonLogs logs;

    private static final String[] messages =
            { "".intern(),
                    "".intern(),
                    "".intern(),
                    "".intern(),
                    "".intern(),
                    "".intern() };

    private long recordsUpdated;

    private long recordsInserted;

    private long recordsWithError;

    private boolean resetTotalNumberForEachTable = true;

    /**
     * Import data from the file.
     * 
     * @param fileName full file name including local path
     * @param isUpdate boolean
     * @param docsPath The path where the documentations for successfully imported records reside.
     * @param isOverWriteDoc of Boolean
     * @param logPath The path where the log files for imported records reside.
     * @param caseSensitiveFieldName boolean
     * 
     * @throws ExceptionBase exception
     */
    public void importData(final String fileName, final boolean isUpdate,
            final String docsPath, final boolean isOverWriteDoc, final String logPath,
            final boolean caseSensitiveFieldName) throws ExceptionBase {
        String format;
        if (!FileFind.fileExists(fileName)) {
            throw new ExceptionBase(String.format(messages[5], fileName));
        } else {
            format = FileUtil.getExtension(fileName).toUpperCase();
        }

        if (!ImportExportFileBase.isValidFormat(XlsBuilder.FileFormatType.fromString(format))) {
            throw new ExceptionBase(String.format(messages[2], format));
        }

        final ImportFile file = new ImportFile(fileName);
        
        // Check if file is empty including only header line.
        if (file.getLastRowIndex() < 2) {
            throw new ExceptionBase(String.format(messages[4]));
        }
        if (this.jobStatus != null) {
            if (this.resetTotalNumberForEachTable) {
                // Count rows from the first data row.
                int totalItems = file.getLastRowIndex() - 1;
                this.jobStatus.setTotalNumber(totalItems);
            }
            this.tableName = file.getFields().getTableName();
        } else {
            this.tableName = file.getFields().getTableName();
        }

        // Import data from file.
        importDataFromFile(file, isUpdate, docsPath, isOverWriteDoc, logPath,
            caseSensitiveFieldName);

    }
    
    /**
     * Import data from an InputStream.
     * 
     * @param inputStream InputStream
     * @param format file format
     * @param isUpdate boolean
     * @param docsPath The path where the documentations for successfully imported records reside.
     * @param isOverWriteDoc of Boolean
     * @param logPath The path where the log files for imported records reside.
     * @param caseSensitiveFieldName boolean
     * 
     * @throws ExceptionBase exception
     */
    public void importData(final InputStream inputStream, final XlsBuilder.FileFormatType format,
            final boolean isUpdate, final String docsPath, final boolean isOverWriteDoc,
            final String logPath, final boolean caseSensitiveFieldName) throws ExceptionBase {
        final String errorMessage = messages[3];
        if (inputStream == null) {
            throw new ExceptionBase(errorMessage);
        }

        if (!ImportExportFileBase.isValidFormat(format)) {
            throw new ExceptionBase(String.format(messages[2], format));
        }
        
        final ImportFile file = new ImportFile(inputStream, format);

        // Check if file is empty including only header line.
        if (file.getLastRowIndex() < 2) {
            throw new ExceptionBase(String.format(messages[4]));
        }
        if (this.jobStatus != null) {
            if (this.resetTotalNumberForEachTable) {
                // Count rows from the first data row.
                int totalItems = file.getLastRowIndex() - 1; 
                this.jobStatus.setTotalNumber(totalItems);
            }
            this.tableName = file.getFields().getTableName();
        } else {
            this.tableName = file.getFields().getTableName();
        }

        // Import data from file.
        this.importDataFromFile(file, isUpdate, docsPath, isOverWriteDoc, logPath,
            caseSensitiveFieldName);
    }
    
    /**
     * Import data from the file.
     * 
     * @param file Import file.
     * @param isUpdate boolean
     * @param docsPath The path where the documentations for successfully imported records reside.
     * @param isOverWriteDoc of Boolean
     * @param logPath The path where the log files for imported records reside.
     * @param caseSensitiveFieldName boolean
     * 
     * @throws ExceptionBase exception
     */
    private void importDataFromFile(final ImportFile file, final boolean isUpdate,
            final String docsPath, final boolean isOverWriteDoc, final String logPath,
            final boolean caseSensitiveFieldName) throws ExceptionBase {
        // Get a SingleRecordImporter instance and set docsPath and logPath.
        if (file == null || file.getLastRowIndex() < 1) {
            throw new ExceptionBase(messages[1]);
        }
        if (file.getFields() == null) {
            throw new ExceptionBase(messages[0]);
        }
        this.tableName = file.getFields().getTableName();

        final SingleRecordImporter importOneRecord =
                new SingleRecordImporter(this.tableName, isUpdate, isOverWriteDoc,
                    caseSensitiveFieldName, this.compareOnly, file.getFormat());

        importOneRecord.getDocPath().setPath(docsPath);
        importOneRecord.getLogs().setPath(logPath);

        // Iterate over the rows after the field names line.
        for (int rowIdx = file.getFieldNamesLineIndex() + 1; rowIdx <= file.getLastRowIndex(); rowIdx++) {
            if (file.isCommentLine(rowIdx) || file.isEmpty(rowIdx)) {
                continue;
            }
            // Stop when the job status update says the job should not go on.
            if (!this.updateJobStatus()) {
                break;
            }
            final Map<String, Object> oneRecord = new HashMap<String, Object>();

            try {
                // Add cell values to the map.
                file.addCellValuesToMap(rowIdx, caseSensitiveFieldName, oneRecord);

                // Import a record from the map.
                importOneRecord.importData(this.tableName, oneRecord);

                // Increment counters.
                this.incrementCounter(importOneRecord.getImportStatus());

            } catch (final ExceptionBase e) {
                // Add error messages to logs.
                importOneRecord.handleError(this.tableName, oneRecord, e);

                // Increment counters.
                this.incrementCounter(SingleRecordImporter.ImportStatus.ERROR);
            }
        }

        // Save logs to log file.
        this.setLogs(importOneRecord.getLogs());
        this.logs.save(isOverWriteDoc);

        // Update job results.
        this.updateJobResults(this.logs, this.tableName, isOverWriteDoc, this.compareOnly);
    }

    /**
     * Increment these counters according to the importStatus given.
     * 
     * @param importStatus An ImportStatus object determines which counter should be incremented.
     */
    private void incrementCounter(final SingleRecordImporter.ImportStatus importStatus) {
        if (importStatus == SingleRecordImporter.ImportStatus.INSERT) {
            this.recordsInserted++;

        } else if (importStatus == SingleRecordImporter.ImportStatus.UPDATE) {
            this.recordsUpdated++;

        } else if (importStatus == SingleRecordImporter.ImportStatus.ERROR) {
            this.recordsWithError++;
        }
    }

    /**
     * Reset all counters.
     */
    public void resetCounters() {
        this.recordsInserted = 0L;
        this.recordsUpdated = 0L;
        this.recordsWithError = 0L;
    }

    /**
     * @param isCompareOnly boolean
     * 
     */
    public void setCompareOnly(final boolean isCompareOnly) {
        this.compareOnly = isCompareOnly;
    }

    public boolean isCompareOnly() {
        return this.compareOnly;
    }

    /**
     * @return the logs
     */

    public ComparisonLogs getLogs() {
        return this.logs;
    }

    /**
     * @param logs the logs to set
     */

    public void setLogs(final ComparisonLogs logs) {
        this.logs = logs;
    }

    /**
     * @return the tableName
     */

    public String getTableName() {
        return this.tableName;
    }

    public long nRecordsImported() {
        return this.recordsInserted + this.recordsUpdated + this.recordsWithError;
    }

    public long nRecordsInserted() {
        return this.recordsInserted;
    }

    public long nRecordsUpdated() {
        return this.recordsUpdated;
    }

    public long nRecordsWithErrors() {
        return this.recordsWithError;
    }

    public void setResetTotalNumberForEachTable(final boolean isResetTotalNumberForEachTable) {
        this.resetTotalNumberForEachTable = isResetTotalNumberForEachTable;
    }

}
