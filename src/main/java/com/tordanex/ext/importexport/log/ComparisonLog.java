package com.tordanex.ext.importexport.log;

import com.tordanex.context.ContextStore;
import com.tordanex.ext.importexport.common.FileHelper;
import com.tordanex.ext.importexport.log.ComparisonLogs.LOG_TYPE;
import com.tordanex.ext.report.xls.XlsBuilder;
import com.tordanex.utility.DateTime;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FileFind;
import com.tordanex.utility.FileUtil;
import com.tordanex.utility.StringUtil;

import java.util.Map;

/**
 * Log of the records of one table, written as a spreadsheet or CSV file.
 *
 *
 */
public class ComparisonLog extends XlsBuilder {

    /**
     * Form file name.
     */
    private String fileName = "";

    /**
     * Table name to include in the file name.
     */
    private final String tableName;

    /**
     * Total records in the file.
     */
    private int counter;

    /**
     * Entry type.
     */
    private final LOG_TYPE type;

    /**
     * Output format.
     */
    private final FileFormatType format;

    /**
     * Path to form the file name.
     */
    private String path;

    /**
     * Item id to include into the log path.
     */
    private final String itemId;

    /**
     * Constant: log messages.
     */
    private static final String[] logMessages = { "".intern(), "".intern(), "".intern(),
            "".intern(), "".intern(), "".intern() };

    /**
     * Constructor with parameters. The file name is composed from the user name, table name, log
     * type and format; an existing file with that name is deleted.
     * @param tableName - table name for the comparison file.
     * @param recordType - type of the record.
     * @param fileType - type of the file.
     * @param title - title of the file to place in the first row.
     * @param itemId - item id to include into the log path.
     */
    public ComparisonLog(final String tableName, final LOG_TYPE recordType,
            final FileFormatType fileType, final String title, final String itemId) {
        this.type = recordType;
        this.format = fileType;
        this.tableName = tableName;
        this.itemId = itemId;

        composeFileName(this.path, itemId);
        this.counter = 0;
        if (FileFind.fileExists(this.fileName)) {
            FileUtil.deleteFile(this.fileName);
        }
        writeTitle(title);
    }

    /**
     * Form file name.
     * @param aPath - related to log type path to save file into.
     * @param id - item id to include into the log path.
     */
    private void composeFileName(final String aPath, final String id) {
        final String filePath = getPath(aPath, id);
        final String name = ContextStore.get().getUser().getName() + '-' + this.tableName + '-'
                + this.type.toString() + '.' + this.format.toString();
        setFileName(FileHelper.composeFullFileName(filePath,
            name.toLowerCase(ContextStore.get().getLocale())));
    }

    /**
     * Compose path to save files into.
     * @param aPath - relative path for the file.
     * @param id - item id to include into the log path.
     * @return - full path according to the configuration.
     */
    private String getPath(final String aPath, final String id) {
        String filePath = LogPath.getPath(this.path, id);
        if (StringUtil.notNullOrEmpty(aPath)) {
            filePath = LogPath.getPath(aPath, id);
        }
        return filePath;
    }

    /**
     * Write file title for supported file types.
     * @param logTitle - title of the file to place in the first row.
     */
    private void writeTitle(final String logTitle) {
        if (this.format.equals(FileFormatType.XLS) || this.format.equals(FileFormatType.XLSX)) {
            String title = logTitle;
            if (!StringUtil.notNullOrEmpty(title)) {
                title = logMessages[5] + this.type.toString() + logMessages[4];
            }
            title = title + logMessages[3] + DateTime.now() + "";
            writeTitle(0, 0, title);
        }
    }

    /**
     * Write data to the file.
     * @param row - data row.
     * @param se - system exception.
     */
    public void write(final Map<String, Object> row, final ExceptionBase se) {
        if (row == null) {
            return;
        }
        if (row.isEmpty()) {
            return;
        }
        if (this.counter < 1) {
            writeFieldNames(row);
        }

        writeContent(row, se);

        if (this.format.equals(FileFormatType.CSV)) {
            writeRecordCounterTitle();
        }

    }

