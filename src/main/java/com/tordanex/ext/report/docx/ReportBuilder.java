/*
 * Turns a report definition into a tree of panel builders and runs them to write the report. init
 * stores the definition, report and context, and then the inner PanelBuilderCreator walks the
 * panel definitions recursively. It builds one PanelBuilderBase per definition, nests each under
 * its parent, and attaches data sources, subtotal sources, overall-total builders and legend
 * builders. build or startOutput then runs the first-level builders in list order, checking for
 * cancellation before each one, and finalizes the output file. init must come before build,
 * because getPanelBuilder reads reportDef and context and startOutput needs report.
 */
package com.tordanex.ext.report.docx;

import com.tordanex.context.Context;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceGroupingImpl;
import com.tordanex.ext.report.docx.drawinghighlight.DrawingPanelBuilder;
import com.tordanex.ext.report.docx.table.TablePanelBuilderBase;
import com.tordanex.model.view.datasource.AbstractDataSourceDef;
import com.tordanex.model.view.datasource.converter.DataSourceRuntimeConverter;
import com.tordanex.model.view.report.ReportDef;
import com.tordanex.model.view.report.panel.AbstractPanelWithDataSourceDef;
import com.tordanex.model.view.report.panel.AbstractReportPanelDef;
import com.tordanex.model.view.report.panel.DrawingPanelDef;
import com.tordanex.model.view.report.panel.TablePanelDef;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

public class ReportBuilder {
    
