package com.tordanex.service.remoting;

import com.tordanex.config.Project;
import com.tordanex.config.UserSession;
import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.context.utility.DataSourceContextTemplate;
import com.tordanex.core.dao.IDao;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceFactory;
import com.tordanex.datasource.DataSourceGroupingImpl;
import com.tordanex.datasource.SqlInjectionHandler;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.data.DataRecordField;
import com.tordanex.datasource.data.DataValue;
import com.tordanex.db.ViewField;
import com.tordanex.ext.drawing.highlight.patterns.HighlightPattern;
import com.tordanex.ext.drawing.highlight.patterns.HighlightPatternUtilities;
import com.tordanex.model.config.ProjectProperties;
import com.tordanex.model.drawing.asset.AssetType;
import com.tordanex.model.schema.TableDef;
import com.tordanex.model.schema.converter.TableDefConverter;
import com.tordanex.model.view.DesignInfo;
import com.tordanex.model.view.FileReference;
import com.tordanex.model.view.datasource.AbstractDataSourceDef;
import com.tordanex.model.view.datasource.AbstractRestrictionDef;
import com.tordanex.model.view.datasource.ClauseDef;
import com.tordanex.model.view.datasource.ParsedRestrictionDef;
import com.tordanex.model.view.datasource.converter.DataSourceRuntimeConverter;
import com.tordanex.model.view.datasource.field.AbstractDataSourceFieldDef;
import com.tordanex.model.view.datasource.grouping.GroupingDataSourceDef;
import com.tordanex.model.view.datasource.processor.DataSourceUnitsConverter;
import com.tordanex.model.view.form.ViewDef;
import com.tordanex.model.view.form.processor.AnalysisViewDefGenerator;
import com.tordanex.model.view.form.processor.ViewDefLoader;
import com.tordanex.model.view.form.processor.ViewDefProcessor;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.security.UserAccount;
import com.tordanex.servlet.ServiceHelper;
import com.tordanex.utility.ExceptionBase;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.jws.WebService;

import org.apache.cxf.annotations.FastInfoset;
import org.apache.log4j.Logger;

/**
 *
 * Smart Client View Service. Implementation.
 *
 */
@FastInfoset
@WebService(serviceName = "SmartClientViewService",
        endpointInterface = "com.tordanex.service.remoting.SmartClientViewService")
public class SmartClientViewServiceImpl implements SmartClientViewService {

    /**
     * Logger for the class.
     */
    protected final Logger logger = Logger.getLogger(this.getClass());

    /**
     * SQL injection handler.
     */
    private SqlInjectionHandler sqlInjectionHandler;

    /**
     * SQL injection handler for replace column method.
     */
    private SqlInjectionHandler sqlInjectionHandlerForReplaceColumn;

    /**
     * Placeholder value returned instead of blob field values.
     */
    private static String DOCUMENT_BLOB_PLACEHOLDER;
    static {
        DOCUMENT_BLOB_PLACEHOLDER = SmartClientViewServiceImpl.decodeString(SmartClientViewServiceImpl
            .charsOf(""));
    }

    /**
     * Encoded string constants.
     */
    private final static String[] stringTable =
            {
                    SmartClientViewServiceImpl.decodeString(SmartClientViewServiceImpl
                        .charsOf("")),
                    SmartClientViewServiceImpl.decodeString(SmartClientViewServiceImpl
                        .charsOf("")),
                    SmartClientViewServiceImpl.decodeString(SmartClientViewServiceImpl
                        .charsOf("")),
                    SmartClientViewServiceImpl.decodeString(SmartClientViewServiceImpl
                        .charsOf("")),
                    SmartClientViewServiceImpl.decodeString(SmartClientViewServiceImpl
                        .charsOf("")),
                    SmartClientViewServiceImpl.decodeString(SmartClientViewServiceImpl
                        .charsOf("")),
                    SmartClientViewServiceImpl.decodeString(SmartClientViewServiceImpl
                        .charsOf("")),
                    SmartClientViewServiceImpl.decodeString(SmartClientViewServiceImpl
                        .charsOf("")),
                    SmartClientViewServiceImpl.decodeString(SmartClientViewServiceImpl
                        .charsOf("")),
                    SmartClientViewServiceImpl.decodeString(SmartClientViewServiceImpl
                        .charsOf("")),
                    SmartClientViewServiceImpl.decodeString(SmartClientViewServiceImpl
                        .charsOf("")),
                    SmartClientViewServiceImpl.decodeString(SmartClientViewServiceImpl
                        .charsOf("")),
                    SmartClientViewServiceImpl.decodeString(SmartClientViewServiceImpl
                        .charsOf("")),
                    SmartClientViewServiceImpl.decodeString(SmartClientViewServiceImpl
                        .charsOf("")),
                    SmartClientViewServiceImpl.decodeString(SmartClientViewServiceImpl
                        .charsOf("")),
                    SmartClientViewServiceImpl.decodeString(SmartClientViewServiceImpl
                        .charsOf("")),
                    SmartClientViewServiceImpl.decodeString(SmartClientViewServiceImpl
                        .charsOf("")),
                    SmartClientViewServiceImpl.decodeString(SmartClientViewServiceImpl
                        .charsOf("")),
                    SmartClientViewServiceImpl.decodeString(SmartClientViewServiceImpl
                        .charsOf("")),
                    SmartClientViewServiceImpl.decodeString(SmartClientViewServiceImpl
                        .charsOf("")),
                    SmartClientViewServiceImpl.decodeString(SmartClientViewServiceImpl
                        .charsOf("")),
                    SmartClientViewServiceImpl.decodeString(SmartClientViewServiceImpl
                        .charsOf("")),
                    SmartClientViewServiceImpl.decodeString(SmartClientViewServiceImpl
                        .charsOf("")),
                    SmartClientViewServiceImpl.decodeString(SmartClientViewServiceImpl
                        .charsOf(""))

            };

