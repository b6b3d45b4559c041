package com.tordanex.eventhandler;

import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceFactory;
import com.tordanex.datasource.DataSourceGroupingImpl;
import com.tordanex.datasource.DataSourceImpl;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.data.DataSet;
import com.tordanex.datasource.data.DataSet1D;
import com.tordanex.datasource.data.DataSet2D;
import com.tordanex.datasource.data.DataSetList;
import com.tordanex.datasource.data.DataValue;
import com.tordanex.db.RestrictionParsedImpl;
import com.tordanex.db.RestrictionSqlBase;
import com.tordanex.jobmanager.JobStatus;
import com.tordanex.model.controls.CrosstabControlRequest;
import com.tordanex.model.controls.DataSetType;
import com.tordanex.model.view.datasource.ClauseDef;
import com.tordanex.model.view.datasource.converter.SortFieldRuntimeConverter;
import com.tordanex.model.view.datasource.field.SortFieldDef;
import com.tordanex.model.view.datasource.processor.DataSourceUnitsConverter;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class CrosstabDataHandler {
    private final CrosstabControlRequest request;
    private final JobStatus status;
    
    /**
     * XOR-decodes a string constant, starting at the given index.
     */
    private static final String decode(final String value, final int start) {
        char[] chars = value.toCharArray();
        int length = chars.length;
        for (int i = start; length > i; ++i) {
            chars[i] ^= key(i % 5);
        }
        return new String(chars).intern();
    }
    
    private static final int key(final int index) {
        switch (index) {
            case 0:
                return (int) 0x45;
            case 1:
                return (int) 0x16;
            case 2:
                return (int) 0x64;
            case 3:
                return (int) 0x0d;
            default:
                return (int) 0x6c;
        }
    }
    
    /**
     * Restriction type used for field restrictions.
     */
    private static final String restrictionType = decode("", 0);
    
    public CrosstabDataHandler(final CrosstabControlRequest request) {
        this.request = request;
        this.status = new JobStatus();
    }
    
    public CrosstabDataHandler(final CrosstabControlRequest request, final JobStatus status) {
        this.request = request;
        this.status = status;
    }
    
    public JobStatus getStatus() {
        return this.status;
    }
    
    /**
     * 
     * @return a DataSet object containing the result of execution.
     */
    public DataSet getCrosstabData() {
        DataSetList result = null;
        this.status.setCode(2);
        this.status.setTotalNumber(100L);
        this.status.setCurrentNumber(0L);
        
        if (this.request.getDataSetType() == DataSetType.CROSSTAB_1D) {
            result = getDataAs1D();
            this.status.setCode(3);
            this.status.setCurrentNumber(100L);
            this.status.setDataSet(result);
            
            return result;
            
        } else if (this.request.getDataSetType() == DataSetType.CROSSTAB_2D) {
            result = getDataAs2D();
            this.status.setCode(3);
            this.status.setCurrentNumber(100L);
            this.status.setDataSet(result);
            
            return result;
            
        } else if (this.request.getDataSetType() == DataSetType.LIST) {
            result = getDataAsList();
        }
        
        this.status.setCode(3);
        this.status.setCurrentNumber(100L);
        this.status.setDataSet(result);
        
        return result;
    }
    
    /**
     * 
     * @return a DataList containing data records.
     */
    public DataSetList getDataAsList() {
        final DataSetList set;
        set = new DataSetList();
        final DataSource dataSource = loadDataSource(this.request.getDataSourceId());
        
        final List<DataRecord> records = dataSource.getRecords(this.request.getRestriction());
        
        DataSourceUnitsConverter.convertRecords(records, dataSource);
        
        set.addRecords(records);
        
        return set;
    }
    
    /**
     * 
     * @return a DataSet1D containing totals and data records.
     */
    public DataSetList getDataAs1D() {
        final DataSet1D set;
        final DataSourceGroupingImpl grouping =
                (DataSourceGroupingImpl) loadDataSource(this.request.getDataSourceId());
        
        final String fullName = this.request.getRowDimension().getGroupingFieldName();
        
        set = new DataSet1D(fullName);
        
        final DataRecord subtotals = grouping.getTotals(this.request.getRestriction());
        
        DataSourceUnitsConverter.convertRecord(subtotals, grouping);
        
        set.addTotals(subtotals);
        
        final String rowDataSourceId = this.request.getRowDimension().getDataSourceId();
        
        if (StringUtil.notNullOrEmpty(rowDataSourceId)) {
            getDataAs1DFromMainAndRowDataSources(grouping, fullName, set, rowDataSourceId);
        } else {
            final List<DataRecord> records = grouping.getRecords(this.request.getRestriction());
            
            DataSourceUnitsConverter.convertRecords(records, grouping);
            
            set.addRecords(records);
        }
        
        return set;
    }
    
    /**
     * Build DataSet1D when both main and row data sources are specified.
     * 
     * For each record of the row data source, the main data source records are pulled with the
     * client restrictions AND a restriction on the row key value. If the result is empty, a filler
     * record is created. The records are added to the data set with the row record.
     * 
     * @param grouping data source
     * @param fullName of crosstab grouping field
     * @param set DataSet1D to be updated and returned
     * @param rowDataSourceId of row data source, row dimension
     */
    private void getDataAs1DFromMainAndRowDataSources(final DataSourceGroupingImpl grouping,
            final String fullName, final DataSet1D set, final String rowDataSourceId) {
        final List<RestrictionSqlBase.Immutable> clientRestriction;
        clientRestriction = grouping.parseClientRestrictions(this.request.getRestriction());
        
        final DataSource rowDataSource = loadDataSource(rowDataSourceId);
        final List<DataRecord> rows = rowDataSource.getRecords();
        
        final String groupingTable = Utility.tableNameFromFullName(fullName);
        final String groupingField = Utility.fieldNameFromFullName(fullName);
        
        final String rowKeyField = rowDataSource.getMainTableName() + "" + groupingField;
        
        int cur = 0;
        
        for (final DataRecord rowRecord : rows) {
            this.status.setTotalNumber(rows.size());
            
            final String pkValue = rowRecord.getString(rowKeyField);
            
            final RestrictionSqlBase.Immutable restr =
                    createFieldRestriction(groupingTable, groupingField, pkValue);
            
            final List<RestrictionSqlBase.Immutable> list =
                    new ArrayList<RestrictionSqlBase.Immutable>();
            list.addAll(clientRestriction);
            list.add(restr);
            
            grouping.setRestrictionRelativeOperation(ClauseDef.RelativeOperation.AND);
            
            List<DataRecord> groupingRecords;
            
            groupingRecords = grouping.getRecords(list);
            
            if (groupingRecords.size() == 0) {
                groupingRecords = getFillerRecords(grouping, fullName, pkValue);
            }
            
            DataSourceUnitsConverter.convertRecords(groupingRecords, grouping);
            
            set.addRecords(groupingRecords, rowRecord);
            
            cur++;
            
            this.status.setCurrentNumber(cur);
        }
    }
    
    /**
     * 
     * @return a DataSet2D containing subtotals and data records.
     */
    public DataSetList getDataAs2D() {
        final DataSourceGroupingImpl grouping =
                (DataSourceGroupingImpl) loadDataSource(this.request.getDataSourceId());
        
        final String rowFullName = this.request.getRowDimension().getGroupingFieldName();
        final String colFullName = this.request.getColumnDimension().getGroupingFieldName();
        
        final DataSet2D set = new DataSet2D(rowFullName, colFullName);
        
        addSortFieldsToDataSet(set);
        
        final DataRecord totals = grouping.getTotals(this.request.getRestriction());
        
        DataSourceUnitsConverter.convertRecord(totals, grouping);
        
        set.addTotals(totals);
        
        final String rowDataSourceId = this.request.getRowDimension().getDataSourceId();
        final String colDataSourceId = this.request.getColumnDimension().getDataSourceId();
        
        if (StringUtil.notNullOrEmpty(rowDataSourceId)) {
            getDataAs2DFromMainAndRowDataSources(grouping, rowFullName, colFullName, set,
                rowDataSourceId);
            return set;
        } else if (StringUtil.notNullOrEmpty(colDataSourceId)) {
            getDataAs2DFromMainAndColumnDataSources(grouping, rowFullName, colFullName, set,
                colDataSourceId);
            return set;
        }
        
        getDataAs2DFromMainDataSource(grouping, rowFullName, colFullName, set);
        return set;
    }
    
    /**
     * Build DataSet2D when only the main data source exists.
     * 
     * @param grouping - data source
     * @param rowFullName for row grouping
     * @param colFullName for column grouping
     * @param set DataSet2D to be updated and returned
     */
    private void getDataAs2DFromMainDataSource(final DataSourceGroupingImpl grouping,
            final String rowFullName, final String colFullName, final DataSet2D set) {
        final String clientRestriction = this.request.getRestriction();
        
        List<DataRecord> subtotals;
        this.status.setCurrentNumber(25);
        
        subtotals = grouping.getSubtotals(clientRestriction, rowFullName);
        
        DataSourceUnitsConverter.convertRecords(subtotals, grouping);
        
        set.addRowSubtotals(subtotals);
        
        this.status.setCurrentNumber(50);
        
        subtotals = grouping.getSubtotals(clientRestriction, colFullName);
        
        DataSourceUnitsConverter.convertRecords(subtotals, grouping);
        
        set.addColumnSubtotals(subtotals);
        
        this.status.setCurrentNumber(75);
        
        final List<DataRecord> records = grouping.getRecords(this.request.getRestriction());
        
        DataSourceUnitsConverter.convertRecords(records, grouping);
        
        set.addRecords(records);
    }
    
    /**
     * Build DataSet2D when both main and row data sources are specified.
     * 
     * Starting with main data source restrictions, pull all column subtotals. Then loop on data
     * records from the row data source. For each data record: Pull the key from the current row
     * data source record. Apply the main data source restrictions AND a restriction on that key.
     * Pull the row subtotals; if the result is empty, create fillers. Pull the grouping records;
     * if the result is empty, create fillers. Add the records with the row record.
     * 
     * @param grouping data source
     * @param rowFullName of row data source, row dimension
     * @param colFullName of column data source, column dimension
     * @param set DataSet2D to be updated and returned
     * @param rowDataSourceId of row data source, row dimension
     */
    private void getDataAs2DFromMainAndRowDataSources(final DataSourceGroupingImpl grouping,
            final String rowFullName, final String colFullName, final DataSet2D set,
            final String rowDataSourceId) {
        final String clientRestriction = this.request.getRestriction();
        
        final List<RestrictionSqlBase.Immutable> clientClauses;
        
        clientClauses = grouping.parseClientRestrictions(clientRestriction);
        
        final List<DataRecord> colSubtotals;
        
        colSubtotals = grouping.getSubtotals(clientRestriction, colFullName);
        
        DataSourceUnitsConverter.convertRecords(colSubtotals, grouping);
        
        set.addColumnSubtotals(colSubtotals);
        
        final DataSource rowDataSource = loadDataSource(rowDataSourceId);
        
        final List<DataRecord> rows = rowDataSource.getRecords();
        
        final String groupingTable = Utility.tableNameFromFullName(rowFullName);
        final String groupingField = Utility.fieldNameFromFullName(rowFullName);
        
        final String rowKeyField;
        rowKeyField = rowDataSource.getMainTableName() + "" + groupingField;
        
        int cur = 0;
        
        for (final DataRecord rowRecord : rows) {
            this.status.setTotalNumber(rows.size());
            
            final String pkValue = rowRecord.getString(rowKeyField);
            
            final RestrictionSqlBase.Immutable restr =
                    createFieldRestriction(groupingTable, groupingField, pkValue);
            
            List<RestrictionSqlBase.Immutable> list;
            
            list = new ArrayList<RestrictionSqlBase.Immutable>();
            list.addAll(clientClauses);
            list.add(restr);
            
            grouping.setRestrictionRelativeOperation(ClauseDef.RelativeOperation.AND);
            
            List<DataRecord> recs;
            
            recs = grouping.getSubtotals(list, rowFullName);
            
            if (recs.size() == 0) {
                recs =
                        getFillerRecordsForRow(grouping, rowFullName, colFullName, colSubtotals,
                            pkValue);
            }
            
            DataSourceUnitsConverter.convertRecords(recs, grouping);
            
            set.addRowSubtotals(recs);
            
            recs = grouping.getRecords(list);
            
            if (recs.size() == 0) {
                recs =
                        getFillerRecordsForRow(grouping, rowFullName, colFullName, colSubtotals,
                            pkValue);
            }
            
            DataSourceUnitsConverter.convertRecords(recs, grouping);
            
            set.addRecords(recs, rowRecord);
            
            cur++;
            
            this.status.setCurrentNumber(cur);
        }
    }
    
    /**
     * Build DataSet2D when both main and column data sources are specified.
     * 
     * Starting with main data source restrictions, pull all row subtotals. Then loop on data
     * records from the column data source. For each data record: Pull the key from the current
     * column data source record. Apply the main data source restrictions AND a restriction on
     * that key. Pull the column subtotals; if the result is empty, create fillers. Pull the
     * grouping records; if the result is empty, create fillers. Add the records to the data set.
     * 
     * @param grouping data source
     * @param rowFullName of row data source, row dimension
     * @param colFullName of column data source, column dimension
     * @param set DataSet2D to be updated and returned
     * @param columnDataSourceId of column data source, column dimension
     */
    private void getDataAs2DFromMainAndColumnDataSources(final DataSourceGroupingImpl grouping,
            final String rowFullName, final String colFullName, final DataSet2D set,
            final String columnDataSourceId) {
        final String clientRestriction = this.request.getRestriction();
        
        final List<RestrictionSqlBase.Immutable> clientClauses;
        
        clientClauses = grouping.parseClientRestrictions(clientRestriction);
        
        final List<DataRecord> rowSubtotals;
        
        rowSubtotals = grouping.getSubtotals(clientRestriction, rowFullName);
        
        DataSourceUnitsConverter.convertRecords(rowSubtotals, grouping);
        
        set.addRowSubtotals(rowSubtotals);
        
        final DataSource columnDataSource = loadDataSource(columnDataSourceId);
        
        final List<DataRecord> columns = columnDataSource.getRecords();
        
        final String groupingTable = Utility.tableNameFromFullName(colFullName);
        final String groupingField = Utility.fieldNameFromFullName(colFullName);
        
        final String columnKeyField;
        columnKeyField = columnDataSource.getMainTableName() + "" + groupingField;
        
        int cur = 0;
        
        for (final DataRecord colRecord : columns) {
            this.status.setTotalNumber(columns.size());
            
            final String pkValue = colRecord.getString(columnKeyField);
            
            final RestrictionSqlBase.Immutable restr =
                    createFieldRestriction(groupingTable, groupingField, pkValue);
            
            List<RestrictionSqlBase.Immutable> list;
            
            list = new ArrayList<RestrictionSqlBase.Immutable>();
            list.addAll(clientClauses);
            list.add(restr);
            
            grouping.setRestrictionRelativeOperation(ClauseDef.RelativeOperation.AND);
            
            List<DataRecord> recs;
            
            recs = grouping.getSubtotals(list, colFullName);
            
            if (recs.size() == 0) {
                recs =
                        getFillerRecordsForColumn(grouping, rowFullName, colFullName, rowSubtotals,
                            pkValue);
            }
            
            DataSourceUnitsConverter.convertRecords(recs, grouping);
            
            set.addColumnSubtotals(recs);
            
            recs = grouping.getRecords(list);
            
            if (recs.size() == 0) {
                recs =
                        getFillerRecordsForColumn(grouping, rowFullName, colFullName, rowSubtotals,
                            pkValue);
            }
            
            DataSourceUnitsConverter.convertRecords(recs, grouping);
            
            set.addRecords(recs);
            
            cur++;
            
            this.status.setCurrentNumber(cur);
        }
    }
    
    /**
     * Load a data source of the request's view and apply the request parameters.
     * 
     * @param dsName name of the datasource within the view
     * @return the data source object
     */
    private DataSource loadDataSource(final String dsName) {
        final DataSource result =
                DataSourceFactory.loadDataSourceFromFile(this.request.getViewName(), dsName);
        
        ensureGroupingSortFields(result);
        
        for (final String name : this.request.getParameters().keySet()) {
            
            result.setParameter(name, this.request.getParameters().get(name));
        }
        
        result.setContext();
        
        result.setMaxRecords(this.request.getMaxRecords());
        
        return result;
    }
    
    /**
     * Mutates the data source by adding all grouping fields as sort fields when it has no sort
     * fields yet.
     * 
     * @param datasource The data source.
     */
    private void ensureGroupingSortFields(final DataSource datasource) {
        DataSource mutableDS = datasource;
        if (!(mutableDS instanceof DataSourceGroupingImpl)) {
            return;
        }
        
        final DataSourceGroupingImpl grouping = (DataSourceGroupingImpl) mutableDS;
        
        final List<String> groupingFields = grouping.getAllGroupingFieldNames();
        
        if (groupingFields.size() <= 0) {
            return;
        }
        
        if (grouping.getSortFields().size() != 0) {
            return;
        }
        
        for (int cur = 0; cur < groupingFields.size(); cur++) {
            
            final String table = Utility.tableNameFromFullName(groupingFields.get(cur));
            final String field = Utility.fieldNameFromFullName(groupingFields.get(cur));
            
            grouping.addSort(table, field);
        }
    }
    
    /**
     * Create a restriction for filtering the children data source on a field value.
     * 
     * @param table String table name
     * @param field String field name
     * @param value String value to compare on
     * @return a DataSource restriction
     */
    private RestrictionSqlBase.Immutable createFieldRestriction(final String table,
            final String field, final String value) {
        final RestrictionParsedImpl restriction = new RestrictionParsedImpl();
        
        restriction.setType(restrictionType);
        restriction.addClause(table, field, value);
        
        return restriction;
    }
    
    /**
     * Return a list with one new dataRecord whose grouping field is set to the given value.
     * 
     * @param groupingDS data source of type DataSourceGroupingImpl.
     * @param groupingField name of the field used in grouping summary
     * @param value filler field value
     * @return a collection of dataRecord objects
     */
    private List<DataRecord>
            getFillerRecords(final DataSourceGroupingImpl groupingDS, final String groupingField,
                    final String value) {
        final List<DataRecord> dataRecords = new ArrayList<DataRecord>();
        final DataRecord dataRecord = groupingDS.createRecord();
        dataRecord.setValue(groupingField, value);
        dataRecords.add(dataRecord);
        return dataRecords;
    }
    
    /**
     * Return a list with one new dataRecord whose row field is taken from the first source record
     * and whose column field is set to the given value; empty when the source is empty.
     * 
     * @param groupingDS data source of type DataSourceGroupingImpl
     * @param rowFieldName name of the row grouping field
     * @param colFieldName name of the column grouping field
     * @param source collection of data records used to fill key fields
     * @param value filler field value
     * @return a collection of dataRecord objects
     */
    private List<DataRecord> getFillerRecordsForColumn(final DataSourceGroupingImpl groupingDS,
            final String rowFieldName, final String colFieldName,
            final List<DataRecord> source, final String value) {
        final List<DataRecord> dataRecords = new ArrayList<DataRecord>();
        if (source.isEmpty()) {
            return dataRecords;
        }
        final DataRecord dataRecord = groupingDS.createRecord();
        dataRecord.setValue(rowFieldName, source.get(0).findField(rowFieldName).getValue());
        dataRecord.setValue(colFieldName, value);
        dataRecords.add(dataRecord);
        return dataRecords;
    }
    
    /**
     * Return a list with one new dataRecord: fields present in the first source record take its
     * field definitions, the column field takes its value and the others are set to zero; the row
     * field is set to the given value. Empty when the source is empty.
     * 
     * @param groupingDS data source of type DataSourceGroupingImpl
     * @param rowFieldName name of the row grouping field
     * @param colFieldName name of the column grouping field
     * @param source collection of data records used to fill key fields
     * @param value filler field value
     * @return a collection of dataRecord objects
     */
    private List<DataRecord> getFillerRecordsForRow(final DataSourceGroupingImpl groupingDS,
            final String rowFieldName, final String colFieldName,
            final List<DataRecord> source, final String value) {
        final List<DataRecord> dataRecords = new ArrayList<DataRecord>();
        
        if (source.size() > 0) {
            final DataRecord dataRecord = groupingDS.createRecord();
            
            for (final DataValue dataValue : source.get(0).getFields()) {
                
                final String key = dataValue.getName();
                
                final DataValue field = dataRecord.findField(key);
                
                if (field != null) {
                    
                    field.setFieldDef(dataValue.getFieldDef());
                    
                    if (key.equals(colFieldName)) {
                        field.setValue(dataValue.getValue());
                        
                    } else {
                        field.setValue(0.0);
                    }
                }
            }
            
            dataRecord.setValue(rowFieldName, value);
            
            dataRecords.add(dataRecord);
        }
        
        return dataRecords;
    }
    
    /**
     * Add the row and column sort field definitions, if any, to a DataSet2D object.
     * 
     * @param set2D DataSet2D object to be updated with sort fields
     */
    private void addSortFieldsToDataSet(final DataSet2D set2D) {
        final List<DataSourceImpl.SortField> sortFieldDefs;
        sortFieldDefs = new ArrayList<>();
        
        SortFieldDef def = this.request.getRowDimension().getSortFieldDef();
        
        if (def != null) {
            sortFieldDefs.add(SortFieldRuntimeConverter.toRuntime(def));
        }
        
        def = this.request.getColumnDimension().getSortFieldDef();
        
        if (def != null) {
            sortFieldDefs.add(SortFieldRuntimeConverter.toRuntime(def));
        }
        
        set2D.setSortFieldDefs(sortFieldDefs);
    }
}
