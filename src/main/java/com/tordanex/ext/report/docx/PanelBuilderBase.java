package com.tordanex.ext.report.docx;

import com.tordanex.context.Context;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.data.DataValue;
import com.tordanex.db.RestrictionSqlBase;
import com.tordanex.db.ViewField;
import com.tordanex.ext.report.ReportUtility;
import com.tordanex.ext.report.docx.column.ColumnPanelBuilder;
import com.tordanex.ext.report.docx.drawinghighlight.DrawingPanelBuilder;
import com.tordanex.ext.report.docx.table.TablePanelBuilder;
import com.tordanex.model.config.Currencies;
import com.tordanex.model.config.Currency;
import com.tordanex.model.drawing.Color;
import com.tordanex.model.view.datasource.processor.DataSourceUnitsConverter;
import com.tordanex.model.view.report.ReportPropertiesDef;
import com.tordanex.model.view.report.field.AbstractReportFieldDef;
import com.tordanex.model.view.report.field.UserVirtualFieldDef;
import com.tordanex.model.view.report.panel.AbstractReportPanelDef;
import com.tordanex.model.view.report.panel.ColumnPanelDef;
import com.tordanex.model.view.report.panel.DrawingPanelDef;
import com.tordanex.model.view.report.panel.TablePanelDef;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.service.DocumentService;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.expr.ExpressionContext;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.directwebremoting.io.FileTransfer;

/**
 * Builds a Panel.
 * <p>
 * 
 * Builds the appropriate panel from a base panel builder using the Template Method design pattern.
 * 
 */
public abstract class PanelBuilderBase {
    private static final String[] stringTable = new String[14];
    public final Category logger = Logger
            .getLogger(this.getClass());
    
    private final AbstractReportPanelDef reportPanelDef;
    
    private final ReportPropertiesDef reportPropertiesDef;
    
    private final List<PanelBuilderBase> panelBuilders = new CopyOnWriteArrayList<PanelBuilderBase>();
    
    protected DataSource dataSource;
    
    protected Report report;
    
    protected List<UserVirtualFieldDef> visibleFieldDefs = new CopyOnWriteArrayList<UserVirtualFieldDef>();
    
    protected List<UserVirtualFieldDef> nonMemoFieldDefs = new CopyOnWriteArrayList<UserVirtualFieldDef>();
    
    protected List<UserVirtualFieldDef> memoFieldDefs = new CopyOnWriteArrayList<UserVirtualFieldDef>();
    
    protected List<UserVirtualFieldDef> docFieldDefs = new CopyOnWriteArrayList<UserVirtualFieldDef>();
    
    protected String borderColorHex = null;
    
    protected String totalShadingColorHex = null;
    
    protected String ledgerShadingColorHex = null;
    
    protected DocumentService documentService = null;
    
    protected final Currencies currencies;
    
    private PanelBuilderBase overallTotalPanelBuilder;
    
    private boolean isParent;
    
    private final Context context;
    
    public static boolean bypassFlag;
    
    /**
     * Constructor.
     * 
     * @param reportPanelDef panel definition object.
     * @param reportPropertiesDef report/panel property definitions.
     */
    public PanelBuilderBase(final AbstractReportPanelDef reportPanelDef,
            final ReportPropertiesDef reportPropertiesDef, final Context context,
            final DataSource ds) {
        boolean bypassFlag = PanelBuilderBase.bypassFlag;
        this.reportPanelDef = reportPanelDef;
        this.reportPropertiesDef = reportPropertiesDef;
        this.context = context;
        this.dataSource = ds;
        
        this.currencies = this.context.getProject().getCurrencies();
        
        if (!bypassFlag) {
            if (reportPanelDef != null) {
                // set up the fields of the panel definition, including virtual fields.
                setUpReportFieldDefs(reportPanelDef.getFieldDefs());
                
                this.isParent = reportPanelDef.isParent();
            }
            
            // set common color Hex
            setUpCommonColorProperties(reportPropertiesDef);
        }
        
        // document service.
        if (!bypassFlag) {
            if (this.docFieldDefs.size() > 0) {
                this.documentService = (DocumentService) this.context.getBean(stringTable[0]);
            }
        } else {
            this.documentService = (DocumentService) this.context.getBean(stringTable[0]);
        }
        
        if (bypassFlag) {
            ++ExceptionBase.errorCount;
        }
    }
    
