package com.tordanex.ext.importexport.importer;

import com.tordanex.ext.importexport.common.TransferStatusHelper;
import com.tordanex.ext.importexport.log.ComparisonLogs;
import com.tordanex.ext.report.xls.XlsBuilder;
import com.tordanex.jobmanager.JobStatus;
import com.tordanex.utility.ExceptionBase;

import java.io.InputStream;

public interface DatabaseImporter {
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
    public void importData(final String fileName, final boolean isUpdate, final String docsPath,
            boolean isOverWriteDoc, final String logPath, boolean caseSensitiveFieldName)
            throws ExceptionBase;
    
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
        final boolean isUpdate, final String docsPath, boolean isOverWriteDoc,
        final String logPath, boolean caseSensitiveFieldName) throws ExceptionBase;

    /**
     * @return the jobStatus
     */
    public JobStatus getJobStatus();

    /**
     * @param jobStatus the jobStatus to set
     */
    public void setJobStatus(JobStatus jobStatus);

    /**
     * Execute this importer in compare mode only to preview the result.
     * 
     * @param isCompareOnly if compare only
     */
    public void setCompareOnly(final boolean isCompareOnly);

    /**
     * Initialize batch job status.
     * 
     * @param tableName target table for import
     * @param baseFileName file name for import
     * @param docsFolder The folder where the documents are stored.
     */
    public void onInitJobStatus(String tableName, String baseFileName, String docsFolder);

    /**
     * Finalize and update batch job status.
     * 
     * @param transType transaction action type
     * @param detail job detail
     * @param isSucccessful Is the import value successful?
     */
    public void onJobFinish(final TransferStatusHelper.TRANS_ACTION transType,
            final String detail, final boolean isSucccessful);

    public String getTableName();

    public ComparisonLogs getLogs();

    public long nRecordsImported();

    public long nRecordsInserted();

    public long nRecordsUpdated();

    public long nRecordsWithErrors();

    /**
     * Reset counters before importing a table.
     */
    public void resetCounters();

    /**
     * Set whether the job's total number is reset for each imported table.
     * 
     * @param resetTotalNumberForEachTable boolean
     */
    public void setResetTotalNumberForEachTable(boolean resetTotalNumberForEachTable);
}
