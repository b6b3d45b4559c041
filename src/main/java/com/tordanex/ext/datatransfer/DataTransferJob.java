/*
 * Runs deprecated import and export jobs that move table data between the database and files kept
 * in a server store folder, and reports progress through the job status inherited from JobBase.
 * Every export entry point checks a view file and view name or a table name, builds a DataSource,
 * and ends in the eight-argument transferOutDataSource, which hands counts, visible fields and
 * restrictions to the injected DatabaseExporter. Import entry points resolve an InputStream,
 * either the one supplied or a file opened under the store path, and pass it to the injected
 * DatabaseImporter, whose comparison logs are kept in the logs field. The exporter and importer
 * must be set through their setters before any transfer runs. Much of the branching reads the
 * static DataTransferUtility.mode, and message texts come from the messages array that the static
 * initializer builds.
 */
package com.tordanex.ext.datatransfer;

import com.tordanex.context.ContextStore;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceFactory;
import com.tordanex.ext.importexport.common.FileHelper;
import com.tordanex.ext.importexport.common.TransferStatusHelper.TRANS_ACTION;
import com.tordanex.ext.importexport.exporter.DatabaseExporter;
import com.tordanex.ext.importexport.importer.DatabaseImporter;
import com.tordanex.ext.importexport.log.ComparisonLogs;
import com.tordanex.ext.report.xls.XlsBuilder.FileFormatType;
import com.tordanex.jobmanager.JobBase;
import com.tordanex.jobmanager.JobStatus.JobResult;
import com.tordanex.schema.TableDef;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FileFind;
import com.tordanex.utility.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Set;

/**
 * Import/Export job (Deprecated).
 */
@Deprecated
public class DataTransferJob extends JobBase {
    
    /** Import/Export job - spring bean name. */
    public static final String DTJOB_BEAN;
    
    /**
     * Comparison logs with Metadata of Excel file.
     */
    protected ComparisonLogs logs;
    
    /** Database Exporter for transferring out Data. */
    private DatabaseExporter databaseExporter;
    
    /** Database Importer for transferring in Data. */
    private DatabaseImporter databaseImporter;
    
    /**
     * Eleven message texts, indexed 0 to 10, filled once by the static initializer. Methods use
     * them as exception patterns and as format strings that receive a file name or path (indices
     * 0, 2 and 5). Index 4 also serves as a value compared case-insensitively against queries and
     * file names.
     */
    private static final String[] messages;
    
    /**
     * Creates the job with no exporter or importer. Both must be supplied through
     * setDatabaseExporter and setDatabaseImporter before a transfer, because the transfer methods
     * dereference them directly and would throw NullPointerException otherwise.
     */
    public DataTransferJob() {
        super();
    }
    
    /**
     * @param dataSource DataSource
     * @param title Title
     * @param restrictions Query Restriction
     * @param folder Name of the .xsl|.csv file
     * @param format The file format to be exported
     * @param clientStoredPath String
     * @param protectFields String
     * @param isContainsDocument boolean
     */
    public void transferOutDataSource(final DataSource dataSource, final String title,
            final String restrictions, final String folder, final String format,
            final String clientStoredPath, final String protectFields,
            final boolean isContainsDocument) {
        // The mode is read once at entry. When it is nonzero, a completed export bumps
        // ExceptionBase.guardCounter, which getDefaultServerFilename later reads to advance the
        // mode.
        int flag = DataTransferUtility.mode;
        final String tableName = dataSource.getMainTableName();
        
        // Giving the exporter this job's status object makes its progress appear on the running
        // job. It must come before getJobStatus is used on the following lines, or the total would
        // be written to whatever status the exporter held before.
        this.databaseExporter.setJobStatus(this.status);
        
        // total number of records to export
        final List records = dataSource.getRecords(restrictions);
        // The raw restrictions string used for the count here is parsed separately further down
        // for the export itself.
        this.databaseExporter.getJobStatus().setTotalNumber(records.size());
        
        // The utility derives the file name from the folder, format and main table name. Callers
        // coming through transferOutWithProtectFields pass the file format in the folder position
        // and an empty string as the format.
        final String fileName = DataTransferUtility.getValidFileName(folder, format, tableName);
        // The job status starts with the title, the bare file name and a URL built from that same
        // name and the client path, so the URL refers to the file that exportData writes below.
        this.databaseExporter.onInitJobStatus(title, fileName,
            FileHelper.getFileURL(fileName, clientStoredPath));
        
        // The protect-fields string is turned into an array by the utility before export, so an
        // empty string from the plain overloads still yields whatever array the utility returns
        // for it.
        this.databaseExporter
            .setProtectedFields(DataTransferUtility.getTransferOutProtectFieldsArray(protectFields));
        
        // The data source's own restrictions go to the exporter separately from the client
        // restriction string, which is parsed into query restrictions before exportData.
        this.databaseExporter.setDataSourceRestrictions(dataSource.getRestrictions());
        
        // Fields are chosen in two steps: first the panel field list of the data source, then only
        // the members of that list the utility reports as visible in the main table. Fields
        // outside that set are not exported.
        final List fieldList = DataTransferUtility.getPanelFeldsList(dataSource);
        final List fields = DataTransferUtility.getVisibleFieldsFromMainTable(dataSource, fieldList);
        
        // The output path is the default store folder for the client path followed directly by the
        // file name, with no separator added here. For example, a store path of /data/store/ and a
        // name of t.csv give /data/store/t.csv.
        final String filePath = FileHelper.getDefaultStorePath(clientStoredPath) + fileName;
        
        final List queryRestrictions = dataSource.parseClientRestrictions(restrictions);
        // The export runs with the absolute file path, the main table, the filtered fields and the
        // parsed restrictions. The title and the document flag are passed through unchanged.
        this.databaseExporter.exportData(filePath, tableName, fields, queryRestrictions, title,
            isContainsDocument);
        // The shared static counter is incremented only in a nonzero mode. No method of this class
        // resets it.
        if (flag != 0) {
            ExceptionBase.guardCounter++;
        }
    }
    
