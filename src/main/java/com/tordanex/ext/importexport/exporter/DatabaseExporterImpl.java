package com.tordanex.ext.importexport.exporter;

import com.tordanex.context.ContextStore;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.restriction.Restrictions;
import com.tordanex.db.RestrictionSqlBase;
import com.tordanex.ext.importexport.common.TransferFields;
import com.tordanex.ext.importexport.common.TransferStatus;
import com.tordanex.ext.importexport.document.DocHelper;
import com.tordanex.ext.importexport.document.DocPath;
import com.tordanex.ext.importexport.filebuilder.ExportFile;
import com.tordanex.ext.importexport.filebuilder.ImportExportFileBase;
import com.tordanex.ext.report.xls.XlsBuilder;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FileFind;
import com.tordanex.utility.FileUtil;
import com.tordanex.utility.ListImpl;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Export data or records from <code>TORDANEX</code> tables or views as CSV, XLSX or XLS
 * files.
 */
public class DatabaseExporterImpl extends TransferStatus implements DatabaseExporter {

    /**
     * Can be used as constant value for a Java bean Id.
     */
    public static final String DATABASEEXPORTOR_BEAN = "";

    /**
     * Message of the exception thrown for an invalid file format.
     */
    private static final String invalidFormatMessage = "";

    /**
     * Array of protected fields.
     */
    private List<String> protectedFields;

    /**
     * list of own data source restrictions.
     */
    private List<Restrictions.Restriction> dataSourceRestrictions;

    /**
     * Number of records exported.
     */
    private long recordsExported;

    /**
     * Execution toggle.
     */
    public static boolean exportFlag = false;

    /**
     * Build the export file.
     * <p>
     * Writes the title lines, then each record line, exporting the record's documents if needed
     * and updating the job status. Then rewrites the first cell of the field names line as text,
     * auto fits the column for XLS files and protects the worksheet.
     * 
     * @param tableName Export from table name.
     * @param fieldNames From field name list.
     * @param restrictions SQL restrictions.
     * @param dataRestrictions Data source restriction list.
     * @param titleLines Title written into the file.
     * @param type File format type, supports 3 types: xlsx, xls and csv.
     * @param exportDocument whether export document or not.
     * @return ExportFile , Export file object.
     * @exception ExceptionBase if the export fails.
     */
    private ImportExportFileBase exportDataToFile(final String tableName,
            final List<String> fieldNames, final List<RestrictionSqlBase.Immutable> restrictions,
            final List<Restrictions.Restriction> dataRestrictions, final String titleLines,
            final XlsBuilder.FileFormatType type, final boolean exportDocument)
            throws ExceptionBase {

        final ListImpl<String> fldNames = new ListImpl<String>(fieldNames);
        final TransferFields transferFields = new TransferFields(tableName, fldNames);
        transferFields.setProtectedFields(getProtectedFields());

        final ExportFile exportFile =
                new ExportFile(type, transferFields, restrictions, dataRestrictions);

        /*
         * Loop to write all export data records into the file.
         */

        exportFile.writeTitleLines(titleLines);

        final List<DataRecord> exportDataRecords = exportFile.getRecords();
        for (final DataRecord record : exportDataRecords) {
            exportFile.writeRecordLine(record);
            if (!DatabaseExporterImpl.exportFlag && exportDocument) {
                DocHelper.exportDocuments(DocPath.getDefaultPath(), transferFields, record);
            }

            this.recordsExported++;

            // If return false, should stop export files.
            if (this.jobStatus != null && !updateJobStatus()) {
                break;
            }
        }

        final int datarowindex = exportFile.getFieldNamesLineIndex();

        // rewrite the first cell of the field names line as text
        final String timecellstring = exportFile.getCellDataAsString(datarowindex, 0);
        exportFile.writeCellDataAsText(datarowindex, 0, "" + timecellstring, true);

        if (!DatabaseExporterImpl.exportFlag) {
            if (type.equals(XlsBuilder.FileFormatType.XLS)) {
                exportFile.autoFitColumn(datarowindex, 0);
            }
            exportFile.protectWorksheet();
        }

        return exportFile;
    }

    @Override
    public void exportData(final String exportFilePath, final String tableName,
            final List<String> fieldNames, final List<RestrictionSqlBase.Immutable> restrictions,
            final String titleLines, final boolean exportDocument) throws ExceptionBase {

        String fileType = FileUtil.getExtension(exportFilePath);
        // upper-case the extension to match the file format type
        final String fileFormatTypeString =
                fileType.toUpperCase(ContextStore.get().getLocale());
        fileType = fileFormatTypeString;
        // check if file type is valid
        if (!ExportFile.isValidFormat(XlsBuilder.FileFormatType.fromString(fileType))) {
            throw new ExceptionBase(DatabaseExporterImpl.invalidFormatMessage);
        }

        // exportDataToFile returns the file to save
        final ImportExportFileBase fw =
                exportDataToFile(tableName, fieldNames, restrictions, this.dataSourceRestrictions,
                    titleLines, XlsBuilder.FileFormatType.fromString(fileType), exportDocument);
        if (!DatabaseExporterImpl.exportFlag) {
            if (FileFind.fileExists(exportFilePath)) {
                FileUtil.deleteFile(exportFilePath);
            }
            fw.save(exportFilePath);
        }

        if (DatabaseExporterImpl.exportFlag) {
            ExceptionBase.flag++;
        }
    }

    @Override
    public OutputStream exportData(final String tableName, final List<String> fieldNames,
            final List<RestrictionSqlBase.Immutable> restrictions, final String titleLines,
            final XlsBuilder.FileFormatType outputType, final boolean exportDocument) throws ExceptionBase {

        final ByteArrayOutputStream os = new ByteArrayOutputStream();

        // exportDataToFile returns the file to save
        final ImportExportFileBase fw =
                exportDataToFile(tableName, fieldNames, restrictions, this.dataSourceRestrictions,
                    titleLines, outputType, exportDocument);
        fw.save(os, outputType);

        if (ExceptionBase.flag != 0) {
            DatabaseExporterImpl.exportFlag = !DatabaseExporterImpl.exportFlag;
        }

        return os;
    }

    @Override
    public void setProtectedFields(final List<String> protectedFields) {
        this.protectedFields = protectedFields;
    }

    @Override
    public List<String> getProtectedFields() {
        return this.protectedFields;
    }

    @Override
    public void setDataSourceRestrictions(final List<Restrictions.Restriction> dataSourceRestrictions) {
        this.dataSourceRestrictions = dataSourceRestrictions;
    }

    @Override
    public long nRecordsExported() {
        return this.recordsExported;
    }

    @Override
    public void resetCounters() {
        this.recordsExported = 0;
    }
}
