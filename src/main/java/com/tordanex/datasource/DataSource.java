package com.tordanex.datasource;

import com.tordanex.config.ContextCacheable;
import com.tordanex.datasource.DataSourceImpl.Parameter;
import com.tordanex.datasource.DataSourceImpl.SortField;
import com.tordanex.datasource.DataSourceImpl.TableAndRole;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.restriction.Restrictions.Restriction;
import com.tordanex.datasource.restriction.Restrictions.Restriction.Clause;
import com.tordanex.db.RestrictionSqlBase;
import com.tordanex.db.ViewField;
import com.tordanex.eventhandler.EventHandlerBase.DbField;
import com.tordanex.jobmanager.EventHandlerContext;
import com.tordanex.model.view.datasource.AbstractDataSourceDef;
import com.tordanex.model.view.datasource.AbstractRestrictionDef;
import com.tordanex.model.view.datasource.ClauseDef;
import com.tordanex.schema.TableDef;
import com.tordanex.utility.ExceptionBase;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * A data source: tables, fields, sort fields, restrictions, parameters and custom queries that
 * together define an SQL query, and the operations that select records through it and save records
 * to its main table. The definition methods return the data source itself, so that calls can be
 * chained.
 *
 * @see DataSourceImpl
 * @see DataSourceFactory
 */
public interface DataSource {

    // ---------- definition --------------

    /**
     * Create a copy of this DataSource.
     *
     * @return the copy of the DataSource.
     */
    DataSource createCopy();

    /**
     * Get the data source definition for this data source.
     *
     * @return data source definition
     */
    AbstractDataSourceDef getDataSourceDef();

    /**
     * Set the data source definition for this data source.
     *
     * @param dataSourceDef data source definition object
     */
    void setDataSourceDef(AbstractDataSourceDef dataSourceDef);

    /**
     * Get the data source title.
     *
     * @return the title
     */
    String getTitle();

    /**
     * Set the data source title.
     *
     * @param title the title to set
     */
    void setTitle(String title);

    /**
     * Get the data source id.
     *
     * @return the data source id
     */
    String getId();

    /**
     * Set the data source id.
     *
     * @param id the id to set
     */
    void setId(String id);

    /**
     * Get the name of the view the data source was loaded from.
     *
     * @return the view name
     */
    String getViewName();

    /**
     * Set the name of the view the data source was loaded from.
     *
     * @param viewName the view name
     */
    void setViewName(String viewName);

    /**
     * Sets the database role name.
     *
     * @param databaseRole database role name
     * @return this instance
     */
    DataSource setDatabaseRole(String databaseRole);

    /**
     * Returns the database role name used for the data source.
     *
     * @return current role name
     */
    String getDatabaseRole();

    /**
     * Adds a table; the first table gets the main role.
     *
     * @param name table name
     * @return this instance
     */
    DataSource addTable(String name);

    /**
     * Adds a table with the given role, unless the table is already there.
     *
     * @param tableName table name
     * @param role table role
     * @return this instance
     */
    DataSource addTable(String tableName, String role);

    /**
     * Returns the list of table names and roles.
     *
     * @return unmodifiable list of table names and roles
     */
    List<TableAndRole> getTablesAndRoles();

    /**
     * Adds a field of the main table.
     *
     * @param name field name
     * @return this instance
     */
    DataSource addField(String name);

    /**
     * Adds fields of the main table.
     *
     * @param names field names
     * @return this instance
     */
    DataSource addField(String[] names);

    /**
     * Adds a field of the given table.
     *
     * @param tableName table name
     * @param fieldName field name
     * @return this instance
     */
    DataSource addField(String tableName, String fieldName);

    /**
     * Adds fields of the given table.
     *
     * @param tableName table name
     * @param names field names
     * @return this instance
     */
    DataSource addField(String tableName, String[] names);

    /**
     * Returns the list of fully qualified field names.
     *
     * @return list of field names
     */
    List<String> getFieldNames();

    /**
     * Adds a sort field of the main table with the default order.
     *
     * @param name field name
     * @return this instance
     */
    DataSource addSort(String name);

    /**
     * Adds a sort field with the default order.
     *
     * @param tableName table name
     * @param fieldName field name
     * @return this instance
     */
    DataSource addSort(String tableName, String fieldName);