    /**
     * Saves new view on disk.
     *
     * @param taskName
     * @param groupName
     * @param favoriteViewName
     * @param viewFileName
     * @param view
     *            ViewDef
     *
     */
    @Override
    public void saveNewView(final String viewFileName, final ViewDef view, final String taskName,
            final String groupName, final String favoriteViewName) {

        final String userName = ContextStore.get().getUserAccount().getName();
        final ViewDefLoader loader = new ViewDefLoader();

        List<String> tableKeys = null;
        if (viewFileName.endsWith(SmartClientViewServiceImpl.stringTable[0])) {
            final AbstractDataSourceDef dataSourceDef1 = view.getDataSourceDefs().get(0);
            final TableDef tableDef = getTableDef(dataSourceDef1.getMainTableName());
            tableKeys = tableDef.getPrimaryKey().getFieldNames();
        }

        final ViewDef analyzedView = loader.addPanelIfNeeded(view, viewFileName, tableKeys);

        String viewFileNameForSaving = analyzedView.getFilePath();
        if (viewFileNameForSaving == null) {
            checkForUnintendedOverwrite(viewFileName);

            loader.save(analyzedView, viewFileName, taskName, groupName, favoriteViewName, userName);
            viewFileNameForSaving = viewFileName;

            if (viewFileNameForSaving.endsWith(SmartClientViewServiceImpl.stringTable[0])) {
                loader.updateAfmTblsDefaultView(analyzedView, viewFileName);
            }
            return;
        }

        // create directory structure if it doesn't exist
        final int pos =
                analyzedView.getAbsoluteFilePath().indexOf(analyzedView.getFileName());
        final File dir = new File(analyzedView.getAbsoluteFilePath().substring(0, pos));
        final boolean exists = dir.exists();
        if (!exists) {
            dir.mkdirs();
        }

        DesignInfo design = analyzedView.getDesignInfo();
        if (design == null) {
            loader.save(analyzedView);
            loader.writeOrDeleteAfmPtaskFavoritesRecord(analyzedView, viewFileName, taskName,
                    groupName, favoriteViewName, userName);
            return;
        }

        design = analyzedView.getDesignInfo();
        if (design == null) {
            loader.writeOrDeleteAfmPtaskFavoritesRecord(analyzedView, viewFileName, taskName,
                    groupName, favoriteViewName, userName);
            return;
        }

        design = analyzedView.getDesignInfo();
        if (design.getType() != DesignInfo.Type.WEB_URL) {
            loader.save(analyzedView);
        }
        loader.writeOrDeleteAfmPtaskFavoritesRecord(analyzedView, viewFileName, taskName,
                groupName, favoriteViewName, userName);
    }

    /**
     * Saves existing view on disk.
     *
     * @param view
     *            ViewDef A view definition to save.
     *
     */
    @Override
    public void saveExistingView(final ViewDef view) {
        final ViewDefLoader loader = new ViewDefLoader();

        List<String> tableKeys = null;
        if (view.getFileName().endsWith(SmartClientViewServiceImpl.stringTable[0])) {
            final AbstractDataSourceDef dataSourceDef1 = view.getDataSourceDefs().get(0);
            final TableDef tableDef = getTableDef(dataSourceDef1.getMainTableName());
            tableKeys = tableDef.getPrimaryKey().getFieldNames();
        }

        final ViewDef analyzedView = loader.addPanelIfNeeded(view, view.getFileName(), tableKeys);

        loader.save(analyzedView);

        final String userName = ContextStore.get().getUserAccount().getName();
        loader.writeOrDeleteAfmPtaskFavoritesRecord(analyzedView, analyzedView.getName(), null,
                null, null, userName);

        // clear all data sources with this view name
        final String cacheName = analyzedView.getName();
        for (final AbstractDataSourceDef ds : analyzedView.getDataSourceDefs()) {
            DataSourceFactory.remove(cacheName, ds.getId());
        }
    }

    /**
     * Removes the specified data source from the internal data source cache.
     *
     * @param viewName
     *            ViewDef name.
     * @param dataSourceId
     *            ViewDef's data source ID.
     */
    @Override
    public void clearViewDataSourceFromCache(final String viewName, final String dataSourceId) {
        DataSourceFactory.remove(viewName, dataSourceId);
    }

    /**
     * Loads view deserializes into server side view definition.
     *
     * @param viewName
     *            view name.
     *
     * @return ViewDef
     */
    @Override
    public ViewDef loadView(final String viewName) {
        ViewDef viewDef = new ViewDefLoader().load(viewName);

        final ViewDefProcessor processor = new ViewDefProcessor();
        viewDef = processor.processFieldsForReview(viewDef, ContextStore.get());
        viewDef = processor.setPTaskValues(viewDef, ContextStore.get());
        return viewDef;
    }

    /**
     * Loads table definition and converts to dto object to use in GWT services.
     *
     * @param table
     *            name
     *
     * @return TableDef
     *
     */
    @Override
    public TableDef getTableDef(final String table) {
        final Context context = ContextStore.get();
        return TableDefConverter.toDTO(context.getProject().loadTableDef(table),
                context.getLocale(), context.getUserAccount());
    }