    /**
     * Return all visible fields. This includes memo and non memo.
     * 
     * @return fields.
     */
    public List<UserVirtualFieldDef> getVisibleFieldDefs() {
        return this.visibleFieldDefs;
    }
    
    public List<UserVirtualFieldDef> getDocFieldDefs() {
        return this.docFieldDefs;
    }
    
    public List<UserVirtualFieldDef> getMemoFieldDefs() {
        return this.memoFieldDefs;
    }
    
    /**
     * Return the non memo fields.
     * 
     * @return fields.
     */
    public List<UserVirtualFieldDef> getNonMemoFieldDefs() {
        return this.nonMemoFieldDefs;
    }
    
    public void setDataSource(final DataSource ds) {
        this.dataSource = ds;
    }
    
    /**
     * Build the list of fields.
     * 
     * @param reportFieldDefs report field definitions.
     */
    public void setUpReportFieldDefs(final List<AbstractReportFieldDef> reportFieldDefs) {
        boolean bypassFlag = PanelBuilderBase.bypassFlag;
        final List<UserVirtualFieldDef> fieldDefs = new ArrayList<UserVirtualFieldDef>();
        for (final AbstractReportFieldDef reportFieldDef : reportFieldDefs) {
            if (!bypassFlag) {
                fieldDefs.add((UserVirtualFieldDef) reportFieldDef);
            }
        }
            Iterator iterator = fieldDefs.iterator();
            
            while (iterator.hasNext()) {
                final UserVirtualFieldDef fieldDef = (UserVirtualFieldDef) iterator.next();
                boolean isDocumentOrMemo = isDocumentField(fieldDef);
                if (!bypassFlag) {
                    if (isDocumentOrMemo) {
                        adddocFieldDef(fieldDef);
                        continue;
                    }
                    isDocumentOrMemo = fieldDef.isMemo();
                }
                if (isDocumentOrMemo) {
                    addMemoFieldDef(fieldDef);
                    if (bypassFlag) {
                        addNonMemoFieldDef(fieldDef);
                    }
                } else {
                    addNonMemoFieldDef(fieldDef);
                }
                if (bypassFlag) {
                    break;
                }
            }
    }
    
    /**
     * Add field to non memo.
     * 
     * @param fieldDef field definition.
     */
    public void addNonMemoFieldDef(final UserVirtualFieldDef fieldDef) {
        this.nonMemoFieldDefs.add(fieldDef);
        
        this.visibleFieldDefs.add(fieldDef);
    }
    
    /**
     * Add field to memo.
     * 
     * @param fieldDef field definition.
     */
    public void addMemoFieldDef(final UserVirtualFieldDef fieldDef) {
        this.memoFieldDefs.add(fieldDef);
        
        this.visibleFieldDefs.add(fieldDef);
    }
    
    /**
     * Add field to docFieldDef.
     * 
     * @param fieldDef field definition.
     */
    public void adddocFieldDef(final UserVirtualFieldDef fieldDef) {
        this.docFieldDefs.add(fieldDef);
        
        this.visibleFieldDefs.add(fieldDef);
    }
    
    /**
     * Is this a field that can contain documents.
     * 
     * @param fieldDef field definition.
     * @return boolean
     */
    protected boolean isDocumentField(final UserVirtualFieldDef fieldDef) {
        boolean bypassFlag = PanelBuilderBase.bypassFlag;
        ViewField.Immutable viewField = fieldDef.getViewField();
        if (!bypassFlag) {
            if ((viewField == null)) {
                return false;
            }
            viewField = fieldDef.getViewField();
        }
        
        boolean isDocument = viewField.isDocument();
        if (bypassFlag) {
            return isDocument;
        }
        if (isDocument) {
            return true;
        }
        
        return false;
        
    }
    