    /**
     * Adds a sort field with the given order.
     *
     * @param tableName table name
     * @param fieldName field name
     * @param order sort order
     * @return this instance
     */
    DataSource addSort(String tableName, String fieldName, String order);

    /**
     * Adds a virtual field.
     *
     * @param name table name of the virtual field
     * @param baseTable field name
     * @param baseField data type name
     * @return this instance
     */
    DataSource addVirtualField(String name, String baseTable, String baseField);

    /**
     * Adds a virtual field.
     *
     * @param name table name of the virtual field
     * @param baseTable field name
     * @param baseField data type name
     * @param length display size
     * @param decimals decimals of number values
     * @return this instance
     */
    DataSource addVirtualField(String name, String baseTable, String baseField, int length,
            int decimals);

    /**
     * Adds a virtual field.
     *
     * @param name table name of the virtual field
     * @param baseTable field name
     * @param baseField data type name
     * @param length display size
     * @param decimals decimals of number values
     * @param type SQL formula
     * @return this instance
     */
    DataSource addVirtualField(String name, String baseTable, String baseField, int length,
            int decimals, String type);

    /**
     * Adds a field calculated by SQL.
     *
     * @param virtualFieldDef virtual field with calculated expression
     * @return this instance
     */
    DataSource addCalculatedField(VirtualFieldDef virtualFieldDef);

    /**
     * Adds a custom query for the default database.
     *
     * @param query SQL query
     * @return this instance
     */
    DataSource addQuery(String query);

    /**
     * Adds a custom query.
     *
     * @param query SQL query
     * @param databaseName name of the SQL dialect of the query
     * @return this instance
     */
    DataSource addQuery(String query, String databaseName);

    /**
     * Returns the holder of the custom queries.
     *
     * @return queries expression holder
     */
    SqlExpressions getQueries();

    /**
     * Adds a parameter with a string value.
     *
     * @param name parameter name
     * @param value default parameter value
     * @param dataType parameter type
     * @return this instance
     */
    DataSource addParameter(String name, String value, String dataType);

    /**
     * Adds a parameter with an object value.
     *
     * @param name parameter name
     * @param objectValue parameter value
     * @param dataType parameter type
     * @return this instance
     */
    DataSource addParameter(String name, Object objectValue, String dataType);

    /**
     * Adds an integer parameter.
     *
     * @param name parameter name
     * @param intValue parameter value
     * @param dataType parameter type
     * @return this instance
     */
    DataSource addParameter(String name, int intValue, String dataType);

    /**
     * Adds a floating-point parameter.
     *
     * @param name parameter name
     * @param doubleValue parameter value
     * @param dataType parameter type
     * @return this instance
     */
    DataSource addParameter(String name, double doubleValue, String dataType);

    /**
     * Returns the parameters keyed by name.
     *
     * @return parameter map
     */
    Map<String, Parameter> getParameters();

    /**
     * Sets the value of a parameter.
     *
     * @param name the parameter name
     * @param value the parameter value
     * @return this instance
     */
    DataSource setParameter(String name, Object value);

    /**
     * Adds a restriction.
     *
     * @param restriction restriction instance
     * @return this instance
     */
    DataSource addRestriction(Restriction restriction);

    /**
     * Adds a restriction of one clause.
     *
     * @param clause clause of the restriction
     * @return this instance
     */
    DataSource addRestriction(Clause clause);

    /**
     * Removes all restrictions.
     *
     * @return this instance
     */
    DataSource clearRestrictions();

    /**
     * Sets whether the query selects distinct records.
     *
     * @param value true for DISTINCT
     * @return this instance
     */
    DataSource setDistinct(boolean value);

    /**
     * Determines whether the query selects distinct records.
     *
     * @return true or false
     */
    boolean isDistinct();

    /**
     * Sets whether the hierarchical security restriction is applied.
     *
     * @param value true to apply it
     * @return this instance
     */
    DataSource setUseHierarchicalSecurityRestriction(boolean value);

    /**
     * Sets whether changes are committed right after they are made.
     *
     * @param value true for autocommit
     * @return this instance
     */
    DataSource setAutoCommit(boolean value);

