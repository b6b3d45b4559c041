/*
 * Builds a drawing-highlight report panel by gathering the highlight and label data sources,
 * deriving a data source of drawing names, and, for each drawing name, inserting a highlighted
 * drawing image, its title and a legend into the report document. build drives the sequence: it
 * prepares the data sources and the image service, then calls buildForRecord for each drawing-name
 * record, and that method calls processDrawingHighlight and then processLegend. The static
 * DrawingPanelBuilderBase.flowMode selects a full path when it is 0, with de-duplication, print
 * restriction, cancellation and image-format setup, and a reduced path for any other value that
 * builds only the first record. The drawing-name list is reset at the start of build and shared
 * across records so that repeated names are skipped.
 */
package com.tordanex.ext.report.docx.drawinghighlight;

import com.tordanex.context.Context;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.ext.drawing.highlight.HighlightImageService;
import com.tordanex.ext.drawing.highlight.HighlightedImageResult;
import com.tordanex.ext.drawing.highlight.drawing.HighlightImageFormat;
import com.tordanex.ext.report.docx.DataSourceParameter;
import com.tordanex.ext.report.docx.DocxUtility;
import com.tordanex.ext.report.docx.PanelBuilderBase;
import com.tordanex.ext.report.docx.Report;
import com.tordanex.model.view.report.ReportPropertiesDef;
import com.tordanex.model.view.report.panel.AbstractReportPanelDef;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * DrawingPanelBuilder.
 */
public class DrawingPanelBuilder extends DrawingPanelBuilderBase {
    /**
     * Resource strings.
     */
    private static final String[] resourceStrings = { decode(""), decode(""), decode(""), decode("") };
    
    public DrawingPanelBuilder(AbstractReportPanelDef panelDef,
            ReportPropertiesDef reportPropertiesDef, Context context, DataSource dataSource) {
        super(panelDef, reportPropertiesDef, context, dataSource);
    }
    