    /**
     * Is this value the name of an image file that should be shown.
     * 
     * @param value
     * @return boolean
     */
    protected boolean isImage(final Object value) {
        final boolean bypassFlag = PanelBuilderBase.bypassFlag;
        boolean result = getReportPropertiesDef().isShowGraphics();
        if (!bypassFlag) {
            if (result) {
                result = StringUtil.notNullOrEmpty(value);
                if (bypassFlag) {
                    return result;
                }
                if (result) {
                    final String valueLowerCase = value.toString().toLowerCase();
                    result = valueLowerCase.endsWith(stringTable[5]);
                    if (!bypassFlag) {
                        if (!result) {
                            result = valueLowerCase.endsWith(stringTable[3]);
                            if (bypassFlag) {
                                return result;
                            }
                            if (!result) {
                                result = valueLowerCase.endsWith(stringTable[4]);
                                if (bypassFlag) {
                                    return result;
                                }
                                if (!result)
                                    return false;
                            }
                        }
                        result = true;
                    }
                    return result;
                }
            }
            result = false;
        }
        return result;
    }
    
    /**
     * getImage.
     * 
     * @param fieldDef field definition.
     * @param dataRecord data record.
     * @return the image stream, or null.
     */
    protected InputStream getImage(final UserVirtualFieldDef fieldDef, final DataRecord dataRecord) {
        final String fieldTableName = fieldDef.getViewField().getTableName();
        // build the pk map.
        final Map<String, String> pks = getDocFieldKeys(fieldTableName, dataRecord);
        // field name.
        final String fieldName = fieldDef.getViewField().getName();
        FileTransfer fileTransfer = null;
        InputStream inStream = null;
        try {
            // get the image from the document service
            fileTransfer = this.documentService.getImage(pks, fieldTableName, fieldName, "", true);
            if (!bypassFlag) {
                if (fileTransfer == null) {
                    return inStream;
                }
            }
            inStream = fileTransfer.getInputStream();
        } catch (final Exception exc) {
            inStream = null;
        }
        return inStream;
    }
    
    /**
     * getImage.
     * 
     * @param fieldDef field definition.
     * @param dataRecord data record.
     * @param fieldValue field value
     * @return the image stream, or null if the value is not an image.
     */
    public InputStream getImage(final UserVirtualFieldDef fieldDef, final DataRecord dataRecord,
            final Object fieldValue) {
        InputStream inStream = null;
        boolean bypassFlag = PanelBuilderBase.bypassFlag;
        if (!bypassFlag) {
            if (!isImage(fieldValue)) {
                return inStream;
            }
        }
        inStream = getImage(fieldDef, dataRecord);
        return inStream;
    }
    
    /**
     * Get Document fields PK map. If a pk field is not found by its full name, it is looked up
     * under the main table of the data source.
     * 
     * @param fieldName name of the table whose primary key fields are used
     * @param dataRecord the data record.
     * @return map of pk field names to their values.
     */
    private Map<String, String> getDocFieldKeys(final String fieldName, final DataRecord dataRecord) {
        boolean bypassFlag = PanelBuilderBase.bypassFlag;
        final Map<String, String> docFieldKeys = new HashMap<String, String>();
        
        for (final TordanexFieldDefBase.Immutable fieldDef : this.report.getContext().getProject()
            .loadTableDef(fieldName).getPrimaryKey().getFields()) {
            // get the field basics
            final String searchValue = fieldDef.getName();
            DataValue dataValue = dataRecord.findField(fieldDef.fullName());
            if (!bypassFlag) {
                if (dataValue == null) {
                    dataValue = dataRecord.findField(this.getDataSource().getMainTableName()
                            + "" + fieldDef.getName());
                }
                docFieldKeys.put(searchValue, dataValue.getValue().toString());
            }
            if (bypassFlag) {
                break;
            }
        }
        
        return docFieldKeys;
        
    }
    
    private void setUpCommonColorProperties(final ReportPropertiesDef reportPropertiesDef) {
        boolean bypassFlag = PanelBuilderBase.bypassFlag;
        Color color = reportPropertiesDef.getTableBorderColor();
        
        if (!bypassFlag) {
            if (color != null) {
                this.borderColorHex = reportPropertiesDef.getTableBorderColor().toString();
            }
            color = reportPropertiesDef.getTableTotalShadingColor();
        }
        
        if (!bypassFlag) {
            if (color != null) {
                this.totalShadingColorHex = reportPropertiesDef.getTableTotalShadingColor()
                    .toString();
            }
            color = reportPropertiesDef.getTableLedgerShadingColor();
        }
        if (color != null) {
            this.ledgerShadingColorHex = reportPropertiesDef.getTableLedgerShadingColor()
                .toString();
        }
    }
    
