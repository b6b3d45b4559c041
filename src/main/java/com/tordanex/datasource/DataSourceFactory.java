package com.tordanex.datasource;

import com.tordanex.model.view.datasource.AbstractDataSourceDef;
import com.tordanex.model.view.datasource.converter.DataSourceRuntimeConverter;
import com.tordanex.model.view.form.ViewDef;
import com.tordanex.model.view.form.processor.ViewDefLoader;
import com.tordanex.utility.StringUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Creates data sources: empty ones, ones for fields of a table, and the data sources defined in
 * view files. The data source definitions read from view files are cached by view name and data
 * source id; every load returns a new runtime data source.
 */
public final class DataSourceFactory {

    /**
     * Encoded string constants: [0] type name of grouping data sources.
     */
    private static final String[] STRINGS = { "" };

    /**
     * Cache of data source definitions, keyed by view name and then by data source id.
     */
    private static final Map<String, Map<String, AbstractDataSourceDef>> dataSourceDefs =
            new ConcurrentHashMap<String, Map<String, AbstractDataSourceDef>>();

    /**
     * No instances.
     */
    private DataSourceFactory() {
    }

    /**
     * Creates an empty data source.
     *
     * @return data source
     */
    public static DataSource createDataSource() {
        return new DataSourceImpl();
    }

    /**
     * Creates an empty data source of the given type: a grouping data source for the grouping
     * type, else a plain data source.
     *
     * @param type data source type name; null or empty for a plain data source
     * @return data source
     */
    public static DataSource createDataSource(final String type) {
        DataSource result;
        if (StringUtil.notNullOrEmpty(type) && type.equalsIgnoreCase(STRINGS[0])) {
            result = new DataSourceGroupingImpl();
        } else {
            result = createDataSource();
        }

        return result;
    }

    /**
     * Creates a data source for fields of a table.
     *
     * @param tableName main table name
     * @param fieldNames field names of the table
     * @return data source
     */
    public static DataSource createDataSourceForFields(final String tableName,
            final String[] fieldNames) {
        final DataSource result = createDataSource();
        result.addTable(tableName);
        result.addField(fieldNames);

        return result;
    }

    /**
     * Creates a data source for fields of a table.
     *
     * @param tableName main table name
     * @param fieldNames field names of the table
     * @param applyVpaRestrictions whether the VPA restrictions are applied
     * @return data source
     */
    public static DataSource createDataSourceForFields(final String tableName,
            final String[] fieldNames, final boolean applyVpaRestrictions) {
        final DataSource result = createDataSourceForFields(tableName, fieldNames);
        result.setApplyVpaRestrictions(applyVpaRestrictions);

        return result;
    }

    /**
     * Loads a data source defined in a view file.
     *
     * @param viewName the view file name
     * @param dataSourceId the data source id
     * @return new runtime data source, or null if the view has no such data source
     */
    public static DataSource loadDataSourceFromFile(final String viewName,
            final String dataSourceId) {
        Map<String, AbstractDataSourceDef> viewDataSourceDefs = dataSourceDefs.get(viewName);
        AbstractDataSourceDef dataSourceDef = null;
        if (viewDataSourceDefs != null) {
            dataSourceDef = viewDataSourceDefs.get(dataSourceId);
        }

        if (dataSourceDef == null) {
            final ViewDef viewDef = new ViewDefLoader().load(viewName);
            dataSourceDef = viewDef.getDataSourceDefById(dataSourceId);
            if (dataSourceDef == null) {
                return null;
            }

            if (viewDataSourceDefs == null) {
                viewDataSourceDefs = new ConcurrentHashMap<String, AbstractDataSourceDef>();
                dataSourceDefs.put(viewName, viewDataSourceDefs);
            }
            viewDataSourceDefs.put(dataSourceId, dataSourceDef);
        }

        final DataSource result = DataSourceRuntimeConverter.toRuntime(dataSourceDef);
        result.setViewName(viewName);

        return result;
    }

    /**
     * Removes a data source of a view from the cache, so that it is read from the view file
     * again when it is next loaded.
     *
     * @param viewName the view file name
     * @param dataSourceId the data source id
     */
    public static void remove(final String viewName, final String dataSourceId) {
        final Map<String, AbstractDataSourceDef> viewDataSourceDefs =
                dataSourceDefs.get(viewName);
        if (viewDataSourceDefs != null) {
            viewDataSourceDefs.remove(dataSourceId);
        }
    }
}