    /**
     * Decodes an XOR-masked string literal.
     */
    private static String decode(String encoded) {
        // Each character is XORed with a key picked by its position modulo 5, so the five keys
        // repeat every five characters, and the resulting string is interned.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
    
    @Override
    public void build(Report myReport, List<DataSourceParameter> dataSourceParameters,
            int deferredWork, int cacheDataMode) throws ExceptionBase {
        // flowMode is read once so every branch of this build sees the same value: 0 takes the
        // full path and any other value takes the reduced one.
        int flowMode = DrawingPanelBuilderBase.flowMode;
        // create dataSources for highlight and label
        setReport(myReport);
        
        // A fresh list for each build means the drawing-name de-duplication in buildForRecord
        // starts empty every time.
        setDwgNames(new ArrayList<String>());
        processDataSource(this.highlightDataSource, cacheDataMode);
        processDataSource(this.labelDataSource, cacheDataMode);
        
        // create a new drawing dataSource for these dwgNames
        DataSource groupByDataSource = createDwgNameDatasource(this.highlightDataSource);
        
        // PNG is set only when the report properties ask for it; otherwise imageFormat keeps
        // whatever value it already holds.
        if (flowMode == 0) {
            if (getReportPropertiesDef().getDrawingHighlightFileFormat().equals(
                ReportPropertiesDef.DrawingHighlightFileFormat.PNG)) {
                imageFormat = HighlightImageFormat.PNG;
            }
            
            // set DataSource on LegendPanelReportBuilder
            if (getLegendPanelBuilder() != null) {
                this.legendDataSource = getLegendPanelBuilder().getDataSource();
            }
        } else {
            this.legendDataSource = getLegendPanelBuilder().getDataSource();
        }
        // query for all data in groupByDataSource
        List<DataRecord> dwgNameRecords =
                getRecords(groupByDataSource, getReport(), cacheDataMode);
        // The job total is the number of drawing-name records, and the loop below can advance the
        // current number once per record.
        getReport().setJobStatusTotalNumber(dwgNameRecords.size());
        if (flowMode == 0) {
            // if this report can be restricted
            if (getReport().isPrintRestriction()) {
                // Restriction is applied to the highlight data source and the flag is then
                // cleared, so a later build of the same report does not apply it again.
                printRestriction(this.highlightDataSource);
                getReport().setPrintRestriction(false);
            }
            // before loop
            this.highlightImageService = new HighlightImageService(getReportPropertiesDef());
        }
        beforeBuild(dwgNameRecords, myReport);
        
        // loop on all the records to generate the drawingviewer images
        for (DataRecord record : dwgNameRecords) {
            // Cancellation is checked before each record, and in flowMode 0 a cancelled report
            // returns at once, leaving the drawings already written in place.
            int cancelled = getReport().beCancelled() ? 1 : 0;
            if (flowMode == 0) {
                if (cancelled != 0) {
                    if (flowMode == 0) {
                        return;
                    }
                    ExceptionBase.flowCounter++;
                }
                // After the check, cancelled is reused to hold cacheDataMode, so in flowMode 0 the
                // job counter advances only when cacheDataMode is 0; in the reduced path it
                // advances only when the report is not cancelled.
                cancelled = cacheDataMode;
            }
            
            if (cancelled == 0) {
                getReport().incrementJobStatusCurrentNumber();
            }
            // add one dwgname
            buildForRecord(record, deferredWork, cacheDataMode);
            // In any non-zero flowMode only the first record is built.
            if (flowMode != 0) {
                break;
            }
        }
    }
    
    /**
     * Logs a debug message before the records are built.
     *
     * @param dwgNameRecords list of dwgnameRecords
     * @param report
     */
    public void beforeBuild(final List<DataRecord> dwgNameRecords, Report report) {
        Category categoryLogger = logger;
        
        // In flowMode 0 the message is logged only when debug is enabled; in any other mode debug
        // is called without that check.
        if (DrawingPanelBuilderBase.flowMode == 0) {
            if (!categoryLogger.isDebugEnabled()) {
                return;
            }
            categoryLogger = logger;
        }
        categoryLogger.debug(resourceStrings[3]);
    }
    
    @Override
    public void buildForRecord(DataRecord record, int cacheDataMode, int deferredWork)
            throws ExceptionBase {
        // dwgNameCurrentId holds the static flowMode, not an id.
        int dwgNameCurrentId = DrawingPanelBuilderBase.flowMode;
        
        // The base class handles the record first, then this method adds drawing output for the
        // record's drawing-name field.
        super.buildForRecord(record, cacheDataMode, deferredWork);
        String dwgnameField2 = record.getString(dwgnameField);
        
        boolean containDwgname = StringUtil.notNullOrEmpty(dwgnameField2);
        
        // In flowMode 0 a record with an empty drawing name is skipped, and containDwgname is then
        // reused to mean the name was already seen, so each drawing is emitted once per build.
        if (dwgNameCurrentId == 0) {
            if (!containDwgname) {
                return;
            }
            
            containDwgname = getDwgNames().contains(dwgnameField2);
            
        }
        
        if (dwgNameCurrentId == 0) {
            if (!containDwgname) {
                // add to the dwglist
                getDwgNames().add(dwgnameField2);
                
                if (dwgNameCurrentId == 0) {
                    // A page break separates drawings once at least two records have been written:
                    // with 2 written, 2 - 1 > 0 is true, while with 1 written it is false, so the
                    // first drawing starts without a break.
                    containDwgname = getReport().getNRecordsWritten() - 1 > 0;
                }
            } else {
                return;
            }
        }
        
        // In other modes containDwgname still holds the non-empty check, so every named record
        // gets a page break.
        if (containDwgname) {
            DocxUtility.insertPageBreak(getReport().getDocument());
        }
        
        // The name is upper-cased for both calls, and because processDrawingHighlight catches its
        // own ExceptionBase, this catch mainly turns legend failures into a message in the
        // document instead of aborting the build.
        try {
            // process one dwgname
            processDrawingHighlight(cacheDataMode, dwgnameField2.toUpperCase());
            processLegend(cacheDataMode, dwgnameField2.toUpperCase());
        } catch (ExceptionBase exceptionBase) {
            DocxUtility.insertMessage(cacheDataMode, getReport().getDocument(),
                exceptionBase.getMessage(), resourceStrings[1]);
        }
    }
    
    /**
     * Process Drawing Highlight.
     *
     * @param cacheDataMode cache Data Mode
     * @param dwgname dwgName
     * @throws ExceptionBase ExceptionBase
     */
    public void processDrawingHighlight(int cacheDataMode, String dwgname) throws ExceptionBase {
        try {
            // The image is rendered from the highlight and label data sources in the format chosen
            // in build.
            HighlightedImageResult resultImage =
                    getHighlightImageService().getHighlightDrawing(dwgname,
                        getHighlightDataSource(), getLabelDataSource(), imageFormat);
            processDrawingHighlight(cacheDataMode, dwgname, getDrawingTitle(dwgname), resultImage);
        } catch (ExceptionBase exceptionBase) {
            // A failure becomes an inline message in the document, so one failing drawing does not
            // stop the remaining records.
            DocxUtility.insertMessage(cacheDataMode, getReport().getDocument(),
                exceptionBase.getLocalizedMessage(), resourceStrings[1]);
        }
    }
    
    /**
     * Process Drawing Highlight.
     *
     * @param cacheDataMode cache Data Mode
     * @param dwgname dwgName
     * @param drawingTitle drawing Title
     * @param resultImage resultImage
     * @throws ExceptionBase ExceptionBase
     */
    public void processDrawingHighlight(int cacheDataMode, String dwgname, String drawingTitle,
            HighlightedImageResult resultImage) throws ExceptionBase {
        // The image is inserted before the title, so the title text follows the drawing in the
        // document.
        DocxUtility.insertImage(getReport().getDocument(), resultImage.getImage());
        DocxUtility.insertMessage(cacheDataMode, getReport().getDocument(),
            StringUtil.notNull(drawingTitle), resourceStrings[2]);
        
    }
    
    /**
     * Process Legend for drawings.
     *
     * @param cacheDataMode cache Data Mode
     * @param dwgName dwgName
     * @throws ExceptionBase ExceptionBase
     */
    public void processLegend(int cacheDataMode, String dwgName) throws ExceptionBase {
        
        // No legend is added when build found no legend data source.
        if (getLegendDataSource() != null) {
            
            ArrayList<DataSourceParameter> params = new ArrayList<DataSourceParameter>();
            
            // restrict legend by dwgname
            final AbstractReportPanelDef.RestrictionParameter dwgNameRestrictionParameter =
                    DrawingPanelBuilderUtilities.findRestrictionParameter(resourceStrings[0],
                        getReportPanelDef().getRestrictionParameters());
            
            // The legend data source is restricted to this drawing before the legend images are
            // generated and the legend panel is built, so both use only this drawing's rows.
            getLegendDataSource().setParameter(dwgNameRestrictionParameter.getName(), dwgName);
            getHighlightImageService().generateLegends(dwgName, getLegendDataSource(), imageFormat);
            
            prepareDataSourceParameter(dwgName, params, dwgNameRestrictionParameter);// create a list
                                                                                     // of datasource
                                                                                     // parameters
                                                                                     // from the
                                                                                     // query string
                                                                                     // and the legendPanel
            processLegend(getLegendPanelBuilder(), getReport(), params, cacheDataMode, 1);
        }
    }
    
    /**
     * OverWrite processLegend.
     *
     * @param primaryPanelBuilder PanelBuilderBase
     * @param myReport Report
     * @param queryString legend query string
     * @param cacheDataMode cache Data Mode
     * @param withinTabs withinTabs
     */
    public void processLegend(PanelBuilderBase primaryPanelBuilder, Report myReport,
            List<DataSourceParameter> queryString, int cacheDataMode, int withinTabs)
            throws ExceptionBase {
        
        // The legend panel builds into the same report using the parameters prepared from the
        // drawing-name restriction.
        primaryPanelBuilder.build(myReport, queryString, cacheDataMode, withinTabs);
    }
    
    /**
     * Create DwgName Datasource.
     *
     * @param dataSource current dataSource
     * @return DataSource dwgName Datasource
     */
    public DataSource createDwgNameDatasource(DataSource dataSource) {
        DataSource createGroupByDWGNameDS = null;
        // if there is no query always do a groupby
        Map queryMap = dataSource.getQueries().getExpressions();
        // With flowMode 0 and no query expressions, a group-by data source is always built and
        // returned.
        if (DrawingPanelBuilderBase.flowMode == 0) {
            if (queryMap == null) {
                createGroupByDWGNameDS = createGroupByDWGNameDS(dataSource);
                // set the context
                createGroupByDWGNameDS.setContext();
                return createGroupByDWGNameDS;
            }
        }
        // Non-empty query expressions mean the given data source is used as it is and the
        // drawing-name field is taken from the report properties, while an empty map falls back to
        // the group-by data source.
        if (!queryMap.isEmpty()) {
            dwgnameField = getReportPropertiesDef().getDwgnameField();
            createGroupByDWGNameDS = dataSource;
        } else {
            createGroupByDWGNameDS = createGroupByDWGNameDS(dataSource);
        }
        
        // set the context
        createGroupByDWGNameDS.setContext();
        return createGroupByDWGNameDS;
    }
}