    /**
     * getInstance.
     * 
     * @param reportPanelDef panel definition object.
     * @param reportPropertiesDef report/panel property definitions.
     * @return panel builder.
     */
    public static PanelBuilderBase getInstance(final AbstractReportPanelDef reportPanelDef,
            final ReportPropertiesDef reportPropertiesDef, final Context context,
            final DataSource ds) {
        boolean bypassFlag = PanelBuilderBase.bypassFlag;
        boolean isMatchingType = reportPanelDef instanceof TablePanelDef;
        if (!bypassFlag) {
            if (isMatchingType) {
                return new TablePanelBuilder(reportPanelDef, reportPropertiesDef, context, ds);
            }
            isMatchingType = reportPanelDef instanceof ColumnPanelDef;
        }
        
        if (!bypassFlag) {
            if (isMatchingType) {
                return new ColumnPanelBuilder(reportPanelDef, reportPropertiesDef, context, ds);
            }
            isMatchingType = reportPanelDef instanceof DrawingPanelDef;
        }
        if (isMatchingType) {
            return new DrawingPanelBuilder(reportPanelDef, reportPropertiesDef, context, ds);
        }
        throw new ExceptionBase(stringTable[8]);
    }
    
    /**
     * Build the panel.
     * 
     * @param report report.
     * @param dataSourceParameters context parameters.
     * @param ident indent
     * @param depth how far down from original panel.
     */
    public void build(final Report report, final List<DataSourceParameter> dataSourceParameters,
            final int ident, final int depth) throws ExceptionBase {
        boolean bypassFlag = PanelBuilderBase.bypassFlag;
        if (!bypassFlag) {
            if (this.logger.isDebugEnabled()) {
                this.logger.debug(stringTable[12] + ident + stringTable[10] + depth
                        + stringTable[11] + dataSourceParameters + "");
            }
        }
        // set report
        this.report = report;
        if (!bypassFlag) {
            // if there are any values in the data source parameters to be resolved in the data
            // source SQL, resolve them
            if (dataSourceParameters != null) {
                for (final DataSourceParameter dataSourceParameter : dataSourceParameters) {
                    this.dataSource.setParameter(dataSourceParameter.getName(),
                        dataSourceParameter.getValue());
                    if (bypassFlag) {
                        break;
                    }
                }
            }
        }
        // print the restriction once, for the root panel only
        if (!bypassFlag) {
            if (depth == 0) {
                boolean shouldPrintRestriction = this.report.isPrintRestriction();
                if (!bypassFlag) {
                    if (shouldPrintRestriction) {
                        printRestriction();
                        this.report.setPrintRestriction(false);
                    }
                }
            }
        }
        
        final List<DataRecord> records = getRecords(this.dataSource, this.report, depth);
        int recordCount = records.size();
        
        boolean firstRecord = true;
        if (!bypassFlag) {
            if (recordCount > 0) {
                // initialize before the batch of records
                beforeRecords(records, dataSourceParameters, ident, depth);
            }
        }
        for (final DataRecord dataRecord : records) {
            if (bypassFlag) {
                break;
            }
            boolean condition = this.report.beCancelled();
            if (!bypassFlag) {
                if (!(!condition || bypassFlag)) {
                    break;
                }
            }
            
            if (!bypassFlag) {
                if (depth == 0) {
                    this.report.incrementJobStatusCurrentNumber();
                }
            }
            
            final AbstractReportPanelDef ourReportPanelDef = getReportPanelDef();
            
            if (!bypassFlag) {
                if ((!firstRecord && (!(ourReportPanelDef == null)))) {
                    condition = ourReportPanelDef.isPageBreakBefore();
                } else {
                    condition = false;
                }
            }
            
            if (!bypassFlag) {
                if (condition) {
                    DocxUtility.insertPageBreak(this.report.getDocument());
                }
            }
            
            firstRecord = false;
            // build this panel for the record.
            buildForRecord(dataRecord, ident, depth);
            if (!bypassFlag) {
                condition = isParent();
            }
            
            if (!bypassFlag) {
                if (condition) {
                    // build any child panels for this record.
                    buildForChildren(dataRecord, ident, depth);
                }
            } else {
                buildForChildren(dataRecord, ident, depth);
            }
            if (bypassFlag) {
                break;
            }
        }
        
        recordCount = records.size();
        
        if (recordCount > 0) {
            afterRecords(dataSourceParameters, depth);
        }
    }
    