    /**
     * Returns list of available projects.
     *
     * @return List ProjectProperties
     *
     * @throws ExceptionBase
     *             on failure.
     */
    @Override
    public List<ProjectProperties> getProjects() throws ExceptionBase {
        final List<ProjectProperties> projs = new ArrayList<ProjectProperties>();
        for (final Project.Immutable prj : ContextStore.get().getConfigManager().getProjects()) {
            final ProjectProperties prop = new ProjectProperties();

            prop.setId(prj.getName());
            prop.setTitle(prj.getTitle());
            prop.setDrawingsFolder(prj.getDrawingsFolder());
            prop.setEnterpriseGraphicsFolder(prj.getEnterpriseGraphicsFolder());
            prop.setDrawingsFolderForSmartClient(prj.getDrawingsFolderForSmartClient());
            prop.setEnterpriseGraphicsFolderForSmartClient(prj
                .getEnterpriseGraphicsFolderForSmartClient());
            prop.setUseDocumentManagementForDrawings(prj.isUseDocumentManagementForDrawings());

            prop.setUnits(prj.getUnits());
            prop.setBaseUnits(prj.getBaseUnits());

            prop.setProjectType(prj.getProjectType());
            prop.setDatabaseEngineType(prj.getDatabaseEngineType());
            prop.setDatabaseFile(prj.getDatabaseFile());
            prop.setLogoFile(prj.getLogoFile());
            prop.setOpen(prj.isOpen());

            projs.add(prop);
        }
        return projs;
    }

    /**
     * Returns table definition for specified view and data source.
     *
     * Field definitions are return only for fields included into data source.
     *
     * Set of tables is built based on set of fields.
     *
     * User security is applied (not allowed fields are ignored)
     *
     * It is possible to return empty set of tables in case when all user fields were filtered out
     * based on user group field review rights restrictions.
     *
     * @param viewName
     *            - ViewDef name.
     * @param dataSourceId
     *            -ViewDef's data source ID.
     *
     * @return List TableDef
     */
    @Override
    public List<TableDef> getDataSourceTableDefs(final String viewName, final String dataSourceId) {
        final List<TableDef> tableDefs = new ArrayList<TableDef>();

        final Context context = ContextStore.get();
        final Locale userLocale = context.getLocale();
        final Project.Immutable project = context.getProject();

        final ViewDef viewDef = loadView(viewName);
        final AbstractDataSourceDef dataSourceDef = viewDef.getDataSourceDefById(dataSourceId);

        // if data source definition was not found return empty list of table defs.
        if (dataSourceDef != null) {
            final Map<String, List<String>> tableNameToFieldNameListMap =
                    new HashMap<String, List<String>>();

            final List<String> orderedTableNames = new ArrayList<String>();
            // Add main table to names list
            orderedTableNames.add(dataSourceDef.getMainTableName());

            final UserAccount.Immutable userAccount = context.getUserAccount();

            for (final AbstractDataSourceFieldDef fieldDef : dataSourceDef.getFieldDefs()) {
                final String tableName = fieldDef.getTableName();

                final TordanexFieldDefBase.Immutable fieldDefCached =
                        project.loadTableDef(tableName).findFieldDef(fieldDef.getName());
                final String reviewGroup = fieldDefCached.getReviewGroup();

                // Note: field is returned in definition only if it is accessible for user.
                if (userAccount.isMemberOfGroup(reviewGroup)) {
                    List<String> fieldLis = tableNameToFieldNameListMap.get(tableName);

                    // new table discovered
                    if (fieldLis == null) {
                        fieldLis = new ArrayList<String>();

                        tableNameToFieldNameListMap.put(tableName, fieldLis);

                        if (!orderedTableNames.contains(tableName)) {
                            orderedTableNames.add(tableName);
                        }
                    }

                    fieldLis.add(fieldDef.getName());
                }
            }

            // for each table list of fields is discovered.
            for (final String tableName : orderedTableNames) {
                final com.tordanex.schema.TableDef.ThreadSafe tableDef =
                        project.loadTableDef(tableName);
                final TableDef simplifiedTableDef =
                        TableDefConverter.toDataSourceFieldsDTO(tableDef,
                            tableNameToFieldNameListMap.get(tableName), userLocale,
                            context.getUserAccount());

                tableDefs.add(simplifiedTableDef);
            }
        }

        return tableDefs;
    }

    /**
     * Creates runtime data source from the definition and returns its records.
     *
     * @param dataSourceDef
     *            - data source def
     * @param maxRecords
     *            - max allowed records.
     *
     * @return List DataRecord - list of records in data source.
     */
    @Override
    public List<DataRecord> createDataSourceGetRecords(final AbstractDataSourceDef dataSourceDef,
            final int maxRecords) {

        final DataSource dataSource = DataSourceRuntimeConverter.toRuntime(dataSourceDef);
        DataSourceContextTemplate.prepareDataSourceContext(dataSource);
        final List<DataRecord> records = dataSource.getRecords((String) null, maxRecords);

        for (final DataRecord record : records) {

            // convert field values to output units value.
            DataSourceUnitsConverter.convertRecord(record, dataSourceDef);
        }

        final List<ViewField.Immutable> fields = dataSource.getVisibleFields();

        // convert stored value to HighlightPattern
        convertVisibleFieldsStoredValuesToHighlightPattern(records, fields);

        // convert blob values to placeholder
        convertVisibleFieldsBlobValuesToPlaceHolder(records, fields);

        // records of grouping data sources are returned without reordering
        final boolean isGroupedDataSource = dataSourceDef instanceof GroupingDataSourceDef;
        if (!isGroupedDataSource) {

            if (records.size() > 0) {
                final DataRecord firstRecord = records.get(0);

                // Apply field order from data source definition.
                firstRecord.reorderFieldValues(dataSourceDef);

            }
        }

        return records;
    }

    /**
     * Convert all visible fields' string values to HighlightPattern.
     *
     * @param records
     *            - list of records
     * @param fields
     *            - list of visible fields.
     */
    private void convertVisibleFieldsStoredValuesToHighlightPattern(
            final List<DataRecord> records, final List<ViewField.Immutable> fields) {
        for (final ViewField.Immutable field : fields) {
            if (field instanceof ViewField.Immutable && field.isHighlightPattern()) {
                final String name = field.fullName();

                for (final DataRecord record : records) {
                    convertStoredValueToHighlightPattern(name, record);
                }
            }
        }
    }