    /** Encoded log and error messages. */
    private static final String[] MESSAGES = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("") };
    
    /** Logger for this service class. */
    protected final Category logger = Logger.getLogger(this.getClass());
    // max number of records outputed per file
    private int maxRecordsPerFile;
    private Context context;
    private Report report;
    private final List<PanelBuilderBase> panelBuilders;
    
    
    /**
     * Horizontal indent of one nesting level, passed to first-level builders as their starting
     * indent; defaults to 10.
     */
    private int leftIndentPerLevel;
    private ReportDef reportDef;
    
    /**
     * Only stored and returned by its accessors here.
     */
    private long timeToKeepReportParts;
    
    /**
     * Decodes a message by XOR-ing each character with a repeating five-value key.
     * 
     * @param encoded the encoded message
     * @return the decoded, interned message
     */
    private static String decode(final String encoded) {
        // The key is chosen by index modulo 5, so characters 0 and 5 use the same key. Because XOR
        // undoes itself, applying decode to its own output gives back the input.
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal decoded texts share one String instance.
        return new String(chars).intern();
    }
    
    /**
     * @return the reportDef
     */
    public ReportDef getReportDef() {
        return this.reportDef;
    }
    
    /**
     * 
     * Constructs ReportBuilder .
     * 
     */
    public ReportBuilder() {
        this.maxRecordsPerFile = 100;// set default value, can be set by
        // setMaxRecordsPerFile()
        this.panelBuilders = new ArrayList<PanelBuilderBase>();
        this.leftIndentPerLevel = 10;
    }
    
    /**
     * @param maxRecordsPerFile the maxRecordsPerFile to set.
     */
    public void setMaxRecordsPerFile(final int maxRecordsPerFile) {
        this.maxRecordsPerFile = maxRecordsPerFile;
    }
    
    /**
     * @param context the context to set.
     */
    public void setContext(final Context context) {
        this.context = context;
    }
    
    /**
     * 
     * @param leftIndentPerLevel
     */
    public void setLeftIndentPerLevel(final int leftIndentPerLevel) {
        this.leftIndentPerLevel = leftIndentPerLevel;
    }
    
    /**
     * @param reportDef the reportDef to set.
     */
    public void setReportDef(final ReportDef reportDef) {
        this.reportDef = reportDef;
    }
    
    /**
     * @return the leftIndentPerLevel value
     */
    public int getLeftIndentPerLevel() {
        return this.leftIndentPerLevel;
    }
    
    /**
     * Starts the output of the report.
     * 
     * @throws ExceptionBase
     */
    public void build() throws ExceptionBase {
        startOutput();
    }
    
    /**
     * 
     * Init method of ReportBuilder: sets the report, the report definition and the context, and creates
     * the panel builders from the report definition.
     * 
     * @param report
     * @throws ExceptionBase
     */
    public void init(final ReportDef reportDef, final Report report, final Context context)
            throws ExceptionBase {
        // The same prefix built from the report name is reused for both the start and the end log
        // lines of init.
        final String message = MESSAGES[5] + reportDef.getName() + "";
        if (this.logger.isInfoEnabled()) {
            this.logger.info(message + MESSAGES[6]);
        }
        
        // Set the report parameter
        this.report = report;
        // 1. set report properties
        setReportDef(reportDef);
        
        // 2. set the context
        setContext(context);
        
        // This must run after setReportDef and setContext, because each builder is created through
        // getPanelBuilder, which reads both fields. The new builders are appended to this
        // builder's own list, so calling init twice adds a second set of top-level builders.
        final PanelBuilderCreator creator =
                new PanelBuilderCreator(getPanelBuilders(), this.reportDef.getPanelDefs());
        creator.processChildren();
        
        if (this.logger.isInfoEnabled()) {
            this.logger.info(message + MESSAGES[4]);
        }
    }
    
    /**
     * 
     * Builds the report from its panel builders and finalizes the output file. An out of memory
     * condition is reported as an ExceptionBase.
     * 
     * @throws ExceptionBase
     */
    public void startOutput() throws ExceptionBase {
        if (this.logger.isInfoEnabled()) {
            this.logger.info(MESSAGES[0]);
        }
        
        try {
            // 1. start the building process for children of the root panel
            buildForChildren(this.report);
            // finalize output file
            this.report.finalizeOutputFile();
            
            if (this.logger.isInfoEnabled()) {
                this.logger.info(MESSAGES[3]);
            }
            
        } catch (final OutOfMemoryError oom) {
            // Only OutOfMemoryError is turned into an ExceptionBase. Any ExceptionBase or runtime
            // error raised while building passes through unchanged, and in that case
            // finalizeOutputFile is not called.
            final String msg = MESSAGES[2];
            throw new ExceptionBase(msg);
        }
        
    }
    
    
    /**
     * Builds every first-level panel builder of the report, stopping when the report is cancelled.
     */
    public void buildForChildren(final Report job) throws ExceptionBase {
        // First-level panels start one indent step in, at nesting level 0, and get a null parent
        // argument because they hang directly under the report.
        final int leftIndent = this.leftIndentPerLevel;
        int nestingLevel = 0;
        
        // The totals are set before any panel is built, so the job status has a total while output
        // is produced.
        setFirstLevelTotalRecords(job);
        
        for (final PanelBuilderBase panelBuilder : getPanelBuilders()) {
            // Cancellation is checked before each panel, so a panel that has already started is
            // allowed to finish.
            if (job.beCancelled()) {
                return;
            }
            panelBuilder.build(job, null, leftIndent, nestingLevel);
        }
    }
    
    // sets the job status total from the records of each first-level panel with a data source
    private void setFirstLevelTotalRecords(final Report report) {
        
        for (final PanelBuilderBase panelBuilder : getPanelBuilders()) {
            // Panels without a data source, such as drawing panels here, add nothing to the job
            // status total.
            if (panelBuilder.getDataSource() == null) {
                continue;
            }
            // This is called once per first-level panel that has a data source, passing the size
            // of that panel's records fetched at level 0. Those records are fetched here only to
            // count them.
            report.setJobStatusTotalNumber(
                panelBuilder.getRecords(panelBuilder.getDataSource(), report, 0).size());
            if (report.beCancelled()) {
                return;
            }
            
        }
        
        
    }
    
    /**
     * 
     * Helper class for Panel Builder creation.
     * 
     * 
     */
    class PanelBuilderCreator {
        
        /**
         * This is the list the new builders are appended to: the ReportBuilder's own list at the
         * root, and each builder's child list below it.
         */
        private final List<PanelBuilderBase> panelBuilders;
        private final List<AbstractReportPanelDef> panelDefs;
        
        
        /**
         * @return the panelBuilders
         */
        public List<PanelBuilderBase> getPanelBuilders() {
            return this.panelBuilders;
        }
        
        /**
         * @return the panelDefs
         */
        public List<AbstractReportPanelDef> getPanelDefs() {
            return this.panelDefs;
        }
        
        public PanelBuilderCreator(final List<PanelBuilderBase> panelBuilders,
                final List<AbstractReportPanelDef> panelDefs) {
            this.panelBuilders = panelBuilders;
            this.panelDefs = panelDefs;
        }
        
        
        /**
         * <p>
         * create the panelBuilders if necessary, add them to this panelBuilder's panelBuilders.
         */
        void processChildren() {
            // Depth-first: each definition's builder is added to the list, and then its child
            // definitions fill that builder's own child list. For example, a definition with two
            // children yields one entry here and two entries in its builder's list.
            for (final AbstractReportPanelDef panelDef : this.getPanelDefs()) {
                
                final PanelBuilderBase panelBuilder = createPanelBuilder(panelDef);
                
                this.panelBuilders.add(panelBuilder);
                
                final PanelBuilderCreator childCreator =
                        new PanelBuilderCreator(panelBuilder.getPanelBuilders(),
                            panelDef.getPanelDefs());
                childCreator.processChildren();
                
            }
        }
        
        /**
         * Overall-total and legend builders made through this method are attached to their owner
         * but are never added to a builder list, and their child definitions are not processed.
         */
        private PanelBuilderBase createPanelBuilder(final AbstractReportPanelDef panelDef) {
            final PanelBuilderBase panelBuilder = getPanelBuilder(panelDef);
            // Drawing panels return here, so their overall-total definition is never read and no
            // main data source is set on them.
            if (panelDef instanceof DrawingPanelDef) {
                createDrawingPanelBuilder(panelDef, panelBuilder);
                return panelBuilder;
            }
            // Every definition that is not a drawing panel must be an
            // AbstractPanelWithDataSourceDef, or this cast throws ClassCastException.
            final AbstractDataSourceDef dataSourceDef =
                    ((AbstractPanelWithDataSourceDef) panelDef).getDataSourceDef();
            
            final DataSource dataSource = DataSourceRuntimeConverter.toRuntime(dataSourceDef);
            panelBuilder.setDataSource(dataSource);
            
            if (panelDef instanceof TablePanelDef) {
                createTablePanelBuilder(panelDef, panelBuilder, dataSource);
            }
            
            if (panelDef.getOverallTotalReportPanelDef() != null) {
                
                final PanelBuilderBase overallPanelBuilder =
                        createPanelBuilder(panelDef.getOverallTotalReportPanelDef());
                panelBuilder.setOverallTotalPanelBuilder(overallPanelBuilder);
            }
            
            return panelBuilder;
        }
        
        private void createTablePanelBuilder(final AbstractReportPanelDef panelDef,
                final PanelBuilderBase panelBuilder, final DataSource dataSource) {
            final TablePanelDef tableDef = (TablePanelDef) panelDef;
            final TablePanelBuilderBase tablePanelBuilder = (TablePanelBuilderBase) panelBuilder;
            final AbstractDataSourceDef subTotalDataSourceDef = tableDef.getSubTotalDataSourceDef();
            // A table without a subtotal definition keeps the builder's existing count, total and
            // subtotal settings.
            if (subTotalDataSourceDef == null) {
                return;
            }
            // The subtotal definition must convert to a grouping data source, or this cast fails.
            final DataSourceGroupingImpl subTotalDataSource =
                    (DataSourceGroupingImpl) DataSourceRuntimeConverter
                        .toRuntime(subTotalDataSourceDef);
            // Both flags are copied only when at least one of them is on. For example, counts on
            // and totals off sets counts to true and totals to false, while both off leaves the
            // builder's defaults as they are.
            if (tableDef.isShowCounts() || tableDef.isShowTotals()) {
                tablePanelBuilder.setShowCounts(tableDef.isShowCounts());
                tablePanelBuilder.setShowTotals(tableDef.isShowTotals());
            }
            tablePanelBuilder.setSubTotalDataSource(subTotalDataSource);
        }
        
        private void createDrawingPanelBuilder(final AbstractReportPanelDef panelDef,
                final PanelBuilderBase panelBuilder) {
            
            final DrawingPanelDef drawingPanelDef = (DrawingPanelDef) panelDef;
            
            // The highlight source is always converted, but a label source is converted only when
            // the label definition is non-empty; otherwise the builder gets null.
            final DataSource highlightDataSource =
                    DataSourceRuntimeConverter.toRuntime(drawingPanelDef
                        .getHighlightDataSourceDef());
            DataSource labelDataSource = null;
            if (StringUtil.notNullOrEmpty(drawingPanelDef.getLabelDataSourceDef())) {
                labelDataSource =
                        DataSourceRuntimeConverter.toRuntime(drawingPanelDef
                            .getLabelDataSourceDef());
            }
            
            final DrawingPanelBuilder drawingPanelBuilder = (DrawingPanelBuilder) panelBuilder;
            drawingPanelBuilder.setHighlightDataSource(highlightDataSource);
            drawingPanelBuilder.setLabelDataSource(labelDataSource);
            
            if (drawingPanelDef.getLegendPanelDef() != null) {
                createLegendPanelBuilder(drawingPanelDef, drawingPanelBuilder);
            }
        }
        
        private void createLegendPanelBuilder(final DrawingPanelDef drawingPanelDef,
                final DrawingPanelBuilder drawingPanelBuilder) {
            // The legend is built like any panel through createPanelBuilder, so a legend
            // definition that is itself a drawing gets its own highlight and legend handling.
            final PanelBuilderBase overallPanelBuilder =
                    createPanelBuilder(drawingPanelDef.getLegendPanelDef());
            
            drawingPanelBuilder.setLegendPanelBuilder(overallPanelBuilder);
        }
    }
    
    /**
     * Simple Factory Pattern.
     * 
     * @param panelDef
     * @return PanelBuilderBase
     */
    private PanelBuilderBase getPanelBuilder(final AbstractReportPanelDef panelDef) {
        
        final String handler = panelDef.getHandler();
        // A null or empty handler selects the default builder for the definition's type. Any other
        // value is passed to the custom factory, whose result must be a PanelBuilderBase, or the
        // cast fails.
        if (!StringUtil.notNullOrEmpty(handler)) {
            // Build the default panel builder.
            return PanelBuilderBase.getInstance(panelDef,
                this.reportDef.getReportPropertiesDef(),
                this.context,
                null);
        } else {
            // Use the customized panel builder with the given handler.
            return (PanelBuilderBase) PanelBuilderFactoryImpl.getCustomPanelBuilder(handler,
                panelDef,
                this.reportDef.getReportPropertiesDef(),
                this.context,
                null);
        }
        
    }
    
    /**
     * @return the timeToKeepReportParts
     */
    public long getTimeToKeepReportParts() {
        return this.timeToKeepReportParts;
    }
    
    /**
     * @param timeToKeepReportParts the timeToKeepReportParts to set
     */
    public void setTimeToKeepReportParts(final long timeToKeepReportParts) {
        this.timeToKeepReportParts = timeToKeepReportParts;
    }
    
    /**
     * @return the logger
     */
    public Category getLogger() {
        return this.logger;
    }
    
    /**
     * @return the maxRecordsPerFile
     */
    public int getMaxRecordsPerFile() {
        return this.maxRecordsPerFile;
    }
    
    /**
     * @return the context
     */
    public Context getContext() {
        return this.context;
    }
    
    /**
     * @return the panelBuilders
     */
    public List<PanelBuilderBase> getPanelBuilders() {
        // Returns the live list that init fills and buildForChildren iterates, not a copy.
        return this.panelBuilders;
    }
    
}