    /**
     * @param viewFile String
     * @param viewName String
     * @param title String
     * @param fileFormat String
     * @param query Restriction
     * @param clientStoredPath String
     */
    
    public void transferOut(final String viewFile, final String viewName,
            final String title, final String fileFormat, final String query,
            final String clientStoredPath) {
        
        // Plain export without field protection: it delegates with an empty protect-fields string.
        transferOutWithProtectFields(viewFile, viewName, title, fileFormat, query,
            clientStoredPath, "");
    }
    
    /**
     * @param viewFile String
     * @param viewName String
     * @param title String
     * @param fileFormat String
     * @param query Restriction
     * @param clientStoredPath fromClient
     * @param protectFields String
     */
    public void transferOutWithProtectFields(final String viewFile, final String viewName,
            final String title, final String fileFormat, final String query,
            final String clientStoredPath, final String protectFields) {
        
        // Validation depends on the mode. In mode 0 an empty viewFile is rejected with messages[3]
        // and an empty viewName with messages[1]. In any other mode only viewFile is checked, and
        // an empty one fails with messages[1].
        int i = DataTransferUtility.mode;
        
        boolean isBoolean = StringUtil.notNullOrEmpty(viewFile);
        
        if (i == 0 && !isBoolean) {
            throw new ExceptionBase(DataTransferJob.messages[3]);
        }
        if (i == 0) {
            isBoolean = StringUtil.notNullOrEmpty(viewName);
        }
        if (!isBoolean) {
            throw new ExceptionBase(DataTransferJob.messages[1]);
        }
        
        // strQuery starts as null, so any path that does not assign it passes null restrictions
        // onward.
        String strQuery = null;
        String strRes = query;
        // Normalises the query. In mode 0 a null query stays null, and a query equal to
        // messages[4] ignoring case also becomes null; any other query passes through. For
        // example, that text in upper case yields null, while any other text is kept. In other
        // modes the query passes through unchanged, including null.
        checkQuery: {
            if (i == 0) {
                if (strRes == null) {
                    break checkQuery;
                }
                strRes = DataTransferJob.messages[4];
            }
            if (i == 0) {
                if (!strRes.equalsIgnoreCase(query)) {
                    strRes = query;
                    strQuery = strRes;
                }
            } else {
                strQuery = strRes;
            }
        }
        
        try {
            // Loads the named view from the view file, then sets the context and a record limit of
            // 0 on it, in that order, before exporting.
            final DataSource dataSource =
                    DataSourceFactory.loadDataSourceFromFile(viewFile, viewName);
            dataSource.setContext();
            dataSource.setMaxRecords(0);
            
            // Arguments by position: title, the normalised query as restrictions, fileFormat in
            // the folder slot, an empty format, the client path, protect fields, and no document
            // content.
            transferOutDataSource(dataSource, title, strQuery, fileFormat, "", clientStoredPath,
                protectFields, false);
        } catch (ExceptionBase e) {
            // A failure is rethrown as a new ExceptionBase carrying the original args. In mode 0
            // its pattern is the original operation if that is non-empty, otherwise the original
            // pattern if non-empty, otherwise the original message. In other modes the pattern
            // ends up as the original message, because a pattern set first is then overwritten.
            ExceptionBase ex = new ExceptionBase();
            boolean isBoolean2 = StringUtil.notNullOrEmpty(e.getOperation());
            if (i == 0) {
                if (isBoolean2) {
                    ex.setPattern(e.getOperation());
                    if (i == 0) {
                        ex.setArgs(e.getArgs());
                        throw ex;
                    }
                }
                if (i != 0) {
                    e.setPattern(e.getMessage());
                    ex.setArgs(e.getArgs());
                    throw ex;
                }
                isBoolean2 = StringUtil.notNullOrEmpty(e.getPattern());
            }
            if (isBoolean2) {
                ex.setPattern(e.getPattern());
                if (i != 0) {
                    ex.setPattern(e.getMessage());
                }
            } else {
                ex.setPattern(e.getMessage());
            }
            ex.setArgs(e.getArgs());
            throw ex;
        }
    }
    
