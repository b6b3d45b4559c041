package com.tordanex.ext.report.docx;

import com.tordanex.context.Context;
import com.tordanex.ext.report.ReportUtility;
import com.tordanex.jobmanager.JobStatus;
import com.tordanex.model.view.report.ReportDef;
import com.tordanex.model.view.report.ReportPropertiesDef;
import com.tordanex.model.view.report.panel.DrawingPanelDef;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FileUtil;
import com.tordanex.utility.StringUtil;
import com.aspose.words.Document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * <p>
 * Contains generic data members and methods related to the Docx report.
 * <p>
 */
public class Report extends DocxTemplate {

    /**
     * Logger for the class.
     */
    public final Category logger = Logger.getLogger(getClass());

    /**
     * Right alignment.
     */
    public static final String RIGHTALIGN = "";

    /**
     * Wrapping character.
     */
    public static final String BARCODEWRAPCHARACTER = "";

    private final List<Document> partialFileDocuments = new ArrayList<Document>();

    private final List<String> partialFileNames = new ArrayList<String>();

    /**
     * Docx document.
     */
    private Document document;

    /**
     * Number of records written.
     */
    private int nRecordsWritten = 0;

    /**
     * filename
     */
    private String filename;

    private String fileFullName;

    private String filenameBase;

    /**
     * isFileBreak
     */
    private boolean isFileBreak = false;

    /**
     * Defines how many records can be written to a Word document.
     */
    private int maxRecordsPerFile = 2500;

    /**
     * record limitation.
     * <p>
     * Maximum number of records to be supported for the executed report.
     * <p>
     */
    private int recordLimit = 0;

    /**
     * JobStatus object of the executed report.
     * <p>
     */
    private JobStatus jobStatus;

    /**
     * Defines report restrictions that will be applied when data source will be retrieved.
     */
    private Map<String, Object> restrictions = new HashMap<String, Object>();

    /**
     * Defines printable report restrictions.
     */
    private List<Map<String, Object>> printableRestriction = null;

    /**
     * Parameter indicating should or not restrictions list be printed in the report.
     */
    private boolean printRestriction = false;

    /**
     * Defines report parameters that will be applied for report.
     */
    private Map<String, Object> patameters = new HashMap<String, Object>();

    /**
     * Report output file type.
     */
    private DocxUtility.OutputFileType outputFileType;

    private ReportPropertiesDef.Orientation orientation;

    /**
     * Prefixes of the info log messages.
     */
    private static final String[] LOG_MESSAGES = { "", "", "" };

    /**
     * Sets up the view file path and the title from the report definition, then initializes the
     * report. For drawing reports the number of records per file is the number of drawings per
     * file.
     *
     * @param context Application context.
     * @param reportDef Current report definition: bind panels and datasource.
     * @param fileName Name of a file; can be empty.
     * @throws ExceptionBase
     */
    public void init(final Context context, final ReportDef reportDef, final String fileName) throws ExceptionBase {
        final String viewFilePath = reportDef.getAbsoluteFilePath();

        if (StringUtil.notNullOrEmpty(viewFilePath)) {
            final int end = viewFilePath.lastIndexOf('/');
            setViewFilePath(viewFilePath.substring(0, end + 1));
        }

        // if report title has not been set up previously, use the report definition title.
        if (StringUtil.isNullOrEmpty(this.getTitle()) && reportDef.getTitle() != null) {
            setTitle(reportDef.getTitle().toString());
        }
        final ReportPropertiesDef reportPropDef = reportDef.getReportPropertiesDef();
        this.init(context, reportPropDef, this.getTitle(), fileName);

        // drawing reports split output files by the number of drawings per file
        if (!(reportDef.getPanelDefs().get(0) instanceof DrawingPanelDef)) {
            return;
        }
        this.maxRecordsPerFile = reportPropDef.getDrawingsPerFile();

    }

    /**
     * Initializes context, title, output file type and file name, creates the document from the
     * document template and initializes the Job Status object.
     *
     * @param context Application context.
     * @param reportPropertiesDef Report definition properties.
     * @param reportTitle Title of a report.
     * @param fileName Name of a file; can be empty.
     * @throws ExceptionBase
     */
    public void init(final Context context, final ReportPropertiesDef reportPropertiesDef, final String reportTitle,
            final String fileName) throws ExceptionBase {

        setContext(context);
        this.setTitle(reportTitle);

        if (this.getOutputFileType() == null) {
            this.setOutputFileType(reportPropertiesDef.getOutputFileType());
        }

        // load the DOCX library license
        DocxUtility.loadDocxLibraryLicense();

        setUpFilename(fileName);

        this.maxRecordsPerFile = reportPropertiesDef.getRecordsPerReportFile();

        createDocumentTemplate(reportPropertiesDef);

        this.document = DocxUtility.createDocument(getDocumentTemplate());

        initJobStatus();

    }