    /**
     * Sets whether custom queries are used without wrapping.
     *
     * @param value true to use custom queries as they are
     * @return this instance
     */
    DataSource setDoNotWrapCustomSql(boolean value);

    /**
     * Sets whether the VPA restrictions are applied.
     *
     * @param value true to apply them
     * @return this instance
     */
    DataSource setApplyVpaRestrictions(boolean value);

    /**
     * Sets the maximum number of records.
     *
     * @param maxRecords record limit
     * @return this instance
     */
    DataSource setMaxRecords(int maxRecords);

    /**
     * Sets the context and builds the queries.
     *
     * @param parentContext the parent context
     * @return this instance
     */
    DataSource setContext(ContextCacheable.Immutable parentContext);

    /**
     * Returns the list of primary key fields of the main table.
     *
     * @return the list of primary key fields
     */
    List<ViewField.Immutable> getPrimaryKeyFields();

    /**
     * Returns the primary key field names of a table.
     *
     * @param tableName table name
     * @return list of primary key field names
     */
    List<String> getPrimaryKeyFieldNamesForTable(String tableName);

    // ---------- context, fields and queries --------------

    /**
     * Sets the event handler context and, through it, the parent context.
     *
     * @param eventHandlerContext the event handler context
     * @return this instance
     */
    DataSource setContext(EventHandlerContext eventHandlerContext);

    /**
     * Sets the context of the current thread, unless a context is set already.
     *
     * @return this instance
     */
    DataSource setContext();

    /**
     * Returns the parent context.
     *
     * @return the parent context
     */
    ContextCacheable.Immutable getContext();

    /**
     * Makes sure the context is set and the SQL expressions are evaluated.
     */
    void checkSetContext();

    /**
     * Returns the visible fields.
     *
     * @return unmodifiable list of visible fields
     */
    List<ViewField.Immutable> getVisibleFields();

    /**
     * Returns the virtual fields.
     *
     * @return unmodifiable list of virtual fields
     */
    List<ViewField.Immutable> getVirtualFields();

    /**
     * Returns the visible fields keyed by fully qualified name.
     *
     * @return unmodifiable map of visible fields
     */
    Map<String, ViewField.Immutable> getVisibleFieldsByName();

    /**
     * Returns the field values taken from the client restrictions.
     *
     * @return map of restriction values
     */
    Map<String, Object> getRestrictionValues();

    /**
     * Returns the restrictions.
     *
     * @return list of restrictions
     */
    List<Restriction> getRestrictions();

    /**
     * Returns the sort fields.
     *
     * @return list of sort fields
     */
    List<SortField> getSortFields();

    /**
     * Returns the main table name.
     *
     * @return main table name
     */
    String getMainTableName();

    /**
     * Finds the name and role of a table of this data source.
     *
     * @param name table name
     * @return table and role, or null
     */
    TableAndRole findTable(String name);

    /**
     * Finds a visible field.
     *
     * @param name fully qualified field name
     * @return view field or null
     */
    ViewField.Immutable findField(String name);

    /**
     * Finds a virtual field.
     *
     * @param name fully qualified field name
     * @return view field or null
     */
    ViewField.Immutable findVirtualField(String name);

    /**
     * Finds a key field.
     *
     * @param fullName fully qualified field name
     * @return view field or null
     */
    ViewField.Immutable findKeyField(String fullName);

    /**
     * Returns the table definition of the main table.
     *
     * @return main table definition
     */
    TableDef.ThreadSafe getMainTableDef();

    /**
     * Returns 'true' if a custom query is defined.
     *
     * @return true/false
     */
    boolean hasCustomQuery();

    /**
     * Returns 'true' if virtual fields are defined.
     *
     * @return true/false
     */
    boolean hasVirtualFields();

    /**
     * Returns 'true' if working with Microsoft SQL Server.
     *
     * @return true/false
     */
    boolean isSqlServer();

    /**
     * Returns 'true' if working with Oracle.
     *
     * @return true/false
     */
    boolean isOracle();

    /**
     * Returns 'true' if working with Sybase.
     *
     * @return true/false
     */
    boolean isSybase();

    /**
     * Returns 'true' if a custom query is defined and virtual fields are used.
     *
     * @return true/false
     */
    boolean useVirtualFields();

