package com.tordanex.ext.importexport.exporter;

import com.tordanex.datasource.restriction.Restrictions;
import com.tordanex.db.RestrictionSqlBase;
import com.tordanex.ext.report.xls.XlsBuilder;
import com.tordanex.jobmanager.JobStatus;
import com.tordanex.utility.ExceptionBase;

import java.io.OutputStream;
import java.util.List;

public interface DatabaseExporter {

    /**
     * Base on <code>fileName</code> type, export to various data file formats, such as xlsx, xls
     * and csv.
     * 
     * @param filePath Export file path, specifies the data format by file extension.
     * @param tableName From table name, it can be a view.
     * @param fieldNames From field name list.
     * @param restrictions SQL restrictions.
     * @param titleLines Title written into the file.
     * @param exportDocument whether export Document or not.
     */
    void exportData(String filePath, String tableName, List<String> fieldNames,
            List<RestrictionSqlBase.Immutable> restrictions, String titleLines, boolean exportDocument)
            throws ExceptionBase;

    /**
     * 
     * Base on <code>XlsBuilder.FileFormatType</code> type, export to various data file formats,
     * such as xlsx, xls and csv.
     * 
     * @param tableName From table name, it can be a view.
     * @param fieldNames From field name list.
     * @param restrictions SQL restrictions.
     * @param titleLines Title written into the file.
     * @param type XlsBuilder.FileFormatType, save the file format to XlsBuilder.FileFormatType
     *            enumeration.
     * @param exportDocument whether export Document or not.
     * @return OutputStream.
     */
    OutputStream exportData(String tableName, List<String> fieldNames,
            List<RestrictionSqlBase.Immutable> restrictions, String titleLines, XlsBuilder.FileFormatType type,
            boolean exportDocument) throws ExceptionBase;

    void setProtectedFields(List<String> protectedFields);

    List<String> getProtectedFields();

    JobStatus getJobStatus();

    void setJobStatus(JobStatus jobStatus);

    void onInitJobStatus(String status, String message, String parameters);

    void setDataSourceRestrictions(List<Restrictions.Restriction> dataSourceRestrictions);

    /**
     * @return Number of records exported.
     */
    long nRecordsExported();

    /**
     * Reset count of records exported.
     */
    void resetCounters();
}
