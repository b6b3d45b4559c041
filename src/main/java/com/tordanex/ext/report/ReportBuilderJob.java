/*
 * Runs report jobs that turn data sources, views and chart images into spreadsheet or document
 * files, and also returns a highlighted drawing as base64 text. Each public entry point first
 * replaces arguments that match the first lookup-table entry (case-insensitive) with null or an
 * empty title. It then builds either a data set or a Report object and hands it to an XLS builder
 * or a PaginatedReportsBuilder. The XLS and chart paths report progress on the inherited status
 * object and, on failure, set a code and rethrow as ExceptionBase. The helper setPrintRestriction
 * is shared by the chart, view and data-source document paths; it copies print and SQL restriction
 * options from a parameter map onto a Report.
 */
package com.tordanex.ext.report;

import com.tordanex.config.RecordLimits;
import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceFactory;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.data.DataSet;
import com.tordanex.eventhandler.DataSourceService;
import com.tordanex.eventhandler.EventHandlerBase;
import com.tordanex.ext.drawing.highlight.HighLightUtilities;
import com.tordanex.ext.drawing.highlight.HighlightImageService;
import com.tordanex.ext.drawing.highlight.HighlightedImageResult;
import com.tordanex.ext.drawing.highlight.drawing.HighlightImageFormat;
import com.tordanex.ext.report.docx.DocxUtility;
import com.tordanex.ext.report.docx.PanelBuilderFactoryImpl;
import com.tordanex.ext.report.docx.Report;
import com.tordanex.ext.report.xls.CrossTab1DBuilder;
import com.tordanex.ext.report.xls.GridBuilder;
import com.tordanex.jobmanager.EventHandlerContext;
import com.tordanex.jobmanager.JobBase;
import com.tordanex.jobmanager.JobStatus;
import com.tordanex.model.controls.DataSetType;
import com.tordanex.model.view.datasource.processor.DataSourceUnitsConverter;
import com.tordanex.model.view.form.processor.AnalysisViewDefGenerator;
import com.tordanex.model.view.report.ReportPropertiesDef;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Job whose public methods each produce one output, reading the request context from ContextStore
 * and writing progress and results to the inherited status field.
 */
public class ReportBuilderJob extends JobBase {