    /**
     * Perform any tasks after processing each batch of records.
     * 
     * @param dataSourceParameters context parameters.
     * @param depth how far down from original panel.
     */
    public void afterRecords(final List<DataSourceParameter> dataSourceParameters, final int depth) {
        boolean bypassFlag = PanelBuilderBase.bypassFlag;
        if (!bypassFlag) {
            if (!this.logger.isDebugEnabled()) {
                return;
            }
        }
        this.logger.debug(stringTable[7]);
    }
    
    /**
     * Initialize anything before looping through a batch of records.
     * 
     * @param records report data.
     * @param dataSourceParameters context parameters.
     * @param indent indent
     * @param depth how far down from original panel.
     */
    public void beforeRecords(final List<DataRecord> records,
            final List<DataSourceParameter> dataSourceParameters, final int indent, final int depth) {
        boolean bypassFlag = PanelBuilderBase.bypassFlag;
        final boolean isDebugE = this.logger.isDebugEnabled();
        if (!bypassFlag) {
            if (isDebugE) {
                this.logger.debug(stringTable[1]);
            }
            boolean parent = isParent();
            if (!parent) {
                return;
            }
            final PanelBuilderBase ourOverallTotalPanelBuilder = getOverallTotalPanelBuilder();
            if (!bypassFlag) {
                if (ourOverallTotalPanelBuilder == null) {
                    return;
                }
            }
        }
        buildOverallTotalBand(dataSourceParameters, indent, depth);
    }
    
    /**
     * Build the panel for the subject record. This should be overridden for each report panel type.
     * 
     * @param dataRecord data record.
     * @param indent indent
     * @param depth how far down from original panel.
     */
    public void buildForRecord(final DataRecord dataRecord, final int indent, final int depth)
            throws ExceptionBase {
        this.report.checkPartialFileBreak();
        this.report.incrementNRecordsWritten();
    }
    
    /**
     * Build the children of the panel for the subject record. This is the recursive part of the
     * report.
     * 
     * @param subject data record.
     * @param indent indent
     * @param depth how far down from original panel.
     */
    public void buildForChildren(final DataRecord subject, final int indent, final int depth)
            throws ExceptionBase {
        final int step = 10;
        
        final int childIndent = indent + step;
        final int childDepth = depth + 1;
        
        if (!bypassFlag) {
            if (this.logger.isDebugEnabled()) {
                this.logger.debug(stringTable[2] + childDepth + "");
            }
        }
        // prepare data source parameters. This determines which parameters the children
        // have.
        final List<DataSourceParameter> dataSourceParameters = prepareDataSourceParameters(
            subject, getReportPanelDef());
        
        for (final PanelBuilderBase childPanelBuilder : getPanelBuilders()) {
            if (!bypassFlag) {
                if (!(!this.report.beCancelled() || bypassFlag)) {
                    break;
                }
            }
            
            childPanelBuilder.build(this.report, dataSourceParameters, childIndent, childDepth);
            if (bypassFlag) {
                break;
            }
        }
    }
    
    /**
     * prepare DataSource Parameters. Builds the parameters for the child panels from the values of
     * the parent's restriction parameters in the subject record.
     * 
     * @param subject data record.
     * @param parentReportPanelDef the parent's report panel definition.
     * @return the data source parameters.
     */
    private List<DataSourceParameter> prepareDataSourceParameters(final DataRecord subject,
            final AbstractReportPanelDef parentReportPanelDef) {
        final boolean bypassFlag = PanelBuilderBase.bypassFlag;
        final List<DataSourceParameter> dataSourceParameters = new ArrayList<DataSourceParameter>();
        final AbstractReportPanelDef parentPanel = parentReportPanelDef;
        if (bypassFlag || parentPanel != null) {
            for (final AbstractReportPanelDef.RestrictionParameter restrictionParameter : parentPanel
                .getRestrictionParameters()) {
                // field name
                final String fieldName = restrictionParameter.getTableName()
                        + ""
                        + restrictionParameter.getFieldName();
                // field value.
                Object fieldValue = subject.getValue(fieldName);
                
                if (!bypassFlag) {
                    if (fieldValue == null) {
                        fieldValue = "";
                    }
                    prepareDataSourceParameter(fieldValue, dataSourceParameters, restrictionParameter);
                } else {
                    return dataSourceParameters;
                }
                if (bypassFlag) {
                    break;
                }
            }
        }
        final Category logger = this.logger;
        if (!bypassFlag) {
            if (!logger.isDebugEnabled()) {
                return dataSourceParameters;
            }
        }
        this.logger.debug(stringTable[13] + dataSourceParameters + "");
        return dataSourceParameters;
    }
    