    /**
     * Convert all visible fields' blobs values to blob place holder.
     *
     * @param records
     *            - list of records
     * @param fields
     *            - list of visible fields.
     */
    private void convertVisibleFieldsBlobValuesToPlaceHolder(final List<DataRecord> records,
            final List<ViewField.Immutable> fields) {
        for (final ViewField.Immutable field : fields) {
            if (field instanceof ViewField.Immutable && field.isBlob()) {
                final String name = field.fullName();

                for (final DataRecord record : records) {
                    convertBlobValuesToPlaceHolder(name, record);
                }
            }
        }
    }

    /**
     * Removes from all records all field values which are not among the given fields. Nothing is
     * removed if the first record has as many fields as given.
     *
     * @param records
     *            - list of records
     * @param fields
     *            - fields to keep
     */
    private void removeNonVisibleFields(final List<DataRecord> records,
            final List<ViewField.Immutable> fields) {

        final int recordsCount = records.size();
        if (recordsCount <= 0) {
            return;
        }

        final int recordsFieldCount = records.get(0).getFields().size();
        final int visibleFieldsCount = fields.size();

        if (recordsFieldCount == visibleFieldsCount) {
            return;
        }

        final List<String> visibleFieldNames = new ArrayList<String>();
        for (final ViewField.Immutable field : fields) {
            visibleFieldNames.add(field.fullName());
        }

        for (final DataRecord record : records) {
            final List<DataRecordField> fieldValues = record.getFieldValues();

            for (final DataRecordField fieldValue : fieldValues) {
                final boolean contains = visibleFieldNames.contains(fieldValue.getName());
                if (!contains) {
                    record.removeField(record.findField(fieldValue.getName()));
                }
            }
        }
    }

    /**
     * Converts raw stored values into Highlight Patterns. Used if field is highlightPattern: true.
     *
     * @param fieldName
     *            - field name
     * @param record
     *            DataRecord
     */
    private void convertStoredValueToHighlightPattern(final String fieldName,
            final DataRecord record) {
        final DataValue fieldValue = record.findField(fieldName);

        final String storedValue = (String) fieldValue.getValue();
        final HighlightPattern pattern = HighlightPatternUtilities.decodePattern(storedValue);

        fieldValue.setValue(pattern);
    }

    /**
     * Converts blob values into place holder.
     *
     * @param fieldName
     *            - blob field name to convert.
     * @param record
     *            - data record
     */
    private void convertBlobValuesToPlaceHolder(final String fieldName, final DataRecord record) {
        DataValue dataValue = record.findField(fieldName);
        dataValue.setValue(DOCUMENT_BLOB_PLACEHOLDER);
        dataValue.setOldValue(DOCUMENT_BLOB_PLACEHOLDER);
    }

    /**
     * Runs data source from view file in order to return its records, restricted by the clauses
     * if they are specified.
     *
     * @param viewName
     *            - viewdef name.
     * @param dataSourceId
     *            - viewdef's data source ID.
     * @param clauseDef
     *            - [optional] restriction clauses.
     * @param maxRecords
     *            - max allowed records.
     *
     * @return List DataRecord
     */
    @Override
    public List<DataRecord> getRecords(final String viewName, final String dataSourceId,
            final AbstractRestrictionDef clauseDef, final int maxRecords) {

        // ensure data source reloaded
        DataSourceFactory.remove(viewName, dataSourceId);

        final DataSource dataSource = DataSourceFactory.loadDataSourceFromFile(viewName,
            dataSourceId);
        DataSourceContextTemplate.prepareDataSourceContext(dataSource);

        dataSource.setMaxRecords(maxRecords);

        // run query
        String query = "";

        final Project.Immutable project = ContextStore.get().getProject();

        String divider;
        if (clauseDef instanceof ParsedRestrictionDef) {

            ParsedRestrictionDef def = (ParsedRestrictionDef) clauseDef;

            // combine restriction.
            final List<ClauseDef> clauses = def.getClauses();
            for (final ClauseDef clause : clauses) {

                // join with the previous clause
                if (query.length() > 1) {
                    query +=
                            (clause.getRelativeOperation() != null) ? (" "
                                    + clause.getRelativeOperation().toString().toUpperCase() + " ")
                                    : SmartClientViewServiceImpl.stringTable[17];
                }

                final com.tordanex.schema.TableDef.ThreadSafe tableDef =
                        project.loadTableDef(clause.getTableName());
                final TordanexFieldDefBase.Immutable fieldDef =
                        tableDef.getFieldDef(clause.getFieldName());

                if (fieldDef.IsNumType()) {
                    divider = "";
                } else if (clause.getOperation() == ClauseDef.Operation.IN) {
                    divider = "";
                } else if (clause.getOperation() == ClauseDef.Operation.NOT_IN) {
                    divider = "";
                } else {
                    divider = "";
                }

                query += clause.getTableName() + "" + clause.getFieldName() + " "
                        + clause.getOperation().toString();

                if (clause.getValue() != null) {
                    final String clauseValue = clause.getValue().toString();
                    checkForSqlInjection(clauseValue);
                    query += " " + divider + clauseValue + divider;
                }
            }
        }

        final List<DataRecord> records = dataSource.getRecords(query);

        for (final DataRecord record : records) {
            // convert field values to output units value.
            DataSourceUnitsConverter.convertRecord(record, dataSource);
        }

        // convert stored value to HighlightPattern
        final List<ViewField.Immutable> fields = dataSource.getVisibleFields();

        convertVisibleFieldsStoredValuesToHighlightPattern(records, fields);

        final List<ViewField.Immutable> visibleFields =
                dataSource instanceof DataSourceGroupingImpl ? dataSource.getAllFields()
                        : dataSource.getVisibleFields();

        removeNonVisibleFields(records, visibleFields);

        if (records.size() > 0) {
            final DataRecord firstRecord = records.get(0);

            // Apply field order from data source.
            firstRecord.reorderFieldValues(dataSource);

        }
        return records;
    }