    /**
     * Write number of entries to the log.
     */
    private void writeRecordCounterTitle() {
        if (this.type.compareTo(LOG_TYPE.ERROR) == 0) {
            if (this.counter == 1) {
                writeTitle(1, 0, "" + this.counter + logMessages[2]);
            } else {
                writeTitle(1, 0, "" + this.counter + logMessages[1]);
            }
        } else {
            writeTitle(1, 0, "" + this.counter + logMessages[0] + this.type.toString());
        }
    }

    /**
     * Write data row to the comparison table.
     * @param row - data row.
     * @param se - system exception to report to the log.
     */
    private void writeContent(final Map<String, Object> row, final ExceptionBase se) {
        String errorMessage = "";
        if (se != null) {
            errorMessage = composeErrorMessage(se);
        }
        if (getLastRowIndex() < 1) {
            writeToEmptyLog(row, errorMessage);
            return;
        }
        if (se != null) {
            final String exceptionFormat = '#' + errorMessage;
            writeTitle(getLastRowIndex() + 1, 0, exceptionFormat);
        }
        importRowData(getLastRowIndex() + 1, row.values().toArray());
        this.counter++;
    }

    /**
     * Write comparison data to the empty comparison log.
     * @param row - record field values as it exists in the database.
     * @param errorMessage - error message details.
     */
    private void writeToEmptyLog(final Map<String, Object> row, final String errorMessage) {
        String exceptionText;

        if (StringUtil.notNullOrEmpty(errorMessage)) {
            exceptionText = '#' + errorMessage;
            writeTitle(2, 0, exceptionText);
            importRowData(3, row.values().toArray());
        } else {
            importRowData(2, row.values().toArray());
            this.counter++;
            return;
        }
        this.counter++;
    }

    /**
     * Write data row to the comparison table.
     * @param row - data row.
     */
    public void write(final Map<String, Object> row) {
        write(row, null);
    }

    /**
     * Compose exception message with parameters values.
     * @param se - system exception to compose the error message for.
     * @return composed message
     */
    private String composeErrorMessage(final ExceptionBase se) {
        String msg = se.getPattern();
        if (msg == null) {
            msg = se.getOperation();
        }
        int i = 0;
        while (msg != null && i < se.getArgs().length) {
            msg = msg.replace(StringUtil.toString('{') + i + '}', StringUtil.toString('{')
                    + se.getArgs()[i] + '}');
            i++;
        }
        return msg;
    }

    /**
     * Write the field names row; its first cell is prefixed with #table_name.
     * @param row - data row.
     */
    private void writeFieldNames(final Map<String, Object> row) {

        if (this.format.equals(FileFormatType.XLS) || this.format.equals(FileFormatType.XLSX)) {
            writeCellTitles(getLastRowIndex() + 1, row.keySet().toArray());
            writeCellDataAsText(getLastRowIndex(), 0,
                '#' + this.tableName + '.' + getCellData(getLastRowIndex(), 0), true);
        } else {
            writeCellTitles(0, row.keySet().toArray());
            writeCellDataAsText(0, 0, '#' + this.tableName + '.' + getCellData(0, 0), true);
        }
    }

    /**
     * Set file name.
     * @param value - file name
     */
    private void setFileName(final String value) {
        this.fileName = value;
    }

    /**
     * Get type of the log file.
     * @return the type.
     */
    public LOG_TYPE getType() {
        return this.type;
    }

    /**
     * Get file format.
     * @return the format.
     */
    public FileFormatType getFormat() {
        return this.format;
    }

    /**
     * Get the table name.
     * @return the tableName.
     */
    public String getTableName() {
        return this.tableName;
    }

    /**
     * Save file to the disk.
     */
    public void save() {
        super.save(this.fileName);
    }

    /**
     * Set log path; the file name is composed again under it.
     * @param aPath - the path to set.
     */
    public void setPath(final String aPath) {
        this.path = aPath;
        composeFileName(aPath, this.itemId);
    }

    /**
     * Get the log path.
     * @return the path
     */
    public String getPath() {
        return this.path;
    }

    /**
     * Get the counter.
     * @return the counter.
     */
    public int getCounter() {
        return this.counter;
    }

    /**
     * Get the fileName.
     * @return the fileName.
     */
    public String getFileName() {
        return this.fileName;
    }

    /**
     * Get the file name only - without path.
     * @return the fileName.
     */
    public String getNameOnly() {
        return FileUtil.getName(this.fileName);
    }
}