    /**
     * Returns the fields of the records as DbField instances.
     *
     * @return list of DbField objects
     */
    List<DbField> getDbFieldsForVisibleFields();

    /**
     * Returns all fields of the records.
     *
     * @return list of fields
     */
    List<ViewField.Immutable> getAllFields();

    /**
     * Returns a virtual field definition.
     *
     * @param table table name
     * @param name field name
     * @return virtual field definition or null
     */
    VirtualFieldDef getVirtualFieldDef(String table, String name);

    /**
     * Returns a calculated field definition.
     *
     * @param table table name
     * @param name field name
     * @return calculated field definition or null
     */
    VirtualFieldDef getCalculatedFieldDef(String table, String name);

    /**
     * Returns the DbFields of a new record.
     *
     * @return list of DbField objects
     */
    List<DbField> getDbFieldsForNewRecord();

    /**
     * Returns the DbFields of the primary key.
     *
     * @return list of DbField objects
     */
    List<DbField> getDbFieldsForPrimaryKeys();

    /**
     * Returns the DbFields of the primary key keyed by fully qualified name.
     *
     * @return map of DbField objects
     */
    Map<String, DbField> getDbFieldsForPrimaryKeysAsMap();

    /**
     * Returns the primary key field names as a JSON array.
     *
     * @return JSONArray of field names
     */
    JSONArray createPrimaryKeyIds();

    /**
     * Creates a virtual view field.
     *
     * @param name table name of the field
     * @param baseTable field name
     * @param baseField Java class name of the values
     * @param format format of number values, or null
     * @return virtual view field
     */
    ViewField.Immutable createVirtualViewField(String name, String baseTable, String baseField,
            NumberFormat format);

    /**
     * Creates a view field from a field of the main table.
     *
     * @param fullName field name
     * @param allFieldsAreReview review flag passed to the field loader
     * @return view field
     */
    ViewField.Immutable createVirtualField(String fullName, boolean allFieldsAreReview);

    /**
     * Formats the SQL query with client restrictions.
     *
     * @param userRestrictions client restrictions
     * @param noPkOrdering if true, a custom query is used as it is
     * @return SQL query
     */
    String formatSqlQuery(String userRestrictions, boolean noPkOrdering);

    /**
     * Formats the SQL query with client restrictions, fields and sort fields.
     *
     * @param restrictionsString client restrictions
     * @param selectFields list of fields
     * @param sortFields list of sort fields
     * @param wrapSql true to wrap the query
     * @param noPkOrdering if true, a custom query is used as it is
     * @return SQL query
     */
    String formatSqlQuery(String restrictionsString, List selectFields, List sortFields,
            boolean wrapSql, boolean noPkOrdering);

    /**
     * Formats the SQL query with restrictions, fields and sort fields.
     *
     * @param restrictions restrictions
     * @param selectFields list of fields
     * @param sortFields list of sort fields
     * @param wrapSql true to wrap the query
     * @param noPkOrdering if true, a custom query is used as it is
     * @return SQL query
     */
    String formatSqlQuery(List<RestrictionSqlBase.Immutable> restrictions, List selectFields,
            List sortFields, boolean wrapSql, boolean noPkOrdering);

    /**
     * Formats the WHERE clause of the persistent restrictions.
     *
     * @return SQL restriction
     */
    String formatSqlForPersistentRestrictions();

    /**
     * Formats the WHERE clause of the persistent restrictions of a side table.
     *
     * @param tableName table name
     * @return SQL restriction
     */
    String formatSqlForPersistentRestrictionsForTable(String tableName);

    /**
     * Returns the operation that joins restrictions and query clauses.
     *
     * @return relative operation
     */
    ClauseDef.RelativeOperation getRestrictionRelativeOperation();

    /**
     * Sets the operation that joins restrictions and query clauses.
     *
     * @param operation relative operation
     */
    void setRestrictionRelativeOperation(ClauseDef.RelativeOperation operation);

    /**
     * Adds persistent restrictions from restriction nodes of a layout.
     *
     * @param restrictionNodes list of restriction elements
     */
    void addPersistentRestrictions(List restrictionNodes);

    /**
     * Passes the restrictions to the queries.
     */
    void addRestrictionsToQuery();