    /**
     * Retrieves single record from data source of view definition file.
     *
     * @param viewName
     *            - ViewDef name.
     * @param dataSourceId
     *            - ViewDef's data source ID.
     *
     * @return DataRecord
     */
    @Override
    public DataRecord getRecord(final String viewName, final String dataSourceId) {
        final DataSource dataSource = DataSourceFactory.loadDataSourceFromFile(viewName,
            dataSourceId);

        DataSourceContextTemplate.prepareDataSourceContext(dataSource);
        final DataRecord record = dataSource.getRecord();
        // convert field values to output units value.
        DataSourceUnitsConverter.convertRecord(record, dataSource);

        final List<ViewField.Immutable> fields = dataSource.getVisibleFields();

        // convert stored value to HighlightPattern
        final List<DataRecord> records = new ArrayList<DataRecord>();
        records.add(record);
        convertVisibleFieldsStoredValuesToHighlightPattern(records, fields);
        return record;
    }

    /**
     * Saves record using data source from view definition file.
     *
     * @param viewName
     *            - ViewDef name.
     * @param dataSourceId
     *            - ViewDef's data source ID.
     * @param record
     *            DataRecord
     *
     * @return DataRecord
     */
    @Override
    public DataRecord saveRecord(final String viewName, final String dataSourceId,
            final DataRecord record) {

        final DataSource dataSource = DataSourceFactory.loadDataSourceFromFile(viewName,
            dataSourceId);
        DataSourceContextTemplate.prepareDataSourceContext(dataSource);
        return saveDataSourceRecord(dataSource, record);
    }

    /**
     * Plain post for creation and modification of data source records.
     *
     * @param dataSourceDef
     *            - new DataSourceDef
     * @param record
     *            - data record for creation or modification.
     *
     * @return saved data record
     *
     */
    @Override
    public DataRecord createDataSourceSaveRecord(final AbstractDataSourceDef dataSourceDef,
            final DataRecord record) {
        final DataSource dataSource = DataSourceRuntimeConverter.toRuntime(dataSourceDef);

        DataSourceContextTemplate.prepareDataSourceContext(dataSource);

        return saveDataSourceRecord(dataSource, record);
    }

    /**
     * Sets the field definition of visible fields on record values which have none.
     *
     * @param dataSource
     *            - data source
     * @param dataRecord
     *            - data record
     */
    private void ensureRecordDataValueFieldDefs(final DataSource dataSource,
            final DataRecord dataRecord) {
        final List<ViewField.Immutable> fields = dataSource.getVisibleFields();

        for (final ViewField.Immutable field : fields) {
            if (dataRecord.getFieldsByName().containsKey(field.fullName())) {
                final DataValue dataValue = dataRecord.getFieldsByName().get(field.fullName());

                if (dataValue.getFieldDef() == null) {
                    dataValue.setFieldDef(field);
                }
            }
        }
    }

    /**
     * Saves data source record based on data sent from Smart Client.
     *
     * @param dataSource
     *            - data source
     * @param record
     *            - old record for modification or new data record for creation.
     *
     * @return saved data record
     *
     */
    private DataRecord saveDataSourceRecord(final DataSource dataSource, final DataRecord record) {
        convertNullFieldValues(record);

        ensureRecordDataValueFieldDefs(dataSource, record);

        // Take entered value and update record of underlying data source with data
        // converted to BASE units

        DataSourceUnitsConverter.convertRecordToBaseUnits(record, dataSource);

        convertVisibleFieldsHighlightPatternToStoredValues(record);
        convertDataTimeFieldsToJavaSqlStoredValues(record, dataSource.getVisibleFieldsByName());
        convertNumericFieldValues(record, dataSource.getVisibleFieldsByName());

        return dataSource.saveRecord(record);
    }

    /**
     * Replaces null field values with empty strings.
     *
     * @param record
     *            DataRecord
     */
    private void convertNullFieldValues(final DataRecord record) {
        final Map<String, Object> values = record.getValues(true);
        for (final String key : values.keySet()) {
            if (values.get(key) == null) {
                record.setValue(key, "");
            }
        }
    }

    /**
     * Converts all HighlightPattern values of the record into stored values.
     *
     * @param record
     *            DataRecord
     */
    private void convertVisibleFieldsHighlightPatternToStoredValues(final DataRecord record) {
        // iterate all record field values
        Map<String, Object> recordValues;
        recordValues = record.getValues();
        for (final String key : recordValues.keySet()) {
            // Highlight pattern.
            if ((recordValues.get(key)) instanceof HighlightPattern) {
                convertHighlightPatternToStoredValue(key, record);
            }
        }
    }

    /**
     * Convert HighlightPattern value into raw stored value.
     *
     * @param fieldName
     *            - Highlight Pattern field's name.
     * @param record
     *            - record to update.
     */
    private void convertHighlightPatternToStoredValue(final String fieldName,
            final DataRecord record) {
        // Convert value.
        final DataValue fieldValue = record.findField(fieldName);
        final HighlightPattern pattern = (HighlightPattern) fieldValue.getValue();
        final String content = HighlightPatternUtilities.encodePattern(pattern);

        fieldValue.setValue(content);
    }