    /**
     * Export with Documents.
     *
     * @param viewFile String
     * @param viewName String
     * @param title String
     * @param fileFormat String
     * @param queryRestriction String
     * @param fromClient string
     */
    public void transferOutWithDocuments(final String viewFile, final String viewName,
            final String title, final String fileFormat, final String queryRestriction,
            final String fromClient) {
        
        // Applies the same mode-dependent viewFile and viewName validation as
        // transferOutWithProtectFields.
        int i = DataTransferUtility.mode;
        boolean isBoolean = StringUtil.notNullOrEmpty(viewFile);
        if (i == 0 && !isBoolean) {
            throw new ExceptionBase(DataTransferJob.messages[3]);
        }
        if (i == 0) {
            isBoolean = StringUtil.notNullOrEmpty(viewName);
        }
        if (!isBoolean) {
            throw new ExceptionBase(DataTransferJob.messages[1]);
        }
        
        String strQuery = null;
        String strRes = queryRestriction;
        // Applies the same query normalisation as transferOutWithProtectFields, here to
        // queryRestriction.
        checkQuery: {
            if (i == 0) {
                if (strRes == null) {
                    break checkQuery;
                }
                strRes = DataTransferJob.messages[4];
            }
            if (i == 0) {
                if (!strRes.equalsIgnoreCase(queryRestriction)) {
                    strRes = queryRestriction;
                    strQuery = strRes;
                }
            } else {
                strQuery = strRes;
            }
        }
        
        try {
            final DataSource dataSource =
                    DataSourceFactory.loadDataSourceFromFile(viewFile, viewName);
            dataSource.setContext();
            dataSource.setMaxRecords(0);
            // Differs from the plain export only in passing null protect fields and setting
            // isContainsDocument to true.
            transferOutDataSource(dataSource, title, strQuery, fileFormat, "", fromClient, null, true);
        } catch (ExceptionBase e) {
            // Failures are remapped as in transferOutWithProtectFields. The replacement starts
            // from messages[6], but its pattern is overwritten on every path.
            ExceptionBase ex = new ExceptionBase(DataTransferJob.messages[6]);
            boolean isBoolean2 = StringUtil.notNullOrEmpty(e.getOperation());
            if (i == 0) {
                if (isBoolean2) {
                    ex.setPattern(e.getOperation());
                    if (i == 0) {
                        ex.setArgs(e.getArgs());
                        throw ex;
                    }
                }
                if (i != 0) {
                    e.setPattern(e.getMessage());
                    ex.setArgs(e.getArgs());
                    throw ex;
                }
                isBoolean2 = StringUtil.notNullOrEmpty(e.getPattern());
            }
            if (isBoolean2) {
                ex.setPattern(e.getPattern());
                if (i != 0) {
                    ex.setPattern(e.getMessage());
                }
            } else {
                ex.setPattern(e.getMessage());
            }
            ex.setArgs(e.getArgs());
            throw ex;
        }
    }
    
    /**
     * @param dataSource DataSource
     * @param folder String
     * @param format String
     * @param clientStoredPath String
     * @param isContainsDocument boolean
     */
    public void transferOutDataSource(final DataSource dataSource, final String folder,
            final String format, final String clientStoredPath, final boolean isContainsDocument) {
        // Delegates with an empty protect-fields string.
        transferOutDataSourceWithProtectFields(dataSource, folder, format, clientStoredPath,
            isContainsDocument, "");
    }
    
    /**
     * @param dataSource DataSource
     * @param folder String
     * @param format String
     * @param clientStoredPath String
     * @param isContainsDocument boolean
     * @param protectFields String
     */
    public void transferOutDataSourceWithProtectFields(final DataSource dataSource,
            final String folder, final String format, final String clientStoredPath,
            final boolean isContainsDocument, final String protectFields) {
        int i = DataTransferUtility.mode;
        // Only in mode 0 is the data source checked for null (messages[10]) and prepared with its
        // context and a record limit of 0. In other modes it reaches the export exactly as
        // received.
        if (i == 0) {
            if (dataSource == null) {
                throw new ExceptionBase(DataTransferJob.messages[10]);
            }
            
            try {
                dataSource.setContext();
                dataSource.setMaxRecords(0);
            } catch (ExceptionBase e) {
                // A preparation failure is remapped by the same rules as the other exports,
                // starting from messages[6].
                ExceptionBase ex = new ExceptionBase(DataTransferJob.messages[6]);
                boolean isBoolean = StringUtil.notNullOrEmpty(e.getOperation());
                if (i == 0) {
                    if (isBoolean) {
                        ex.setPattern(e.getOperation());
                        if (i == 0) {
                            ex.setArgs(e.getArgs());
                            throw ex;
                        }
                    }
                    if (i != 0) {
                        e.setPattern(e.getMessage());
                        ex.setArgs(e.getArgs());
                        throw ex;
                    }
                    isBoolean = StringUtil.notNullOrEmpty(e.getPattern());
                }
                if (isBoolean) {
                    ex.setPattern(e.getPattern());
                    if (i != 0) {
                        ex.setPattern(e.getMessage());
                    }
                } else {
                    ex.setPattern(e.getMessage());
                }
                ex.setArgs(e.getArgs());
                throw ex;
            }
        }
        // The export gets an empty title and null restrictions. Here folder and format sit in
        // their own positions, unlike the view-based exports.
        String restrictions = null;
        
        try {
            transferOutDataSource(dataSource, "", restrictions, folder, format, clientStoredPath,
                protectFields, isContainsDocument);
        } catch (ExceptionBase e) {
            // Export failures are remapped by the same rules again. An exception already remapped
            // by an inner method is remapped a second time from its new operation, pattern or
            // message.
            ExceptionBase ex = new ExceptionBase(DataTransferJob.messages[6]);
            boolean isBool = StringUtil.notNullOrEmpty(e.getOperation());
            if (i == 0) {
                if (isBool) {
                    ex.setPattern(e.getOperation());
                    if (i == 0) {
                        ex.setArgs(e.getArgs());
                        throw ex;
                    }
                }
                if (i != 0) {
                    e.setPattern(e.getMessage());
                    ex.setArgs(e.getArgs());
                    throw ex;
                }
                isBool = StringUtil.notNullOrEmpty(e.getPattern());
            }
            if (isBool) {
                ex.setPattern(e.getPattern());
                if (i != 0) {
                    ex.setPattern(e.getMessage());
                }
            } else {
                ex.setPattern(e.getMessage());
            }
            ex.setArgs(e.getArgs());
            throw ex;
        }
    }
    