    /**
     * Puts page orientation and page size to the page builder.
     *
     * @param pageBuilder the page builder.
     * @param reportPropertiesDef report properties containing orientation and page size.
     * @throws ExceptionBase
     */
    @Override
    public void processPageProperties(final DocxPageBuilder pageBuilder, final ReportPropertiesDef reportPropertiesDef)
            throws ExceptionBase {
       pageBuilder.startPageSetting();
       
       ReportPropertiesDef.Orientation orientation = getOrientation();

       if (orientation != null) {
           pageBuilder.setPageOrientation(this.getOrientation().toString());
       } else if (reportPropertiesDef.getOrientation() != null) {
           pageBuilder.setPageOrientation(reportPropertiesDef.getOrientation().toString());
       }
       
       if (reportPropertiesDef.getPageSize() != null) {
           pageBuilder.setPageSize(reportPropertiesDef.getPageSize().getWidth(), reportPropertiesDef.getPageSize().getHeight());
       }
       
       pageBuilder.endPageSetting();
    }

    /**
     * This function will set the file name and file full name.
     *
     * @param fileName
     */
    private void setUpFilename(final String fileName) {

        if (this.getTitle() != null) {
            filenameBase = FileUtil.returnValidFileName(ReportUtility.getUTF8EncodedValue(this.getTitle()));
        }
        if (StringUtil.notNullOrEmpty(fileName)) {
            // The filename is passed from out to set up
            this.filename = fileName;
            this.fileFullName = createFullFileName(this.filename);
            FileUtil.deleteFile(this.fileFullName);
        } else {
            if (!StringUtil.notNullOrEmpty(this.filename)) {
                this.filename = createFileName(false);
            }
            this.fileFullName = createFullFileName(this.filename);
            // Make sure the file does not exist
            FileUtil.deleteFile(this.fileFullName);
        }
    }

    /**
     * Finalizes Word Report:
     * <ul>
     * <li>Merges partial documents, if any;</li>
     * <li>Saves the document in the report files store;</li>
     * <li>Finalizes Job Status object</li>
     * </ul>
     */
    public void finalizeOutputFile() throws ExceptionBase {
        try {
            Document dOutput = getDocument();

            if (partialFileDocuments.size() > 0) {
                this.partialFileDocuments.add(dOutput);
                dOutput = DocxUtility.mergeDocuments(this.partialFileDocuments);
            }

            final String reportFilesAbsolutePath = ReportUtility.getReportFilesStorePath(this.getContext());

            DocxUtility.saveDocument(dOutput, fileFullName, reportFilesAbsolutePath, this.getOutputFileType());

            finalizeJobStatus(true);

            if (this.logger.isInfoEnabled()) {
                this.logger.info(LOG_MESSAGES[1] + this.filename);
                this.logger.info(LOG_MESSAGES[0] + this.nRecordsWritten + "");
            }
        } catch (ExceptionBase e) {
            finalizeJobStatus(false);
            throw e;
        }
    }

    public void initJobStatus() {
        if (this.jobStatus != null) {
            final JobStatus.JobResult jobResult =
                    new JobStatus.JobResult(this.getTitle(), this.getFilename(),
                        this.getFileURL(this.getFilename()));

            // set result
            this.jobStatus.setResult(jobResult);

            // set total number
            int totalNum = 1;

            setJobStatusTotalNumber(totalNum);
        }
    }

    /**
     * Finalizes Job Status object elements: status code and current number.
     *
     * @param incrementCounter true if the job finished, false if it failed.
     */
    public void finalizeJobStatus(final boolean incrementCounter) {
        if (this.jobStatus != null) {
            if (incrementCounter) {
                if (this.jobStatus.isStopRequested()) {
                    this.jobStatus.setCode(6);

                } else {
                    incrementJobStatusCurrentNumber();

                    this.jobStatus.setCode(3);
                }
            } else {
                this.jobStatus.setCode(8);
            }
        }
    }

    /**
     * Checks if the number of written records reached a multiple of the number of records allowed
     * per file; if so, the current document is saved and a new output file is begun.
     */