    /**
     * Rounds Double values of numeric fields to the field's decimals and replaces empty strings
     * of numeric fields which allow null with null.
     *
     * @param record
     *            DataRecord to update.
     * @param fields
     *            Map fields to be converted.
     */
    private void convertNumericFieldValues(final DataRecord record,
            final Map<String, ViewField.Immutable> fields) {
        // get record values and iterate
        final Map<String, Object> recordValues = record.getValues();
        for (final String key : recordValues.keySet()) {

            final Object value = recordValues.get(key);
            final ViewField.Immutable field = fields.get(key);
            if (field != null && field.IsNumType()) {
                if (value instanceof Double) {
                    final Double rounded = roundToDecimals(((Double) value), field.getDecimals());
                    record.findField(key).setValue(rounded);
                }

            }

            if (field != null && field.IsNumType() && field.getAllowNull()
                    && (value instanceof String)) {
                if ("".equals(value)) {
                    record.findField(key).setValue(null);
                }
            }
        }
    }

    /**
     * Rounds a double value to the specified number of decimals.
     *
     * @param valueToRound
     *            Value, be rounded.
     * @param numberOfDecimalPlaces
     *            Number of decimals.
     *
     * @return Rounded value.
     */
    private double roundToDecimals(final double valueToRound, final int numberOfDecimalPlaces) {
        final long p = (long) Math.pow(10, numberOfDecimalPlaces);
        final double valueToRound1 = valueToRound * p;
        final double roundedValue = Math.round(valueToRound1);
        return roundedValue / p;
    }

    /**
     * Converts date and time values of record fields into stored values.
     *
     * @param record
     *            DataRecord to be updated.
     * @param fields
     *            Map fields.
     */
    private void convertDataTimeFieldsToJavaSqlStoredValues(final DataRecord record,
            final Map<String, ViewField.Immutable> fields) {
        // iterate all record field values

        final Map<String, Object> recordValues = record.getValues();
        for (final String key : recordValues.keySet()) {

            final Object value = recordValues.get(key);
            final ViewField.Immutable field = fields.get(key);

            if (value == null) {
                continue;
            }

            if (value.getClass().getName()
                .equalsIgnoreCase(SmartClientViewServiceImpl.stringTable[9])) {
                convertXmlDateTimeToStoredValue(key, fields.get(key), record);
            } else if (field != null
                    && value.getClass().getName()
                        .equalsIgnoreCase(SmartClientViewServiceImpl.stringTable[10])
                    && field.getFieldDef().getClass().getName()
                        .equalsIgnoreCase(SmartClientViewServiceImpl.stringTable[8])) {
                convertStringDateTimeToStoredValue(key, record);
            }
        }

    }

    /**
     * Replaces a blank string date value with null.
     *
     * @param fieldName
     *            field name
     * @param record
     *            DataRecord
     */
    private void convertStringDateTimeToStoredValue(final String fieldName,
            final DataRecord record) {
        final DataValue fieldValue = record.findField(fieldName);

        final String storedValue = (String) fieldValue.getValue();
        if (!(storedValue.trim().length() != 0)) {
            fieldValue.setValue(null);
        }
    }

    /**
     * Converts XMLGregorianCalendar value into java.sql.Time for time fields, otherwise into a
     * date.
     *
     * @param dateTimeFieldName
     *            is the name of value
     * @param field
     *            is field definition, null for a field that is not visible
     * @param record
     *            is the record to update
     */
    private void convertXmlDateTimeToStoredValue(final java.lang.String dateTimeFieldName,
            final ViewField.Immutable field, final DataRecord record) {

        final DataValue fieldValue = record.findField(dateTimeFieldName);

        final GregorianCalendar siteSpecificDate = new GregorianCalendar();

        siteSpecificDate.set(
            ((javax.xml.datatype.XMLGregorianCalendar) fieldValue.getValue()).getYear(),
            ((javax.xml.datatype.XMLGregorianCalendar) fieldValue.getValue()).getMonth() - 1,
            ((javax.xml.datatype.XMLGregorianCalendar) fieldValue.getValue()).getDay(),
            ((javax.xml.datatype.XMLGregorianCalendar) fieldValue.getValue()).getHour(),
            ((javax.xml.datatype.XMLGregorianCalendar) fieldValue.getValue()).getMinute(),
            ((javax.xml.datatype.XMLGregorianCalendar) fieldValue.getValue()).getSecond());

        final Class<?> jClass = field == null ? null : field.getJavaType().getJavaType();

        if (jClass == java.sql.Time.class) {
            fieldValue.setValue(new java.sql.Time(
                ((javax.xml.datatype.XMLGregorianCalendar) fieldValue.getValue()).getHour(),
                ((javax.xml.datatype.XMLGregorianCalendar) fieldValue.getValue()).getMinute(),
                ((javax.xml.datatype.XMLGregorianCalendar) fieldValue.getValue()).getSecond()));
        } else {
            fieldValue.setValue(siteSpecificDate.getTime());
        }
    }

    /**
     * Plain delete operation for datasource records. Data source deletions is base on the values of
     * the record only.
     *
     * @param dataSourceDef
     *            - new DataSourcedef.
     * @param record
     *            - data record deleted from table.
     *
     */
    @Override
    public void createDataSourceDeleteRecord(final AbstractDataSourceDef dataSourceDef,
            final DataRecord record) {
        final DataSource dataSource = DataSourceRuntimeConverter.toRuntime(dataSourceDef);

        DataSourceContextTemplate.prepareDataSourceContext(dataSource);

        record.processSmartClientFields();
        convertDataTimeFieldsToJavaSqlStoredValues(record, dataSource.getVisibleFieldsByName());
        convertNumericFieldValues(record, dataSource.getVisibleFieldsByName());
        dataSource.deleteRecord(record);
    }