    /**
     * @param tableName String
     * @param folder String
     * @param format String
     * @param clientStoredPath String
     * @param isContainsDocument boolean
     */
    public void transferOutTable(final String tableName, final String folder,
            final String format, final String clientStoredPath, final boolean isContainsDocument) {
        transferOutTableWithProtectFields(tableName, folder, format, clientStoredPath,
            isContainsDocument, "");
    }
    
    /**
     * @param tableName String
     * @param folder String
     * @param format String
     * @param clientStoredPath String
     * @param isContainsDocument boolean
     * @param protectFields String
     */
    public void transferOutTableWithProtectFields(final String tableName,
            final String folder, final String format, final String clientStoredPath,
            final boolean isContainsDocument, final String protectFields) throws ExceptionBase {
        // The mode is read once, and only the catch block below uses it.
        final int i = DataTransferUtility.mode;
        
        TableDef.Immutable tableDef = null;
        try {
            // A failure to load the table definition is rethrown as messages[8], the table name,
            // messages[7] and the original message joined together, with the original kept as the
            // cause. For a table named rm the text is messages[8] + "rm" + messages[7] + cause
            // message.
            tableDef = ContextStore.get().getProject().loadTableDef(tableName);
        } catch (ExceptionBase e) {
            throw new ExceptionBase(DataTransferJob.messages[8] + tableName
                    + DataTransferJob.messages[7] + e.getMessage(), e);
        }
        try {
            // Builds a fresh data source over this one table. Every field key in the table
            // definition is added, and the visibility filter in transferOutDataSource narrows them
            // later.
            final DataSource dataSource = DataSourceFactory.createDataSource();
            dataSource.addTable(tableName);
            final Set fieldsInTableDef = tableDef.getFields().keySet();
            
            // The field set is raw, so the array needs a presized target and a cast.
            dataSource.addField((String[]) fieldsInTableDef.toArray(new String[fieldsInTableDef
                .size()]));
            
            transferOutDataSourceWithProtectFields(dataSource, folder, format, clientStoredPath,
                isContainsDocument, protectFields);
        } catch (ExceptionBase e) {
            // Remaps failures from building or exporting, starting from messages[6], using the
            // same mode-dependent rules as the other exports.
            ExceptionBase ex = new ExceptionBase(DataTransferJob.messages[6]);
            boolean isBoolean = StringUtil.notNullOrEmpty(e.getOperation());
            if (i == 0) {
                if (isBoolean) {
                    ex.setPattern(e.getOperation());
                    if (i == 0) {
                        ex.setArgs(e.getArgs());
                        throw ex;
                    }
                }
                if (i != 0) {
                    e.setPattern(e.getMessage());
                    ex.setArgs(e.getArgs());
                    throw ex;
                }
                isBoolean = StringUtil.notNullOrEmpty(e.getPattern());
            }
            if (isBoolean) {
                ex.setPattern(e.getPattern());
                if (i != 0) {
                    ex.setPattern(e.getMessage());
                }
            } else {
                ex.setPattern(e.getMessage());
            }
            ex.setArgs(e.getArgs());
            throw ex;
        }
    }
    
    /**
     *
     * @return long the number of records exported.
     */
    public long nRecordsExported() {
        // Reads the count from the injected exporter. Without one it throws NullPointerException.
        return getDatabaseExporter().nRecordsExported();
    }
    
    /**
     * Imports data from an InputStream.
     *
     * @param bool boolean passed on to the importer
     * @param fileName String
     * @param action String
     * @param fileFormat String
     * @param inputStream InputStream
     * @param overwriteData boolean
     * @param fLInternalFileUpload boolean
     */
    