    public void checkPartialFileBreak() {

        if (this.nRecordsWritten / this.maxRecordsPerFile < 1) {
            return;
        }
        if (this.nRecordsWritten % this.maxRecordsPerFile != 0) {
            return;
        }

        beginNewOutputFile();
        setFileBreak(true);

    }

    /**
     * Saves the current document as a partial report file and creates a new document.
     */
    public void beginNewOutputFile() throws ExceptionBase {

        if (this.logger.isInfoEnabled()) {
            logger.info(LOG_MESSAGES[2] + this.nRecordsWritten + "");
        }

        final Document dOutput = this.getDocument();

        final String reportFileName = createFileName(true);

        final String fileFullName = this.createFullFileName(reportFileName);

        final String reportFilesAbsolutePath = ReportUtility.getReportFilesStorePath(this.getContext());

        DocxUtility.saveDocument(dOutput, fileFullName, reportFilesAbsolutePath, this.getOutputFileType());

        this.partialFileNames.add(fileFullName);

        addPartialResult2JobStatus(reportFileName);

        this.addPartialFileDocument(dOutput);

        this.document = DocxUtility.createDocument(getDocumentTemplate());

    }

    // ------------------------ Getter & Setters -----------------------//

    /**
     * @return the jobStatus
     */
    public JobStatus getJobStatus() {
        return this.jobStatus;
    }

    /**
     * @param jobStatus the jobStatus to set
     */
    public void setJobStatus(final JobStatus jobStatus) {
        this.jobStatus = jobStatus;
    }

    /**
     * @param recordsLimit the recordLimit to set
     */
    public void setRecordLimit(final int recordsLimit) {
        this.recordLimit = recordsLimit;
    }

    /**
     * @return the recordLimit
     */
    public int getRecordLimit() {
        return this.recordLimit;
    }

    /**
     * Sets report restrictions that will be applied when data source will be retrieved.
     *
     * @param restrictions Map containing the report restrictions for the report data source.
     */
    public void setRestrictions(final Map<String, Object> restrictions) {
        this.restrictions = restrictions;
    }

    /**
     * Retrieves report restrictions that will be applied when data source will be retrieved.
     *
     * @return Map defining the report restrictions for the report data source.
     */
    public Map<String, Object> getRestrictions() {
        return this.restrictions;
    }

    /**
     * Retrieves a given report restriction that will be applied when data source will be
     * retrieved.
     *
     * @param key key used to retrieve the restriction from the restriction list
     * @return Retrieves a string containing a given report restriction.
     */
    public String getRestriction(final String key) {
        if (this.restrictions.get(key) == null) {
            return null;
        } else {
            return this.restrictions.get(key).toString();
        }
    }

    /**
     * Sets printable report restrictions.
     *
     * @param printableRestriction list containing the report restrictions for the report
     *            data source.
     */
    public void setPrintableRestriction(final List<Map<String, Object>> printableRestriction) {
        this.printableRestriction = printableRestriction;
    }

    /**
     * Retrieves printable report restrictions.
     *
     * @return list defining the report restrictions for the report data source.
     */
    public List<Map<String, Object>> getPrintableRestriction() {
        return this.printableRestriction;
    }

    /**
     * Sets print report restrictions flag.
     *
     * @param printRestriction Parameter indicating should or not restrictions list be printed in the
     *            report.
     */
    public void setPrintRestriction(final boolean printRestriction) {
        this.printRestriction = printRestriction;
    }

    /**
     * Retrieves a flag indicating if report restrictions should be printed.
     *
     * @return boolean true/false if restrictions should or should not be printed.
     */
    public boolean isPrintRestriction() {
        return this.printRestriction;
    }

    /**
     * Sets report parameters.
     *
     * @param patameters map of parameters for the report data source.
     */
    public void setPatameters(final Map<String, Object> patameters) {
        this.patameters = patameters;
    }

    /**
     * Retrieves report parameters.
     *
     * @return Map defining report parameters for the report data source.
     */
    public Map<String, Object> getPatameters() {
        return this.patameters;
    }

    /**
     *  Sets a flag indicating if a report has been divided into two or more physical files.
     *
     * @param isFileBreak the isFileBreak to set
     */
    public void setFileBreak(final boolean isFileBreak) {
        this.isFileBreak = isFileBreak;
    }

    /**
     * Retrieves a flag indicating if a report has been divided on more than one file.
     *
     * @return the isFileBreak
     */
    public boolean isFileBreak() {
        return this.isFileBreak;
    }