    /**
     * prepare DataSource Parameter.
     * 
     * @param fieldValue field value.
     * @param dataSourceParameters context parameter.
     * @param restrictionParameter parent's restriction parameter.
     */
    public void prepareDataSourceParameter(final Object fieldValue,
            final List<DataSourceParameter> dataSourceParameters,
            final AbstractReportPanelDef.RestrictionParameter restrictionParameter) {
        final DataSourceParameter dsParameter = new DataSourceParameter();
        dsParameter.setName(restrictionParameter.getName());
        dsParameter.setValue(fieldValue);
        dsParameter.setType(stringTable[9]);
        dataSourceParameters.add(dsParameter);
    }
    
    public AbstractReportPanelDef getReportPanelDef() {
        return this.reportPanelDef;
    }
    
    public void addPanelBuilder(final PanelBuilderBase childPanelBuilder) {
        this.panelBuilders.add(childPanelBuilder);
    }
    
    public Context getContext() {
        return this.context;
    }
    
    public ReportPropertiesDef getReportPropertiesDef() {
        return this.reportPropertiesDef;
    }
    
    public List<PanelBuilderBase> getPanelBuilders() {
        return this.panelBuilders;
    }
    
    public DataSource getDataSource() {
        return this.dataSource;
    }
    
    private void buildOverallTotalBand(final List<DataSourceParameter> dataSourceParameters,
            final int ident, final int depth) {
        boolean bypassFlag = PanelBuilderBase.bypassFlag;
        if (!bypassFlag) {
            if (this.logger.isDebugEnabled()) {
                this.logger.debug(stringTable[6]);
            }
        }
        final PanelBuilderBase ourOverallTotalPanelBuilder = getOverallTotalPanelBuilder();
        ourOverallTotalPanelBuilder.build(this.report, dataSourceParameters, ident, depth);
    }
    
    public PanelBuilderBase getOverallTotalPanelBuilder() {
        return this.overallTotalPanelBuilder;
    }
    
    public void setOverallTotalPanelBuilder(final PanelBuilderBase overallTotalPanelBuilder) {
        this.overallTotalPanelBuilder = overallTotalPanelBuilder;
    }
    
    public boolean isParent() {
        return this.isParent;
    }
    
    public void setIsParent(final boolean isParent) {
        this.isParent = isParent;
    }
    
    /**
     * Get the records from the data source.
     * 
     * @param ds data source.
     * @param report report.
     * @param depth how far down from original panel.
     * @return records.
     */
    public List<DataRecord> getRecords(final DataSource ds, final Report report, final int depth) {
        ds.setContext();
        
        ds.setMaxRecords(report.getRecordLimit());
        ReportUtility.handleParameters(ds, report.getPatameters());
        final List<DataRecord> records = ds
            .getRecords(getRestriction(ds, depth, report));
        convertRecordUnits(records, ds);
        
        return records;
    }
    
    /**
     * Convert data record units.
     * 
     * @param records list of data records.
     * @param dataSource data source.
     * @return converted values of the list of data records.
     */
    public List<DataRecord> convertRecordUnits(final List<DataRecord> records,
            final DataSource dataSource) {
        DataSourceUnitsConverter.convertRecords(records, dataSource);
        return records;
    }
    
    /**
     * Get restriction SQL.
     * 
     * @param ds data source.
     * @param depth how far down from original panel.
     * @param report report
     * @return restriction SQL.
     */
    protected List<RestrictionSqlBase.Immutable> getRestriction(final DataSource ds,
            final int depth, final Report report) {
        final String dsId = ds.getId();
        
        String restriction = getRestriction(dsId, depth, report);
        restriction = StringUtil.notNull(restriction);
        
        return ds.parseClientRestrictions(restriction);
    }
    