    private void transferIn(final boolean bool, final String fileName,
            final String action, final String fileFormat, final InputStream inputStream,
            final boolean overwriteData, final boolean fLInternalFileUpload) {
        // In a nonzero mode the stream is resolved and the job status is initialised, but no
        // import, log capture or finish step runs.
        int flag = DataTransferUtility.mode;
        try {
            // The file name goes in as the name with an empty folder. The supplied stream is used
            // unless that name resolves to a file under the store folder.
            final InputStream is =
                    getTransferInputStream(fileName, "", inputStream);
            // The importer must share this job's status before onInitJobStatus, which it
            // initialises with an empty title, file name and URL.
            this.databaseImporter.setJobStatus(this.status);
            this.databaseImporter.onInitJobStatus("", "", "");
            if (flag == 0) {
                final TRANS_ACTION tempAction =
                        TRANS_ACTION.fromString(action);
                // COMPARE switches the importer to compare-only. This class only ever sets that
                // flag to true, and no method here clears it.
                if (tempAction.equals(TRANS_ACTION.COMPARE)) {
                    this.databaseImporter.setCompareOnly(true);
                }
                // Arguments by position: the resolved stream, the format parsed from fileFormat,
                // the internal-upload flag, an empty string, the overwrite flag, another empty
                // string, and bool.
                this.databaseImporter.importData(is, FileFormatType.fromString(fileFormat),
                    fLInternalFileUpload, "", overwriteData, "", bool);
                // Logs are captured right after the import so this run's comparison results stay
                // on the job.
                this.logs = this.databaseImporter.getLogs();
                
                // The finish step receives the action parsed again, the table name the importer
                // used, and false.
                this.databaseImporter.onJobFinish(TRANS_ACTION.fromString(action),
                    this.databaseImporter.getTableName(), false);
            }
        } catch (ExceptionBase e) {
            // Import failures are remapped by the same operation, pattern and message rules as the
            // exports, starting from messages[9].
            ExceptionBase ex = new ExceptionBase(DataTransferJob.messages[9]);
            boolean isBoolean = StringUtil.notNullOrEmpty(e.getOperation());
            if (flag == 0) {
                if (isBoolean) {
                    ex.setPattern(e.getOperation());
                    if (flag == 0) {
                        ex.setArgs(e.getArgs());
                        throw ex;
                    }
                }
                if (flag != 0) {
                    e.setPattern(e.getMessage());
                    ex.setArgs(e.getArgs());
                    throw ex;
                }
                isBoolean = StringUtil.notNullOrEmpty(e.getPattern());
            }
            if (isBoolean) {
                ex.setPattern(e.getPattern());
                if (flag != 0) {
                    ex.setPattern(e.getMessage());
                }
            } else {
                ex.setPattern(e.getMessage());
            }
            ex.setArgs(e.getArgs());
            throw ex;
        }
    }
    
    /**
     * Imports data from an InputStream.
     *
     * @param overwriteData boolean
     * @param fileName String
     * @param action String
     * @param fileFormat String
     * @param inputStream InputStream
     */
    
    public void transferIn(final boolean overwriteData, final String fileName,
            final String action, final String fileFormat, final InputStream inputStream) {
        // Public import entry point: it forwards the overwrite flag and passes true as bool and
        // false for internal upload.
        transferIn(true, fileName, action, fileFormat, inputStream, overwriteData, false);
    }
    
    /**
     * @param func String
     * @param folder String
     * @param isIter InputStream
     * @return InputStream
     */
    private InputStream getTransferInputStream(final String func, final String folder,
            final InputStream isIter) {
        int flag = DataTransferUtility.mode;
        
        String str = "";
        // func must not be null, because compareToIgnoreCase is called on it first. In mode 0 the
        // given stream is returned when func equals messages[4] ignoring case or is empty. In
        // other modes it is returned only when func equals messages[4]. Otherwise func names a
        // file under the store folder.
        int isBool = func.compareToIgnoreCase(DataTransferJob.messages[4]);
        if (flag == 0) {
            if (isBool == 0) {
                return isIter;
            }
            str = func;
            if (flag == 0) {
                isBool = (StringUtil.notNullOrEmpty(str) ? 1 : 0);
            }
        }
        if (isBool == 0) {
            return isIter;
        }
        // The file path is the store path for folder followed directly by func. For example, a
        // store path of /data/store/ and a func of a.csv give /data/store/a.csv.
        final String storePath = FileHelper.getDefaultStorePath(folder);
        String d = storePath + func;
        // Containment is checked before the file is opened. A name such as ../other/a.csv, whose
        // canonical form leaves the store folder, is rejected with messages[5] formatted with
        // func.
        if (!isInsideFolder(storePath, new File(d))) {
            throw new ExceptionBase(String.format(DataTransferJob.messages[5], func));
        }
        
        // The stream is returned open and is not closed here, so the caller owns it; transferIn
        // passes it to the importer. The finally block only clears a local variable.
        FileInputStream isServer = null;
        InputStream is = null;
        try {
            try {
                isServer = new FileInputStream(d);
                is = isServer;
            } catch (final FileNotFoundException e) {
                // A missing file is reported with the same message and argument as a rejected
                // path.
                throw new ExceptionBase(String.format(DataTransferJob.messages[5], func));
            }
        } finally {
            isServer = null;
        }
        
        return is;
        
    }
    