    /**
     * Built once at class load through decode, and read only by index. Entry 0 is the sentinel
     * compared against incoming arguments; entries 1, 2, 6, 7, 8 and 11 are error message
     * templates; entries 3, 4, 5, 9, 10, 12 and 13 are parameter-map keys; entries 14 to 19 are
     * request or response parameter names.
     */
    private static final String[] lookupStrings = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /** Reverses the XOR encoding of the string table. */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            // The key cycles through five constants by position modulo 5, so characters 0, 5 and
            // 10 share one key; because XOR is its own inverse, applying the same key again
            // restores the input.
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the canonical instance, so equal decoded entries share one String
        // object.
        return new String(chars).intern();
    }

    /**
     * Builds a one-dimensional cross-tab spreadsheet from a grouped data set and stores the title,
     * file name and link as the job result.
     */
    public void generateCrossTabXLSReport(String fileName, String dsId, String dsType,
            String reportTitle, List<Map<String, String>> groupingFields,
            List<Map<String, Object>> valueDefs, List<Map<String, Object>> sortingFields,
            String filterFrom, String filterTo, List<Map<String, Object>> columnValues,
            String restriction, Map<String, Object> parameters) {

        try {
            // A restriction matching the sentinel becomes null, so the grouping query gets no
            // restriction; a matching title becomes an empty string instead, because the title is
            // passed on to the builder and the result.
            if (lookupStrings[0].equalsIgnoreCase(restriction)) {
                restriction = null;
            }

            if (lookupStrings[0].equalsIgnoreCase(reportTitle)) {
                reportTitle = "";
            }

            this.status.setTotalNumber(100);
            this.status.setCurrentNumber(0);

            DataSourceService dataSourceService = new DataSourceService();
            // The grouping query is built from the group-by field names and sort definitions
            // extracted from the caller's maps, along with the filter range, restriction and
            // parameters.
            DataSet groupingDataSet =
                    dataSourceService.getGroupingDataSet(fileName, dsId, filterFrom, filterTo,
                        dsType, ReportUtility.getGroupByFieldNames(groupingFields),
                        ReportUtility.getSortFieldDefs(sortingFields), restriction, parameters);

            PanelReportProperties reportProps = new PanelReportProperties(fileName, parameters);

            // The cast assumes the factory returns a CrossTab1DBuilder for these properties and
            // data set type; any other type throws ClassCastException, which the catch below
            // wraps.
            CrossTab1DBuilder xlsBuilder =
                    (CrossTab1DBuilder) new com.tordanex.ext.report.xls.PanelBuilderFactoryImpl()
                        .getXLSBuilder(reportProps, DataSetType.fromString(dsType));

            String outputFileName = xlsBuilder.createFileName(fileName);
            // The name must be set before build; it is then read back afterwards, so the job
            // result carries whatever name the builder holds once it has finished.
            xlsBuilder.setFileName(outputFileName);

            xlsBuilder.build(groupingDataSet, reportTitle, groupingFields, valueDefs, columnValues);
            outputFileName = xlsBuilder.getFileName();
            String outputLink = xlsBuilder.getURL();

            final JobStatus.JobResult jobResult =
                    new JobStatus.JobResult(reportTitle, outputFileName, outputLink);
            this.status.setResult(jobResult);
            this.status.setCurrentNumber(100);
            // Code 3 is set only after the result and the final progress are stored.
            this.status.setCode(3);
        } catch (Exception ex) {
            this.status.setCode(8);
            // Every exception, including a failed cast or grouping query, sets code 8 and is
            // rethrown with a message formatted from fileName and dsId.
            throw new ExceptionBase(String.format(lookupStrings[1], fileName, dsId), ex);
        }
    }


    /**
     * Converts a chart image sent as a JSON array of integers into a DOCX-family report,
     * optionally pulling in a parent data source and print options from a JSON parameter string.
     */
    public void buildDocxFromChart(String fileName, String imageBytes, String outputFileName,
            String parentDataSourceParams) {
        String parentDataSourceName = null;
        boolean paginated = false;
        // Stays DOCX unless the parameters name another type; the value also picks the generated
        // file's extension below.
        DocxUtility.OutputFileType outputFileType = DocxUtility.OutputFileType.DOCX;

        if (lookupStrings[0].equalsIgnoreCase(parentDataSourceParams)) {
            parentDataSourceParams = null;
        }

        try {
            // default value
            this.status.setTotalNumber(100);
            this.status.setCurrentNumber(0);

            final JSONArray array = new JSONArray(imageBytes);
            final byte[] bytes = new byte[array.length()];
            // Each integer is narrowed to a byte, so values wrap modulo 256: for example, the
            // array [137, 80] yields bytes -119 and 80.
            for (int i = 0; i < array.length(); i++) {
                bytes[i] = (byte) array.getInt(i);
            }
            final Report report = new Report();
            report.setJobStatus(this.status);

            DataSource parentDataSource = null;
            if (StringUtil.notNullOrEmpty(parentDataSourceParams)) {
                final Map<String, Object> para =
                        EventHandlerBase.fromJSONObject(new JSONObject(parentDataSourceParams));

                // The parent data source is loaded only when its name key is present, and
                // setContext is called on it before the builder reads it.
                if (para.containsKey(lookupStrings[9])) {
                    parentDataSourceName = StringUtil.notNull(para.get(lookupStrings[9]));
                    parentDataSource =
                            DataSourceFactory.loadDataSourceFromFile(fileName,
                                parentDataSourceName);
                    parentDataSource.setContext();
                }

                // Runs before the output type, orientation and pagination keys are read, so its
                // restriction settings apply whichever of those keys appear.
                setPrintRestriction(report, para);

                if (para.containsKey(lookupStrings[10])) {
                    outputFileType =
                            DocxUtility.OutputFileType.fromString(StringUtil.notNull(para
                                .get(lookupStrings[10])));
                    report.setOutputFileType(outputFileType);
                }

                if (para.containsKey(lookupStrings[13])) {
                    report.setOrientation(ReportPropertiesDef.Orientation.fromString(StringUtil
                        .notNull(para.get(lookupStrings[13]))));
                }

                if (para.containsKey(lookupStrings[12])) {
                    // Pagination stays false unless the key is present and converts to true.
                    paginated = StringUtil.toBoolean(StringUtil.notNull(para.get(lookupStrings[12])));
                }
            }

            final String reportFileName = ReportUtility.createFileName(fileName, outputFileType.toString());
            final Context context = ContextStore.get();
            final ReportPropertiesDef config = ReportUtility.getReportPropertiesDef(context);
            // hide footer
            config.setShowFooter(false);
            // The caller's outputFileName goes into the third argument, the slot that
            // buildDocxFromDataSource fills with the report title; the generated reportFileName
            // goes into the fourth.
            report.init(context, config, outputFileName, reportFileName);
            final PaginatedReportsBuilder builder = new PaginatedReportsBuilder();
            builder.buildDocxFromChart(context, report, new ByteArrayInputStream(bytes),
                parentDataSource, paginated);
            this.status.setCurrentNumber(100);
        } catch (final Throwable t) {
            this.status.setCode(8);
            throw new ExceptionBase(lookupStrings[11], t);
        }
    }


    /**
     * Reads six request parameters, looks up the drawing name in the drawing table by key field,
     * renders it as a PNG highlighted from two data sources, and puts the base64 image into the
     * response. It does not update status or wrap failures.
     */
    public void getHighlightedDrawingBase64() {
        final Context context = ContextStore.get();
        final EventHandlerContext eventHandlerContext = ContextStore.get().getEventHandlerContext();
        final String consoleDataSourcePath = (String) eventHandlerContext.getParameter(lookupStrings[17]);
        final String sourceOneFile = (String) eventHandlerContext.getParameter(lookupStrings[14]);
        final String sourceTwoFile = (String) eventHandlerContext.getParameter(lookupStrings[16]);

        final String drawingTableName = (String) eventHandlerContext.getParameter(lookupStrings[18]);
        final String keyField = (String) eventHandlerContext.getParameter(lookupStrings[19]);

        // call our service with the data sources to retrieve the highlighted drawing
        final String drawingFileName =
                HighLightUtilities.retrieveDrawingNameFromDrawingTable(drawingTableName, keyField);
        final ReportPropertiesDef config = ReportUtility.getReportPropertiesDef(context);
        final HighlightImageService imageService = new HighlightImageService(config);

        // create the dataSource objects from the supplied file names
        final DataSource sourceOneDs =
                DataSourceFactory.loadDataSourceFromFile(consoleDataSourcePath, sourceOneFile);
        // Both data sources are loaded from the same console data source path, differing only in
        // their file names.
        final DataSource sourceTwoDs =
                DataSourceFactory.loadDataSourceFromFile(consoleDataSourcePath, sourceTwoFile);

        final HighlightedImageResult result =
                imageService.getHighlightDrawing(drawingFileName, sourceOneDs, sourceTwoDs,
                    HighlightImageFormat.PNG);

        eventHandlerContext.addResponseParameter(lookupStrings[15], ReportUtility
            .getBase64(result.getImage()));

    }


    /**
     * Builds a paginated DOCX-family report from a view file, optionally applying JSON
     * restrictions and asynchronous parameters, and then finalizes the partial output files the
     * builder recorded.
     */
    public void buildDocxFromView(String fileName, String restrictions, String asyncParametersDef,
            String outputFileName)  {

        if (StringUtil.notNullOrEmpty(fileName)) {
        } else {
            // A null or empty fileName is rejected before any sentinel handling or context access,
            // and the message is formatted with that value.
            throw new ExceptionBase(String.format(lookupStrings[7], fileName));
        }

        if (lookupStrings[0].equalsIgnoreCase(restrictions)) {
            restrictions = null;
        }

        if (lookupStrings[0].equalsIgnoreCase(asyncParametersDef)) {
            asyncParametersDef = null;
        }

        // A sentinel output name becomes null before it is passed to the builder.
        if (lookupStrings[0].equalsIgnoreCase(outputFileName)) {
            outputFileName = null;
        }

        try {
            final Context context = ContextStore.get();
            final Report report = new Report();
            report.setJobStatus(this.status);

            // set restriction if provided
            if (StringUtil.notNullOrEmpty(restrictions)) {
                report.setRestrictions(EventHandlerBase.fromJSONObject(new JSONObject(restrictions)));
            }

            if (StringUtil.notNullOrEmpty(asyncParametersDef)) {
                final Map<String, Object> parameters =
                        EventHandlerBase.fromJSONObject(new JSONObject(asyncParametersDef));
                report.setPatameters(parameters);
                // This runs after any restrictions from the restrictions argument have been set,
                // so a SQL restriction key in the parameters causes a second setRestrictions call
                // on the same report.
                setPrintRestriction(report, parameters);
            }

            final PaginatedReportsBuilder builder = new PaginatedReportsBuilder();
            builder.buildDocxFromView(context, report, fileName, outputFileName);

            // The builder stores the names of its partial files on the report; they are finalized
            // only after buildDocxFromView returns without an exception.
            final List<String> fileNames = report.getPartialReportFileNames();
            // finalize the partial report files
            ReportUtility.finalizePartialReportFiles(fileNames, this.status);

        } catch (final Exception e) {
            this.status.setCode(8);
            throw new ExceptionBase(String.format(lookupStrings[8], fileName), e);
        }
    }


    /**
     * Builds a flat grid spreadsheet from a data source's records, with an optional totals row,
     * and stores the title, file name and link as the job result.
     */
    public void generateGridXLSReport(String fileName, String dsId, String reportTitle,
            List<Map<String, Object>> columns, String restriction, Map<String, Object> parameters) {

        try {
            this.status.setTotalNumber(100);
            this.status.setCurrentNumber(0);

            if (lookupStrings[0].equalsIgnoreCase(restriction)) {
                restriction = null;
            }

            if (lookupStrings[0].equalsIgnoreCase(reportTitle)) {
                reportTitle = "";
            }

            final PanelReportProperties reportProps =
                    new PanelReportProperties(fileName, parameters);

            final DataSource ds = DataSourceFactory.loadDataSourceFromFile(fileName, dsId);
            ds.setContext();
            // A record limit in the panel properties takes precedence; otherwise the
            // reporting-wide limit caps the query.
            if (reportProps.getRecordLimit() == null) {
                ds.setMaxRecords(RecordLimits.getRecordLimitForReporting());
            } else {
                ds.setMaxRecords(reportProps.getRecordLimit());
            }

            DataRecord totalsRecord = null;
            // Totals are computed only when parameters are supplied and the properties ask for
            // totals; otherwise totalsRecord stays null and build receives null.
            if (parameters != null) {
                ReportUtility.handleParameters(ds, parameters);

                if (reportProps.isShowTotals()) {
                    // The totals query is formatted from the same restriction, sorts and filters
                    // as the main query, so the totals cover the same rows.
                    final String queryText =
                            ds.formatSqlQuery(restriction, reportProps.getSortValues(),
                                reportProps.getFilterValues(), false, false);
                    totalsRecord =
                            AnalysisViewDefGenerator.generateTotalsDataSourceAndGetTotals(fileName,
                                dsId, queryText);
                }
            }

            final List<DataRecord> records = ds.getRecords(restriction);
            // Unit conversion happens after fetching and before building, so the spreadsheet shows
            // converted values.
            DataSourceUnitsConverter.convertRecords(records, ds);

            final GridBuilder xlsBuilder =
                    (GridBuilder) new com.tordanex.ext.report.xls.PanelBuilderFactoryImpl()
                        .getXLSBuilder(reportProps, null);

            final String outputFileName = xlsBuilder.createFileName(fileName);
            xlsBuilder.setFileName(outputFileName);

            xlsBuilder.build(records, totalsRecord, reportTitle, columns);
            final String xlsOutputFileName = xlsBuilder.getFileName();
            final String outputLink = xlsBuilder.getURL();

            final JobStatus.JobResult jobResult =
                    new JobStatus.JobResult(reportTitle, xlsOutputFileName, outputLink);
            this.status.setResult(jobResult);

            this.status.setCurrentNumber(100);
            this.status.setCode(3);

        } catch (final Exception e) {
            this.status.setCode(8);
            throw new ExceptionBase(String.format(lookupStrings[6], fileName, dsId), e);
        }
    }


    /**
     * Copies up to three optional settings from the parameter map onto the report: the
     * print-restriction flag, printable restrictions given as JSON array text, and a SQL
     * restriction. Missing keys leave the report unchanged.
     */
    private void setPrintRestriction(Report report, Map<String, Object> parameters) {
        try {

            final boolean printRestriction = parameters.containsKey(lookupStrings[3]);
            if (printRestriction) {
                // need to show restriction parameters in the head
                report.setPrintRestriction(StringUtil.toBoolean(StringUtil.notNull(parameters
                    .get(lookupStrings[3]))));
            }

            final boolean hasPrintableRestriction = parameters.containsKey(lookupStrings[4]);
            // set printable restrictions for output report
            if (hasPrintableRestriction) {
                // The value must be JSON array text; malformed text raises JSONException, which is
                // rethrown below as ExceptionBase.
                report.setPrintableRestriction(EventHandlerBase.fromJSONArray(new JSONArray(
                    StringUtil.notNull(parameters.get(lookupStrings[4])))));
            }

            // set internal sql restrictions to filter data records
            final boolean hasSqlRestriction = parameters.containsKey(lookupStrings[5]);
            if (hasSqlRestriction) {
                final String sqlRestriction =
                        StringUtil.notNull(parameters.get(lookupStrings[5]));

                // The SQL text is wrapped in a single-entry map, the same form
                // buildDocxFromDataSource uses for a plain restriction.
                final Map<String, Object> restrictions = new HashMap<String, Object>();
                restrictions.put("", sqlRestriction);
                report.setRestrictions(restrictions);
            }
        } catch (final JSONException e) {
            throw new ExceptionBase(lookupStrings[2], e);
        }

    }


    /**
     * Builds a DOCX-family report straight from a data source and finalizes the output file. It
     * has no try block, so failures propagate unwrapped and leave the status code unchanged.
     */
    public void buildDocxFromDataSource(String fileName, String ds, String reportTitle,
            List<Map<String, Object>> columns, String restriction, Map<String, Object> parameters) {

        if (lookupStrings[0].equalsIgnoreCase(restriction)) {
            restriction = null;
        }

        final Context context = ContextStore.get();
        final DataSource dataSource = DataSourceFactory.loadDataSourceFromFile(fileName, ds);

        final Report report = new Report();
        report.setJobStatus(this.status);
        if (StringUtil.notNullOrEmpty(restriction)) {
            final Map<String, Object> restrictions = new HashMap<String, Object>();
            restrictions.put("", restriction);
            report.setRestrictions(restrictions);
        }

        final PanelReportProperties reportProps = new PanelReportProperties(fileName, parameters);
        // The record limit is set on the report, unlike the grid path, which sets it on the data
        // source.
        if (reportProps.getRecordLimit() == null) {
            report.setRecordLimit(RecordLimits.getRecordLimitForReporting());
        } else {
            report.setRecordLimit(reportProps.getRecordLimit());
        }
        if (reportProps.getOrientation() != null) {
            report.setOrientation(reportProps.getOrientation());
        }

        DataSource totalsDs = null;
        // Parameters are applied to the data source before the query text is formatted, and that
        // text is then used to build the totals data source; with null parameters, totalsDs stays
        // null.
        if (parameters != null) {
            report.setPatameters(parameters);
            setPrintRestriction(report, parameters);
            ReportUtility.applyParameters2DataSource(dataSource, parameters);
            final String queryText =
                    dataSource.formatSqlQuery(restriction, reportProps.getSortValues(),
                        reportProps.getFilterValues(), false, false);
            totalsDs =
                    ReportUtility.getTotalsDataSource(fileName, ds, reportProps, queryText);
        }

        final ReportPropertiesDef reportProperties =
                ReportUtility.getReportPropertiesDef(context);

        // An output type from the panel properties wins over the type from the context's report
        // properties, and the chosen type sets the file extension.
        if (reportProps.getOutputType() != null) {
            report.setOutputFileType(reportProps.getOutputType());
        } else {
            report.setOutputFileType(reportProperties.getOutputFileType());
        }
        final String outputFileName =
                ReportUtility.createFileName(fileName, report.getOutputFileType().toString());
        report.init(context, reportProperties, reportTitle,
            outputFileName);

        // accesses data sources and must set the context
        dataSource.setContext();
        // The docx builder receives both property sets, the data source, the columns and the
        // totals source, and is built straight into the report.
        new PanelBuilderFactoryImpl().getDocxBuilder(reportProps, reportProperties,
            dataSource, columns, totalsDs, null).build(report, null, 10, 0);

        // compose final file
        report.finalizeOutputFile();
    }
}