    /**
     * @return the path + filename
     */
    public String getFileFullName() {
        return this.fileFullName;
    }


    /**
     * Sets output file type of the report.
     * @param outputFileType The report output file type to set.
     */
    public void setOutputFileType(final DocxUtility.OutputFileType outputFileType) {
        this.outputFileType = outputFileType;
    }

    /**
     * @return Report output file type.
     */
    public DocxUtility.OutputFileType getOutputFileType() {
        return this.outputFileType;
    }

    /**
     * Sets file name of the report to be exported.
     * @param filename default name.
     */
    public void setFilename(final String filename) {
        this.filename = filename;
    }

    /**
     * @return file name of the exported report.
     */
    public String getFilename() {
        return this.filename;
    }

    /**
     * Adds partial file document.
     *
     * @param partialDocumentDocument the partial document
     */
    public void addPartialFileDocument(final Document partialDocumentDocument) {
        this.partialFileDocuments.add(partialDocumentDocument);
    }

    /**
     * @return the document
     */
    public Document getDocument() {
        return this.document;
    }

    /**
     * @return the nRecordsWritten
     */
    public int getNRecordsWritten() {
        return this.nRecordsWritten;
    }

    /**
     * Increases the number of records written.
     */
    public void incrementNRecordsWritten() {
        this.nRecordsWritten = this.nRecordsWritten + 1;
    }

    /**
     * @return true if job has stop requested, false otherwise.
     */
    public boolean beCancelled() {
        if (this.jobStatus == null) {
            return false;
        } else {
            return this.jobStatus.isStopRequested();
        }
    }

    /**
     * @param numOfRecords the numOfRecords to set
     */
    public void setMaxRecordsPerFile(final int numOfRecords) {
        this.maxRecordsPerFile = numOfRecords;
    }

    /**
     * @return the numOfRecords
     */
    public int getMaxRecordsPerFile() {
        return this.maxRecordsPerFile;
    }

    /**
     * Adds the partial file to the job status result.
     *
     * @param partialFileName
     */
    private void addPartialResult2JobStatus(final String partialFileName) {
        if (this.jobStatus != null) {
            final JobStatus.JobResult partialResult =
                    new JobStatus.JobResult(this.getTitle(), partialFileName, this.getFileURL(partialFileName));

            this.jobStatus.addPartialResult(partialResult);
        }
    }

    /**
     * @return this report file name
     */
    public String createFileName(final boolean includeCounter) {
        final StringBuffer fileName = new StringBuffer();
        fileName.append(filenameBase);

        if (includeCounter) {
            fileName.append('-');
            fileName.append(getNRecordsWritten());
        }

        return ReportUtility.createFileName(fileName.toString(), this.getOutputFileType().toString(), true);

    }

    /**
     * @return full path and file name of the current report
     */
    public String createFullFileName(final String fileName) {
        return ReportUtility.getReportFilesStorePath(this.getContext()) + fileName;
    }

    /**
     * @return the url to the report file
     */
    public String getFileURL(final String fileName) {
        final String perUserReportFilesPath = ReportUtility.getPerUserReportFilesPath(this.getContext());
        return ReportUtility.getFileURL(this.getContext(), perUserReportFilesPath, fileName);
    }

    // ------------------------ jobStatus methods -----------------------//

    /**
     * set the job total number.
     */
    public void setJobStatusTotalNumber(final int totalNum) {
        if (this.jobStatus == null) {
            return;
        }
        // increment available total number
        final long availableTotal = this.jobStatus.getTotalNumber();
        this.jobStatus.setTotalNumber(availableTotal + totalNum);
    }

    /**
     * increment the job current number.
     */
    public void incrementJobStatusCurrentNumber() {
        if (this.jobStatus == null) {
            return;
        }

        final long currentNum = this.jobStatus.getCurrentNumber();

        if (currentNum < this.jobStatus.getTotalNumber()) {
            this.jobStatus.setCurrentNumber(currentNum + 1);
        }
    }

    /**
     * get the job current number.
     */
    public long getJobStatusCurrentNumber() {
        long currentNum = 0;
        if (this.jobStatus == null) {
            return currentNum;
        }
        currentNum = this.jobStatus.getCurrentNumber();
        return currentNum;
    }

    /**
     * @return the partialFileNames
     */
    public List<String> getPartialReportFileNames() {
        return this.partialFileNames;
    }

    public ReportPropertiesDef.Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(ReportPropertiesDef.Orientation orientation) {
        this.orientation = orientation;
    }
}