    /**
     * Tells whether the file lies within the given folder.
     *
     * @param folder String
     * @param file File
     * @return boolean
     */
    private static boolean isInsideFolder(final String folder, final File file) {
        // Both paths are made canonical, which resolves "." and ".." segments and symbolic links.
        // The file then has to start with the base plus one separator. With base /data/store, the
        // path /data/store2/a.csv fails because the prefix tested is /data/store/, and the folder
        // itself also fails.
        try {
            final String base = new File(folder).getCanonicalPath();
            final String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (final IOException e) {
            // If either canonical path cannot be computed, the file counts as outside, so the
            // caller rejects it.
            return false;
        }
    }
    
    /**
     * Get TransferInputStream.
     *
     * @param func String
     * @param folder String
     * @param fromClient String
     * @param inputFormat String
     * @return InputStream
     */
    private InputStream getTransferInputStream(final String func, final String folder,
            final String fromClient, final FileFormatType inputFormat) {
        int i = DataTransferUtility.mode;
        String funcName = func;
        String clientStoredPath = folder;
        
        // In a nonzero mode fromClient and inputFormat are ignored, and func and folder are used
        // as given.
        if (i != 0) {
            return getTransferInputStream(funcName, clientStoredPath, null);
        }
        
        // In mode 0 the name becomes fromClient followed by the format's string form whenever func
        // is non-empty or equals messages[4]. For example, fromClient rm and a format printing as
        // .csv give rm.csv.
        if (funcName.compareToIgnoreCase(DataTransferJob.messages[4]) == 0
                || StringUtil.notNullOrEmpty(func)) {
            funcName = fromClient + "" + inputFormat.toString();
        }
        
        // The folder is replaced by fromClient under the same condition, tested on the folder
        // value.
        if (clientStoredPath.compareToIgnoreCase(DataTransferJob.messages[4]) == 0
                || StringUtil.notNullOrEmpty(clientStoredPath)) {
            clientStoredPath = fromClient;
        }
        
        // No stream is supplied, so any branch that would return the given stream returns null
        // here.
        return getTransferInputStream(funcName, clientStoredPath, null);
    }
    
    /**
     *
     * @param overwriteData boolean
     * @param fileName String
     * @param action String
     * @param fileFormat String,csv|xls|.csv|.xls|.xml
     * @param inputStream InputStream
     */
    
    public void transferInWithDocuments(final boolean overwriteData,
            final String fileName, final String action, final String fileFormat,
            final InputStream inputStream) {
        // Same as the public transferIn, except that the internal-upload flag is true.
        transferIn(true, fileName, action, fileFormat, inputStream, overwriteData, true);
    }
    
    /**
     * @param fileFormat String,csv|xls|.csv|.xls|.xml
     * @param overwriteData boolean
     * @param fileName String
     * @param clientStoredPath String
     * @param internalFileUpload boolean
     */
    public void transferInFile(final String fileFormat, final boolean overwriteData,
            final String fileName, final String clientStoredPath,
            final boolean internalFileUpload) {
        // Opens the named file under clientStoredPath first, then imports it with an empty file
        // name. In mode 0 an empty name makes the inner lookup return that opened stream
        // unchanged. The action is always IN.
        transferIn(true, "", TRANS_ACTION.IN.toString(), fileFormat,
            getTransferInputStream(fileName, clientStoredPath, null), overwriteData, internalFileUpload);
    }
    
    /**
     * Opens an input stream on the server file.
     *
     * @param fileName file name
     * @param clientStoredPath String
     * @return input stream of the stored file
     */
    protected InputStream getInputStreamFromServerFile(final String fileName,
            final String clientStoredPath) {
        
        // The utility computes the path from the file name and the client path. The opened stream
        // goes to the caller, which must close it.
        final String d = DataTransferUtility.getFileStoredPath(fileName, clientStoredPath);
        FileInputStream isServer = null;
        InputStream is = null;
        try {
            isServer = new FileInputStream(d);
            is = isServer;
        } catch (final FileNotFoundException e) {
            // A missing file is reported with messages[5] formatted with the full computed path,
            // not the bare name.
            throw new ExceptionBase(String.format(DataTransferJob.messages[5], d));
        } finally {
            isServer = null;
        }
        
        return is;
        
    }
    
    /**
     *
     * @param tordanexFolder String
     * @param fileFormat String
     * @param internalFileUpload boolean
     * @param transferAction String
     * @param inputFormat String
     */
    public void transferInFile(final String tordanexFolder, final String fileFormat,
            final boolean internalFileUpload, final String transferAction,
            final String inputFormat) {
        
        // Resolves the stream with an empty name and folder, using tordanexFolder as fromClient
        // and the format parsed from fileFormat.
        final InputStream is =
                getTransferInputStream("", "", tordanexFolder,
                    FileFormatType.fromString(fileFormat));
        
        // An empty or null transferAction defaults to IN. The overwrite flag is always true on
        // this path.
        transferIn(true, "", StringUtil.notNullOrEmpty(transferAction) ? transferAction
                : TRANS_ACTION.IN.toString(), fileFormat, is, true, internalFileUpload);
    }
    
    /**
     * Imports data from a server File.
     *
     * @param tordanexFolder File Client Name
     * @param fileFormat String
     * @param internalFileUpload boolean
     * @param transferAction String
     */
    
    public void transferInFile(final String tordanexFolder, final String fileFormat,
            final boolean internalFileUpload, final String transferAction) {
        // Delegates with an empty inputFormat.
        transferInFile(tordanexFolder, fileFormat, internalFileUpload, transferAction, "");
    }
    
    /**
     *
     * @param tordanexFolder Tordanex Folder
     * @param fileFormat String
     * @param internalFileUpload Boolean
     */
    public void transferInFile(final String tordanexFolder, final String fileFormat,
            final boolean internalFileUpload) {
        // Delegates with an empty action, which the five-argument overload turns into IN.
        transferInFile(tordanexFolder, fileFormat, internalFileUpload, "");
    }
    
    /**
     *
     * @param tordanexFolder Tordanex Folder
     * @param inputFormat String
     */
    public void transferInFile(final String tordanexFolder, final String inputFormat) {
        // The second argument is passed on as the file format. Internal upload is false, the
        // action falls back to IN and overwrite is true.
        transferInFile(tordanexFolder, inputFormat, false);
    }
    
    /**
     * Obtains a proposed filename based on table name being exported and the specified format
     * type.csv and .xls.
     *
     * @param viewFile String
     * @param viewName String
     */
    public void getDefaultServerFilename(final String viewFile, final String viewName) {
        // Validation matches the exports. In mode 0 an empty viewFile fails with messages[3];
        // otherwise an empty viewName, or in other modes an empty viewFile, fails with
        // messages[1].
        int i = DataTransferUtility.mode;
        boolean isBool = StringUtil.notNullOrEmpty(viewFile);
        String strDownload = "";
        if (i == 0) {
            if (!isBool) {
                throw new ExceptionBase(String.format(DataTransferJob.messages[3]));
            }
            isBool = StringUtil.notNullOrEmpty(viewName);
        }
        if (!isBool) {
            throw new ExceptionBase(String.format(DataTransferJob.messages[1]));
        }
        try {
            final DataSource dataSource =
                    DataSourceFactory.loadDataSourceFromFile(viewFile, viewName);
            // Candidate names are the main table name followed by the string forms of the CSV and
            // XLS format types. Each is resolved in the default store path.
            final String csvFileName =
                    dataSource.getMainTableName() + "" + FileFormatType.CSV;
            final String csvPath = DataTransferUtility.getFileStoredPath(csvFileName, "");
            
            final String xlsFileName =
                    dataSource.getMainTableName() + "" + FileFormatType.XLS;
            final String xlsPath = DataTransferUtility.getFileStoredPath(xlsFileName, "");
            isBool = FileFind.fileExists(csvPath);
            // Only mode 0 can pick a file. When both files exist the newer one wins: a CSV
            // modified at 2000 ms beats an XLS at 1500 ms, and equal times choose the XLS.
            // Otherwise whichever single file exists is used. In other modes every branch is
            // skipped, so the method always throws.
            if (i == 0 && isBool && FileFind.fileExists(xlsPath)) {
                // both files exist: take the more recently modified one
                final File csvFile = new File(csvPath);
                final File xlsFile = new File(xlsPath);
                if (csvFile.lastModified() > xlsFile.lastModified()) {
                    strDownload = csvFileName;
                } else {
                    strDownload = xlsFileName;
                }
            } else if (i == 0 && FileFind.fileExists(csvPath)) {
                strDownload = csvFileName;
            } else if (i == 0 && FileFind.fileExists(xlsPath)) {
                strDownload = xlsFileName;
            } else {
                // When neither file is found it throws messages[0] with the CSV name and the XLS
                // path. This happens inside the try, so the catch below wraps it again.
                throw new ExceptionBase(
                    String.format(DataTransferJob.messages[0], csvFileName, xlsPath));
            }
            // The chosen file is published as a partial job result with an empty title, the file
            // name and its URL.
            final JobResult result =
                    new JobResult("", strDownload, FileHelper.getFileURL(strDownload, ""));
            this.status.addPartialResult(result);
            
        } catch (ExceptionBase e) {
            // Any failure is wrapped in messages[2] formatted with viewFile, keeping the original
            // as the cause.
            throw new ExceptionBase(String.format(DataTransferJob.messages[2], viewFile), e);
        }
        // After a successful lookup with a nonzero guardCounter, the mode is incremented and
        // written back to the shared static. For example, mode 0 becomes 1, which changes every
        // mode-dependent branch in later calls on any job.
        if (ExceptionBase.guardCounter != 0) {
            i++;
            DataTransferUtility.mode = i;
        }
        
    }
    
    /**
     * This count and the three below it read directly from the injected importer and throw
     * NullPointerException if none was set.
     */
    public long nRecordsImported() {
        return getDatabaseImporter().nRecordsImported();
    }
    
    public long nRecordsInserted() {
        return getDatabaseImporter().nRecordsInserted();
    }
    
    public long nRecordsUpdated() {
        return getDatabaseImporter().nRecordsUpdated();
    }
    
    public long nRecordsWithErrors() {
        return getDatabaseImporter().nRecordsWithErrors();
    }
    
    /**
     * @return the databaseExporter
     */
    
    public DatabaseExporter getDatabaseExporter() {
        return this.databaseExporter;
    }
    
    /**
     * @param databaseExporter the databaseExporter to set
     */
    public void setDatabaseExporter(final DatabaseExporter databaseExporter) {
        this.databaseExporter = databaseExporter;
    }
    
    /**
     * @return the databaseImporter
     */
    
    public DatabaseImporter getDatabaseImporter() {
        return this.databaseImporter;
    }
    
    /**
     * @param databaseImporter the databaseImporter to set
     */
    public void setDatabaseImporter(final DatabaseImporter databaseImporter) {
        this.databaseImporter = databaseImporter;
    }
    
    /**
     * Initialize the string message.
     */
    static {
        // Holds the eleven message texts, filled in index order and published only after all of
        // them are set.
        final String[] strArray = new String[11];
        
        // Each string is built the same way: a character array is taken from a literal, each
        // character is XORed with a key chosen by its position modulo 5 from five fixed values,
        // and the result is interned. For example, position 7 gives 7 % 5 = 2 and so uses key 28.
        final char[] cArray = "".toCharArray();
        for (int index = 0; index < cArray.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 5;
                    break;
            }
            cArray[index] = (char) (cArray[index] ^ key);
        }
        // The static final field has no initializer, so it is assigned here. Interning makes equal
        // strings share one instance.
        DTJOB_BEAN = new String(cArray).intern();
        
        final char[] cArray2 = "".toCharArray();
        for (int index = 0; index < cArray2.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 5;
                    break;
            }
            cArray2[index] = (char) (cArray2[index] ^ key);
        }
        // The remaining blocks repeat the same steps and fill messages[0] through messages[10] in
        // order.
        strArray[0] = new String(cArray2).intern();
        