    /**
     * Parses client restrictions.
     *
     * @param clientRestrictions client restrictions
     * @return list of restrictions
     */
    List<RestrictionSqlBase.Immutable> parseClientRestrictions(String clientRestrictions);

    /**
     * Returns 'true' if the last query had more records than the record limit.
     *
     * @return true/false
     */
    boolean hasMoreRecords();

    /**
     * Creates the SQL query that reads back the record that was last added.
     *
     * @param newValues the values of the added record
     * @return SQL query or null
     */
    String createSqlForLastAddedPK(Map newValues);

    // ---------- records --------------

    /**
     * Gets the first record.
     *
     * @return data record or null
     * @throws ExceptionBase on failure
     */
    DataRecord getRecord() throws ExceptionBase;

    /**
     * Gets the first record matching the client restrictions.
     *
     * @param clientRestrictions client restrictions
     * @return data record or null
     * @throws ExceptionBase on failure
     */
    DataRecord getRecord(String clientRestrictions) throws ExceptionBase;

    /**
     * Gets the records, up to the record limit.
     *
     * @return list of data records
     */
    List<DataRecord> getRecords();

    /**
     * Gets the records matching the client restrictions, up to the record limit.
     *
     * @param clientRestrictions client restrictions
     * @return list of data records
     */
    List<DataRecord> getRecords(String clientRestrictions);

    /**
     * Gets the records matching the restrictions, up to the record limit.
     *
     * @param restrictions restrictions
     * @return list of data records
     */
    List<DataRecord> getRecords(List<RestrictionSqlBase.Immutable> restrictions);

    /**
     * Gets the records matching the client restrictions, up to the given limit.
     *
     * @param clientRestrictions client restrictions
     * @param recordLimit record limit
     * @return list of data records
     */
    List<DataRecord> getRecords(String clientRestrictions, int recordLimit);

    /**
     * Gets the records matching the restrictions, up to the given limit.
     *
     * @param restrictions restrictions
     * @param recordLimit record limit
     * @return list of data records
     */
    List<DataRecord> getRecords(List<RestrictionSqlBase.Immutable> restrictions, int recordLimit);

    /**
     * Gets the records matching the restriction definition, up to the record limit.
     *
     * @param restriction restriction definition
     * @return list of data records
     */
    List<DataRecord> getRecords(AbstractRestrictionDef restriction);

    /**
     * Gets all records.
     *
     * @return list of data records
     */
    List<DataRecord> getAllRecords();

    /**
     * Passes the records to the handler one by one.
     *
     * @param rh record handler
     */
    void queryRecords(RecordHandler rh);

    /**
     * Passes the records matching the client restrictions to the handler one by one.
     *
     * @param clientRestrictions client restrictions
     * @param rh record handler
     */
    void queryRecords(String clientRestrictions, RecordHandler rh);

    /**
     * Saves the record to the main table.
     *
     * @param record data record
     * @return the record read back after an insert, else null
     */
    DataRecord saveRecord(DataRecord record);

    /**
     * Updates the record in the main table.
     *
     * @param record data record
     */
    void updateRecord(DataRecord record);

    /**
     * Deletes the record from the main table.
     *
     * @param record data record
     */
    void deleteRecord(DataRecord record);

    /**
     * Deletes the record with the given primary key values from the main table.
     *
     * @param priKey primary key values keyed by fully qualified name
     * @throws ExceptionBase on failure
     */
    void deleteRecord(Map priKey) throws ExceptionBase;

    /**
     * Creates a record with the fields of this data source.
     *
     * @return data record
     */
    DataRecord createRecord();

    /**
     * Creates a new record with the fields of this data source.
     *
     * @return data record
     */
    DataRecord createNewRecord();

    /**
     * Creates a record with the fields of this data source and the values of the context.
     *
     * @return data record
     */
    DataRecord createRecordFromContext();

    /**
     * Creates a new record with default values.
     *
     * @param clientRestrictions restrictions whose values are taken over
     * @return data record
     */
    DataRecord getDefaultRecord(String clientRestrictions);

    /**
     * Runs the custom query (delete, update or insert) against the main table.
     */
    void executeUpdate();

    /**
     * Commits all uncommitted changes.
     */
    void commit();

    /**
     * Rolls back all uncommitted changes.
     */
    void rollback();
}
