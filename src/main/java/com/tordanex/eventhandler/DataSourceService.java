package com.tordanex.eventhandler;

import com.tordanex.context.ContextStore;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceFactory;
import com.tordanex.datasource.data.DataSet;
import com.tordanex.datasource.data.DataSetList;
import com.tordanex.jobmanager.EventHandlerContext;
import com.tordanex.jobmanager.JobBase;
import com.tordanex.model.controls.CrosstabControlRequest;
import com.tordanex.model.controls.DataSetType;
import com.tordanex.model.view.datasource.field.SortFieldDef;
import com.tordanex.model.view.datasource.processor.DataSourceUnitsConverter;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataSourceService extends JobBase {
    
    /**
     * Connects to a datasource as defined by arguments and returns the resulting DataSet. The data
     * source is loaded from file.
     * 
     * 
     * @param viewName the view name
     * @param dataSourceId the data source id
     * @param restriction the restriction
     * @return the DataSetList with the data from the data source, or null if the data source could
     *         not be loaded.
     */
    public DataSetList getDataSet(final String viewName, final String dataSourceId,
            final String restriction) {
        DataSetList dataSetList = null;
        
        final DataSource dataSource =
                DataSourceFactory.loadDataSourceFromFile(viewName, dataSourceId);
        if (dataSource == null) {
            return dataSetList;
        }
        final List dataRecords = dataSource.getRecords(restriction);
        DataSourceUnitsConverter.convertRecords(dataRecords, dataSource);
        dataSetList = new DataSetList();
        dataSetList.addRecords(dataRecords);
        return dataSetList;
    }
    
    /**
     * Get crosstab data for the given dimensions.
     * 
     * @param viewName view name
     * @param dataSourceId data source id
     * @param rowValuesTitle row values title
     * @param columnValuesTitle column values title
     * @param dataSetType data set type
     * @param orderedDimensionFields ordered dimension fields names
     * @param sortFieldsArray Optional:sort field definitions; can be null or empty
     * @param restriction Optional:Query restriction
     * @param parameters Optional:parameters passed to the context and the request
     * @return DataSet created from the crosstab request
     */
    public DataSet getGroupingDataSet(final String viewName, final String dataSourceId,
            final String rowValuesTitle, final String columnValuesTitle,
            final String dataSetType, final JSONArray orderedDimensionFields,
            final JSONArray sortFieldsArray, final String restriction,
            final Map<String, Object> parameters) {
        // Compose the parameters for the service call.
        final CrosstabControlRequest crosstabRequest = new CrosstabControlRequest();
        crosstabRequest.setViewName(viewName);
        crosstabRequest.setDataSourceId(dataSourceId);
        crosstabRequest.setDataSetType(DataSetType.fromString(dataSetType));
        crosstabRequest.setRestriction(restriction);
        crosstabRequest.setMaxRecords(-1);
        handleParameters(parameters, crosstabRequest);
        if (orderedDimensionFields != null && orderedDimensionFields.length() > 0) {
            // Set row dimension.
            SortFieldDef rowSortDef = null;
            if (sortFieldsArray != null && sortFieldsArray.length() > 0) {
                final JSONObject sortFieldJson = sortFieldsArray.getJSONObject(0);
                final String sortFieldName = sortFieldJson.getString(jsonKeys[2]);
                final String sortTableName = sortFieldJson.getString(jsonKeys[1]);
                final boolean ascending = sortFieldJson.getBoolean(jsonKeys[0]);
                rowSortDef = new SortFieldDef(sortTableName, sortFieldName, ascending);
            }
            crosstabRequest.setRowDimension(new CrosstabControlRequest.Dimension(
                orderedDimensionFields.getString(0), rowSortDef, rowValuesTitle));
        }
        if (orderedDimensionFields != null && orderedDimensionFields.length() > 1) {
            // Set column dimension.
            SortFieldDef columnSortDef = null;
            if (sortFieldsArray != null && sortFieldsArray.length() > 1) {
                final JSONObject sortFieldJson = sortFieldsArray.getJSONObject(1);
                final String sortFieldName = sortFieldJson.getString(jsonKeys[2]);
                final String sortTableName = sortFieldJson.getString(jsonKeys[1]);
                final boolean ascending = sortFieldJson.getBoolean(jsonKeys[0]);
                columnSortDef = new SortFieldDef(sortTableName, sortFieldName, ascending);
            }
            
            crosstabRequest.setColumnDimension(new CrosstabControlRequest.Dimension(
                orderedDimensionFields.getString(1), columnSortDef, columnValuesTitle));
        }
        
        // Execute the crosstab request to obtain the data.
        final CrosstabDataHandler crosstabDataHandler =
                new CrosstabDataHandler(
                    crosstabRequest,
                    status);
        return crosstabDataHandler.getCrosstabData();
    }
    
    private void handleParameters(final Map<String, Object> parameters,
            final CrosstabControlRequest crosstabRequest) {
        if (parameters != null) {
            final EventHandlerContext context =
                    ContextStore.get().getEventHandlerContext();
            for (final Iterator iterator = parameters.keySet().iterator(); iterator.hasNext();) {
                final String paramName = (String) iterator.next();
                final Object paramValue = parameters.get(paramName);
                context.addInputParameter(paramName, paramValue);
                crosstabRequest.addParameter(paramName, paramValue);
                
            }
        }
    }
    
    /**
     * Keys of the sort field JSON objects.
     */
    private static final String[] jsonKeys = {"".intern(), "".intern(),
            "".intern()};
    
}