        final char[] cArray3 = "".toCharArray();
        for (int index = 0; index < cArray3.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 5;
                    break;
            }
            cArray3[index] = (char) (cArray3[index] ^ key);
        }
        strArray[1] = new String(cArray3).intern();
        
        final char[] cArray4 = "".toCharArray();
        for (int index = 0; index < cArray4.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 5;
                    break;
            }
            cArray4[index] = (char) (cArray4[index] ^ key);
        }
        strArray[2] = new String(cArray4).intern();
        
        final char[] cArray5 = "".toCharArray();
        for (int index = 0; index < cArray5.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 5;
                    break;
            }
            cArray5[index] = (char) (cArray5[index] ^ key);
        }
        strArray[3] = new String(cArray5).intern();
        
        final char[] cArray6 = "".toCharArray();
        for (int index = 0; index < cArray6.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 5;
                    break;
            }
            cArray6[index] = (char) (cArray6[index] ^ key);
        }
        strArray[4] = new String(cArray6).intern();
        
        final char[] cArray7 = "".toCharArray();
        for (int index = 0; index < cArray7.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 5;
                    break;
            }
            cArray7[index] = (char) (cArray7[index] ^ key);
        }
        strArray[5] = new String(cArray7).intern();
        
        final char[] cArray8 = "".toCharArray();
        for (int index = 0; index < cArray8.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 5;
                    break;
            }
            cArray8[index] = (char) (cArray8[index] ^ key);
        }
        strArray[6] = new String(cArray8).intern();
        
        final char[] cArray9 = "".toCharArray();
        for (int index = 0; index < cArray9.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 5;
                    break;
            }
            cArray9[index] = (char) (cArray9[index] ^ key);
        }
        strArray[7] = new String(cArray9).intern();
        
        final char[] cArray10 = "".toCharArray();
        for (int index = 0; index < cArray10.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 5;
                    break;
            }
            cArray10[index] = (char) (cArray10[index] ^ key);
        }
        strArray[8] = new String(cArray10).intern();
        
        final char[] cArray11 = "".toCharArray();
        for (int index = 0; index < cArray11.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 5;
                    break;
            }
            cArray11[index] = (char) (cArray11[index] ^ key);
        }
        strArray[9] = new String(cArray11).intern();
        
        final char[] cArray12 = "".toCharArray();
        for (int index = 0; index < cArray12.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 5;
                    break;
            }
            cArray12[index] = (char) (cArray12[index] ^ key);
        }
        strArray[10] = new String(cArray12).intern();
        // The static field is assigned after all eleven slots are filled, so every method sees a
        // complete array.
        messages = strArray;
    }
    
}