    /**
     * Deletes a record returned by the data source.
     *
     * @param viewName
     *            view name
     * @param dataSourceId
     *            data source ID
     * @param record
     *            DataRecord
     */
    @Override
    public void deleteRecord(final String viewName, final String dataSourceId,
            final DataRecord record) {
        final DataSource dataSource = DataSourceFactory.loadDataSourceFromFile(viewName,
            dataSourceId);
        DataSourceContextTemplate.prepareDataSourceContext(dataSource);

        record.processSmartClientFields();
        convertDataTimeFieldsToJavaSqlStoredValues(record, dataSource.getVisibleFieldsByName());
        convertNumericFieldValues(record, dataSource.getVisibleFieldsByName());
        dataSource.deleteRecord(record);
    }

    /**
     * Runs an update statement which sets the field to the value, restricted by the given
     * restriction and the data source's persistent restrictions.
     *
     * @param dataSourceDef
     *            - data source definition.
     * @param tableName
     *            - table or join table name
     * @param fieldName
     *            - field name
     * @param value
     *            - value
     * @param restriction
     *            - restriction
     */
    @Override
    public void replaceColumn(final AbstractDataSourceDef dataSourceDef, final String tableName,
            final String fieldName, final String value, final String restriction) {

        final DataSource dataSource = DataSourceRuntimeConverter.toRuntime(dataSourceDef);
        DataSourceContextTemplate.prepareDataSourceContext(dataSource);

        // check field security first and then SQL injection and then execute
        final Context context = ContextStore.get();
        final com.tordanex.schema.TableDef.ThreadSafe tableDef =
                context.getProject().loadTableDef(tableName);

        final TordanexFieldDefBase.Immutable fieldDef = tableDef.getFieldDef(fieldName);

        final String userGroupWithRights = fieldDef.getEditGroup();
        final boolean isMember = context.getUserAccount().isMemberOfGroup(userGroupWithRights);
        if (!isMember) {
            throw new ExceptionBase(MessageFormat.format(
                SmartClientViewServiceImpl.stringTable[14], tableName, fieldName));
        }

        checkForSqlInjection(value);

        String sqlStatement =
                SmartClientViewServiceImpl.stringTable[15] + tableName
                        + SmartClientViewServiceImpl.stringTable[13] + tableName
                        + "" + fieldName
                        + SmartClientViewServiceImpl.stringTable[12] + value;

        String realRestriction = dataSource.formatSqlForPersistentRestrictions();
        String restrictionForFilter = restriction;
        if (restrictionForFilter == null) {
            restrictionForFilter = "";
        }
        if (this.sqlInjectionHandler != null) {
            this.sqlInjectionHandler.checkString(restrictionForFilter);
        }

        final boolean filledFilter = restrictionForFilter.trim().length() > 0;
        final boolean filledRestriction = realRestriction.trim().length() > 0;

        if (filledFilter) {

            realRestriction =
                    filledRestriction ? restrictionForFilter
                            + SmartClientViewServiceImpl.stringTable[17] + realRestriction
                            : restrictionForFilter;

        } else {
            realRestriction = filledRestriction ? realRestriction : "";
        }

        if (realRestriction != null && realRestriction.trim().length() > 0) {
            sqlStatement +=
                    SmartClientViewServiceImpl.stringTable[16] + realRestriction;

        }

        dataSource.addQuery(sqlStatement);
        dataSource.executeUpdate();
    }

    /**
     * Check for SQL injection in the value.
     *
     * Throws exception if value is considered malicious.
     *
     * @param value
     *            Value to verify.
     *
     * @throws ExceptionBase
     *             If value is considered malicious.
     */
    private void checkForSqlInjection(final String value) throws ExceptionBase {
        if (this.sqlInjectionHandler != null) {
            this.sqlInjectionHandler.checkString(value);
        }

        if (sqlInjectionHandlerForReplaceColumn != null) {
            sqlInjectionHandlerForReplaceColumn.checkString(value);
        }
    }

    /**
     * Get asset type definition for asset code.
     *
     * @param code
     *            asset code.
     * @return asset definition
     */
    @Override
    public AssetType getAssetType(final String code) {
        final IDao<AssetType> typeDao = getAssetTypeDataSource();
        return typeDao.get(code);
    }

    /**
     * Get asset type data source.
     *
     * @return data source.
     */
    @SuppressWarnings("unchecked")
    private IDao<AssetType> getAssetTypeDataSource() {
        final Context context = ContextStore.get();
        return (IDao<AssetType>) context.getProject().getLastChildContext()
            .getBean(SmartClientViewServiceImpl.stringTable[11]);
    }

    /**
     * Create Analysis View based on Analysis Data Source Id.
     *
     * @param view
     *            - view definition.
     * @param viewTitle
     *            - view title.
     *
     * @return view file name.
     */
    @Override
    public String generateAnalysisView(final ViewDef view, final String viewTitle) {

        // find the target View name
        final StringBuffer viewFileLocation =
                new StringBuffer(ContextStore.get().getWebAppPath() + File.separator);
        String viewName = view.getFileName();

        if (viewName == null) {
            viewFileLocation
                .append(SmartClientViewServiceImpl.stringTable[6]
                        + File.separator
                        + SmartClientViewServiceImpl.stringTable[3]
                        + File.separator
                        + SmartClientViewServiceImpl.stringTable[1]
                        + File.separator
                        + SmartClientViewServiceImpl.stringTable[5]
                        + File.separator);

            // ensure Analysis View folder exists
            final File targetFolder = new File(viewFileLocation.toString());
            final boolean exists = targetFolder.exists();
            if (!exists) {
                targetFolder.mkdir();
            }

            // for each invocation append a timestamp to the view name
            final Date date = new Date();
            viewName = SmartClientViewServiceImpl.stringTable[7] + date.getTime()
                    + SmartClientViewServiceImpl.stringTable[4];

            viewFileLocation.append(viewName);

            // set the file name in ViewDef file reference
            view.setFileReference(new FileReference(viewFileLocation.toString()));
        } else {
            final int pos = viewName.indexOf(SmartClientViewServiceImpl.stringTable[2]);
            if (pos > 0) {
                viewName = viewName.substring(0, pos);
            }
            viewName += SmartClientViewServiceImpl.stringTable[4];

            viewFileLocation.append(view.getSchemaPath()).append(viewName);
        }

        final AnalysisViewDefGenerator generator = new AnalysisViewDefGenerator();
        final ViewDef newSAView =
                generator.generateAnalysisViewDef(view, viewTitle, viewFileLocation.toString());

        final ViewDefLoader loader = new ViewDefLoader();
        loader.save(newSAView);

        // remove cached data sources of the generated view
        for (final AbstractDataSourceDef dataSourceDef : newSAView.getDataSourceDefs()) {
            DataSourceFactory.remove(viewName, dataSourceDef.getId());
        }

        return viewName;
    }