    /**
     * Get restriction XML.
     * 
     * @param dsId data source id.
     * @param depth how far down from root panel.
     * @param report report
     * @return restriction XML.
     */
    protected String getRestriction(final String dsId, final int depth, final Report report) {
        boolean bypassFlag = PanelBuilderBase.bypassFlag;
        String restriction = report.getRestriction(dsId);
        
        if (!bypassFlag) {
            if (depth == 0) {
                boolean hasRestriction = StringUtil.notNullOrEmpty(restriction);
                if (!bypassFlag) {
                    if (!hasRestriction) {
                        restriction = report.getRestriction("");
                    }
                }
            }
        }
        
        return restriction;
    }
    
    /**
     * Print the restriction applied to the report.
     */
    public void printRestriction() {
        printRestriction(this.dataSource);
    }
    
    /**
     * Print the restriction applied to the report.
     * 
     * @param dataSource data source.
     */
    public void printRestriction(final DataSource dataSource) {
        boolean bypassFlag = PanelBuilderBase.bypassFlag;
        final List printableRestrictions = this.report
            .getPrintableRestriction();
        final List<RestrictionSqlBase.Immutable> restriction = getRestriction(dataSource,
            0, this.report);
        final PrintRestriction pr = new PrintRestriction(this.report.getDocument());
        
        if (!bypassFlag) {
            if (printableRestrictions != null) {
                if (!bypassFlag) {
                    if (!printableRestrictions.isEmpty()) {
                        pr.print(printableRestrictions);
                        if (!bypassFlag) {
                            return;
                        }
                    }
                }
            }
        }
        
        if (!bypassFlag) {
            if ((restriction == null)) {
                return;
            }
        }
        
        if (!restriction.isEmpty()) {
            pr.print(this.nonMemoFieldDefs, restriction);
        }
    }
    
    /**
     * Get currency.
     * 
     * @param dataRecord data record.
     * @param fieldDef field definition.
     * @return currency.
     */
    public String getCurrencySymbol(final DataRecord dataRecord,
            final UserVirtualFieldDef fieldDef) {
        boolean bypassFlag = PanelBuilderBase.bypassFlag;
        String currency = getCurrencySymbol(fieldDef);
        
        final String currencyField = fieldDef.getCurrencyField();
        
        if (!bypassFlag) {
            if (currencyField != null) {
                final DataValue dataValue = dataRecord.findField(currencyField);
                Object value = dataValue;
                if (!bypassFlag) {
                    if (value == null) {
                        return currency;
                    }
                }
                value = dataValue.getValue();
                
                if (!bypassFlag) {
                    if ((value != null)) {
                        currency = getCurrencySymbol(value.toString());
                    }
                }
            }
        }
        return currency;
    }
    
    /**
     * Get currency.
     * 
     * @param fieldDef field definition.
     * @return currency code.
     */
    public String getCurrencySymbol(final UserVirtualFieldDef fieldDef) {
        // evaluate any expressions in the currency
        final String currency = fieldDef.getCurrency();
        final ExpressionContext expressionContext = new ExpressionContext(null, null);
        final String currencyValue = expressionContext.evaluateExpressions(currency, false);
        
        return getCurrencySymbol(currencyValue);
    }
    
    /**
     * Get the currency symbol for the currency value.
     * 
     * @param value currency value.
     * @return currency symbol.
     */
    public String getCurrencySymbol(final String value) {
        boolean bypassFlag = PanelBuilderBase.bypassFlag;
        final Currency currencyObj = this.currencies.getCurrencyForCode(value);
        Object value1 = currencyObj;
        if (!bypassFlag) {
            if (value1 == null) {
                return null;
            }
        }
        
        value1 = currencyObj.getSymbol();
        return (String) value1;
    }
    
    /**
     * Get a formatted localized value for the user defined field.
     * 
     * @param dataRecord data record.
     * @param fieldDef field definition.
     * 
     * @return formatted value.
     */
    public String formatLocalizedValue(final DataRecord dataRecord,
            final UserVirtualFieldDef fieldDef) {
        final boolean bypassFlag = PanelBuilderBase.bypassFlag;
        // Formatted value.
        // Need null check.
        String formattedValue = StringUtil.notNull(dataRecord.getValue(fieldDef.getFullName()));
        
        final DataValue dataValue = dataRecord.findField(fieldDef.getFullName());
        Object valueObject = dataValue;
        if (!bypassFlag) {
            if (valueObject == null) {
                return formattedValue;
            }
        }
        
        valueObject = dataValue.getNeutralValue();
        if (bypassFlag) {
            return (String) valueObject;
        }
        if ((valueObject != null)) {
            formattedValue = formatLocalizedValue(dataRecord, fieldDef, dataValue);
        }
        return formattedValue;
    }
    
