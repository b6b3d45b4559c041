package com.tordanex.service.remoting;

import com.tordanex.datasource.data.DataRecord;
import com.tordanex.model.config.ProjectProperties;
import com.tordanex.model.drawing.asset.AssetType;
import com.tordanex.model.schema.TableDef;
import com.tordanex.model.view.datasource.AbstractDataSourceDef;
import com.tordanex.model.view.datasource.AbstractRestrictionDef;
import com.tordanex.model.view.form.ViewDef;
import com.tordanex.utility.ExceptionBase;

import java.util.HashMap;
import java.util.List;

import javax.jws.WebService;

/**
 * Service interface for operations related to Smart Client applications, related to views, tables,
 * and fields.
 * 
 */
@WebService
public interface SmartClientViewService {

    // ----------------------------------- view -------------------------------------------------

    /**
     * Save a new view with given name.
     * 
     * @param viewName the view file name.
     * @param viewDef the view definition.
     * @param title the title.
     * @param description the description.
     * @param projectId the project id.
     * @throws ExceptionBase if error exists.
     */
    void saveNewView(String viewName, ViewDef viewDef, String title, String description,
            String projectId) throws ExceptionBase;

    /**
     * Save an existing view.
     * 
     * @param viewDef the view to be saved.
     * @throws ExceptionBase if error exists.
     */
    void saveExistingView(ViewDef viewDef) throws ExceptionBase;

    /**
     * Remove an existing data source definition from view cache.
     * 
     * @param viewName the view name.
     * @param dataSourceId the data source ID.
     * @throws ExceptionBase if error exists.
     */
    void clearViewDataSourceFromCache(String viewName, String dataSourceId) throws ExceptionBase;

    /**
     * Load the specified view.
     * 
     * @param viewName the view file name to load.
     * @return the view definition to be loaded.
     * @throws ExceptionBase if error exists.
     */
    ViewDef loadView(String viewName) throws ExceptionBase;

    // ----------------------------------- table -------------------------------------------------

    /**
     * Get table definition.
     * 
     * @param tableName the table name
     * @return TableDef
     * @throws ExceptionBase
     */
    TableDef getTableDef(String tableName) throws ExceptionBase;

    /**
     * Get asset type.
     * 
     * @param typeId the asset type ID
     * @return AssetType
     * @throws ExceptionBase
     */
    AssetType getAssetType(String typeId) throws ExceptionBase;

    /**
     * Get all table definitions associated with a view data source.
     * 
     * @param viewName the view name
     * @param dataSourceId the data source ID
     * @return all table definitions associated with a view data source.
     * @throws ExceptionBase
     */
    List<TableDef> getDataSourceTableDefs(String viewName, String dataSourceId)
            throws ExceptionBase;

    /**
     * Create a data source and get records specified by restriction clause.
     * 
     * @param dataSourceDef a data source definition including restriction clause
     * @param maximumRecords the max number of records to get
     * @return a list of data records specified by restriction clause
     * @throws ExceptionBase
     */
    List<DataRecord> createDataSourceGetRecords(AbstractDataSourceDef dataSourceDef,
            int maximumRecords) throws ExceptionBase;

    /**
     * Get records from a view data source with optional restriction clause.
     * 
     * @param viewName the view name
     * @param dataSourceId the data source ID
     * @param restriction optional restriction clause
     * @param maximumRecords the max number of records to retrieve
     * @return a list of data records satisfying the restriction clause and specified max number of
     *         records
     * @throws ExceptionBase
     */
    List<DataRecord> getRecords(String viewName, String dataSourceId,
            AbstractRestrictionDef restriction, int maximumRecords) throws ExceptionBase;

    /**
     * Get a single record from a view data source.
     * 
     * @param viewName the view name
     * @param dataSourceId the data source ID
     * @return the record
     * @throws ExceptionBase
     */
    DataRecord getRecord(String viewName, String dataSourceId) throws ExceptionBase;

    /**
     * Save a data record to a view data source.
     * 
     * @param viewName the view name
     * @param dataSourceId the data source ID
     * @param record the data record to save
     * @return the saved data record
     * @throws ExceptionBase
     */
    DataRecord saveRecord(String viewName, String dataSourceId, DataRecord record)
            throws ExceptionBase;

    /**
     * Create a data source and save a data record with it.
     * 
     * @param dataSourceDef the data source definition
     * @param record the data record to save
     * @return the saved data record
     * @throws ExceptionBase
     */
    DataRecord createDataSourceSaveRecord(AbstractDataSourceDef dataSourceDef, DataRecord record)
            throws ExceptionBase;

    /**
     * Delete a data record to an existing view data source.
     * 
     * @param viewName the view name
     * @param dataSourceId the data source ID
     * @param record the data record to delete
     * @throws ExceptionBase
     */
    void deleteRecord(String viewName, String dataSourceId, DataRecord record)
            throws ExceptionBase;

    /**
     * Create a data source and delete a data record with it.
     * 
     * @param dataSourceDef the data source definition
     * @param record the data record to delete
     * @throws ExceptionBase
     */
    void createDataSourceDeleteRecord(AbstractDataSourceDef dataSourceDef, DataRecord record)
            throws ExceptionBase;

    /**
     * Replace a data value in a column of dataSource.
     * 
     * @param dataSourceDef the dataSource definition
     * @param tableName the table name
     * @param fieldName the field name of a data column
     * @param oldValue the old data value
     * @param newValue the new data value
     * @throws ExceptionBase
     */
    void replaceColumn(final AbstractDataSourceDef dataSourceDef, final String tableName,
            final String fieldName, final String oldValue, final String newValue)
            throws ExceptionBase;

    // ----------------------------------- other 's method -------------------------------------

    /**
     * Get project Information.
     * 
     * @return the project properties.
     * @throws ExceptionBase
     */
    List<ProjectProperties> getProjects() throws ExceptionBase;

    /**
     * Generate Analysis View for a dataSource.
     * 
     * @param viewDef the view definition
     * @param datasourceName the dataSource name
     * @return String
     */
    String generateAnalysisView(ViewDef viewDef, String datasourceName);

    /**
     * Call workflow rule.
     * 
     * @param name the rule name
     * @param callContext the call parameters
     * @return Boolean
     */
    Boolean callWorkflowRule(final String name, final HashMap<String, Object> callContext);

}