    /**
     * Executes workflow rule for Smart Client.
     *
     * @param ruleName
     *            workflow rule name
     * @param params
     *            rule parameters
     * @return true if the rule ran without exception
     */
    @Override
    public Boolean callWorkflowRule(final String ruleName, final HashMap<String, Object> params) {
        Boolean result = false;

        final Context context = ContextStore.get();
        final UserSession.Immutable userSession = context.getUserSession();

        try {
            result = ServiceHelper.runWorkflowRuleInContext(userSession, ruleName, params)
                .getResponse() != null;
            return true;
        } catch (final Exception exception) {
            if (this.logger.isDebugEnabled()) {
                this.logger.info(SmartClientViewServiceImpl.stringTable[20]
                        + userSession.getUserAccount().getName()
                        + SmartClientViewServiceImpl.stringTable[19] + ruleName
                        + "");
            }
        } finally {
            if (this.logger.isInfoEnabled()) {
                this.logger.info(SmartClientViewServiceImpl.stringTable[18]
                        + userSession.getUserAccount().getName()
                        + SmartClientViewServiceImpl.stringTable[19] + ruleName
                        + "");
            }
        }

        return result;
    }

    /**
     * Getter for the sqlInjectionHandler property.
     *
     * @see sqlInjectionHandler
     *
     * @return the sqlInjectionHandler property.
     */
    public SqlInjectionHandler getSqlInjectionHandler() {
        return this.sqlInjectionHandler;
    }

    /**
     * Setter for the sqlInjectionHandler property.
     *
     * @see sqlInjectionHandler
     *
     * @param sqlInjectionHandler
     *            the sqlInjectionHandler to set
     */
    public void setSqlInjectionHandler(final SqlInjectionHandler sqlInjectionHandler) {
        this.sqlInjectionHandler = sqlInjectionHandler;
    }

    /**
     * Getter for the sqlInjectionHandlerForReplaceColumn property.
     *
     * @see sqlInjectionHandlerForReplaceColumn
     *
     * @return the sqlInjectionHandlerForReplaceColumn property.
     */

    public SqlInjectionHandler getSqlInjectionHandlerForReplaceColumn() {
        return this.sqlInjectionHandlerForReplaceColumn;
    }

    /**
     * Setter for the sqlInjectionHandlerForReplaceColumn property.
     *
     * @see sqlInjectionHandlerForReplaceColumn
     *
     * @param sqlInjectionHandlerForReplaceColumn
     *            the sqlInjectionHandlerForReplaceColumn to set
     */
    public void setSqlInjectionHandlerForReplaceColumn(
            final SqlInjectionHandler sqlInjectionHandlerForReplaceColumn) {
        this.sqlInjectionHandlerForReplaceColumn = sqlInjectionHandlerForReplaceColumn;
    }

    /**
     * Check that view file exists, in order to avoid possible unintended file overwrite.
     *
     * @param viewFileLocation
     *            - view file location.
     */
    private void checkForUnintendedOverwrite(final String viewFileLocation) {

        // re-load file here if exists
        final ViewDefLoader loader = new ViewDefLoader();
        ViewDef existingView = null;
        try {
            existingView = loader.load(viewFileLocation);
        } catch (final Exception e) {
            this.logger.info(SmartClientViewServiceImpl.stringTable[22] + viewFileLocation);
            this.logger.info(SmartClientViewServiceImpl.stringTable[21] + e.getMessage());
        }

        if (existingView != null) {
            final String message =
                    MessageFormat.format(SmartClientViewServiceImpl.stringTable[23],
                        viewFileLocation);
            throw new ExceptionBase(message);
        }

    }

    /**
     * Decodes an encoded string constant: every character is XOR-ed with a key that repeats
     * every five characters.
     *
     * @param stringArray
     *            encoded characters.
     *
     * @return decoded, interned string.
     */
    private static String decodeString(char[] stringArray) {
        char nextChar;
        final int sizeOfString = (stringArray).length;
        for (int loop = 0; loop < sizeOfString; loop++) {
            nextChar = stringArray[loop];
            switch (loop % 5) {
                case 0:
                    nextChar ^= 97;
                    break;
                case 1:
                    nextChar ^= 11;
                    break;
                case 2:
                    nextChar ^= 71;
                    break;
                case 3:
                    nextChar ^= 118;
                    break;
                default:
                    nextChar ^= 72;
            }
            stringArray[loop] = nextChar;
        }
        return (new String(stringArray)).intern();
    }

    /**
     * Returns the characters of an encoded string constant. A string shorter than two characters
     * gets its first character XOR-ed with 72.
     *
     * @param stringToTranslate
     *            encoded string.
     *
     * @return characters of the string.
     */
    private static char[] charsOf(final String stringToTranslate) {
        final char[] chars = stringToTranslate.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 72;
        }
        return chars;
    }
}