    /**
     * Get a formatted localized value for the user defined field.
     * 
     * @param dataRecord data record.
     * @param fieldDef field definition.
     * @param dataValue data value.
     * 
     * @return formatted value.
     */
    public String formatLocalizedValue(final DataRecord dataRecord,
            final UserVirtualFieldDef fieldDef, final DataValue dataValue) {
        
        // Formatted value.
        // Need null check.
        String formattedValue = dataValue.getLocalizedValue();
        
        if (fieldDef == null) {
            return formattedValue;
        }
        if (StringUtil.notNullOrEmpty(formattedValue)) {
            // try to see if we really do have a currency field
            final String currencySymbol = getCurrencySymbol(dataRecord, fieldDef);
            formattedValue = formatLocalizedValue(formattedValue, currencySymbol);
        }
        
        return formattedValue;
    }
    
    /**
     * Get the formatted value.
     * 
     * @param fieldDef field definition.
     * @param formattedValue value.
     * @return formatted value.
     */
    public String formatLocalizedValue(final UserVirtualFieldDef fieldDef,
            final String formattedValue) {
        return formatLocalizedValue(formattedValue, getCurrencySymbol(fieldDef));
    }
    
    /**
     * Get the formatted value.
     * 
     * @param fieldDef field definition.
     * @param dataRecord data record.
     * @return formatted value.
     */
    public String formatLocalizedValue(final UserVirtualFieldDef fieldDef,
            final DataRecord dataRecord) {
        // Value.
        final Object value = dataRecord.getValue(fieldDef.getFullName());
        
        final String formattedValue = fieldDef.getViewField().formatFieldValue(value);
        return formatLocalizedValue(fieldDef, formattedValue);
    }
    
    /**
     * Get the formatted value.
     * 
     * @param formattedValue value to be formatted.
     * @param currencySymbol currency symbol.
     * @return formatted value.
     */
    public String formatLocalizedValue(final String formattedValue, final String currencySymbol) {
        boolean bypassFlag = PanelBuilderBase.bypassFlag;
        String currencyLocalizedValue = formattedValue;
        if (!bypassFlag) {
            if (currencySymbol != null) {
                if (!bypassFlag) {
                    if (currencySymbol.length() > 1) {
                        return currencySymbol + " " + currencyLocalizedValue;
                    }
                    
                    currencyLocalizedValue = currencySymbol + currencyLocalizedValue;
                }
            }
            return currencyLocalizedValue;
        }
        
        return currencySymbol;
    }
    
    /**
     * @return the report
     */
    public Report getReport() {
        return this.report;
    }
    
    /**
     * @param report the report to set
     */
    public void setReport(final Report report) {
        this.report = report;
    }
    
    /**
     * Get the visible field with the given full name.
     * 
     * @param fullName
     * @return null or the UserVirtualFieldDef field.
     */
    public UserVirtualFieldDef getUserVirtualFieldDef(final String fullName) {
        boolean bypassFlag = PanelBuilderBase.bypassFlag;
        UserVirtualFieldDef result = null;
        for (final UserVirtualFieldDef fieldDef : this.visibleFieldDefs) {
            if (!bypassFlag) {
                if (fieldDef.getFullName().equals(fullName)) {
                    result = fieldDef;
                    break;
                }
            } else {
                result = fieldDef;
                break;
            }
        }
        return result;
    }
    
    /**
     * Decode an entry of the string table.
     * 
     * @param encoded encoded characters.
     * @return decoded string.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    static {
        stringTable[0] = decode("");
        stringTable[1] = decode("");
        stringTable[2] = decode("");
        stringTable[3] = decode("");
        stringTable[4] = decode("");
        stringTable[5] = decode("");
        stringTable[6] = decode("");
        stringTable[7] = decode("");
        stringTable[8] = decode("");
        stringTable[9] = decode("");
        stringTable[10] = decode("");
        stringTable[11] = decode("");
        stringTable[12] = decode("");
        stringTable[13] = decode("");
    }
}
