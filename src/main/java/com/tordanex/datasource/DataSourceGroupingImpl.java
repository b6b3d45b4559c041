package com.tordanex.datasource;

import com.tordanex.config.Database;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.db.RestrictionSqlBase;
import com.tordanex.db.ViewField;
import com.tordanex.eventhandler.EventHandlerBase;
import com.tordanex.eventhandler.EventHandlerBase.DbField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.rpc.holders.BooleanHolder;

/**
 * Data source of grouped records: the records are grouped by the group-by fields (fields of the
 * tables or calculated group-by fields), and the calculated fields aggregate the values of each
 * group. Besides the grouped records, the data source returns the totals over all records and the
 * subtotals grouped by one group-by field. The SQL is built by DataSourceQueryGroupingImpl.
 */
public class DataSourceGroupingImpl extends DataSourceImpl {

    /**
     * Fully qualified names of the group-by fields of the tables.
     */
    protected final List<String> groupingFieldNames = new ArrayList<String>();

    /**
     * Calculated group-by fields.
     */
    protected final List<VirtualFieldDef> calculatedGroupingFieldDefs =
            new ArrayList<VirtualFieldDef>();

    /**
     * Set while the SQL statement of the totals is formatted.
     */
    private boolean totals;

    /**
     * The group-by field while the SQL statement of its subtotals is formatted, else null.
     */
    private String subtotalField;

    /**
     * Constructor.
     */
    public DataSourceGroupingImpl() {
        super();
    }

    /**
     * Create a copy of this DataSource.
     *
     * @return the copy of the DataSource.
     */
    @Override
    public DataSource createCopy() {
        final DataSourceGroupingImpl copy = new DataSourceGroupingImpl();
        copyProperties(copy);

        return copy;
    }

    /**
     * Copies all properties, the group-by fields included, into another data source.
     *
     * @param target target object of DataSource
     */
    @Override
    protected void copyProperties(final DataSourceImpl target) {
        super.copyProperties(target);

        if (target instanceof DataSourceGroupingImpl) {
            final DataSourceGroupingImpl grouping = (DataSourceGroupingImpl) target;
            grouping.groupingFieldNames.addAll(this.groupingFieldNames);
            grouping.calculatedGroupingFieldDefs.addAll(this.calculatedGroupingFieldDefs);
        }
    }

    /**
     * Adds a group-by field of a table.
     *
     * @param tableName table name
     * @param fieldName field name
     * @param dataType data type name of the field; not needed, the type of a table field comes
     *            from its table definition
     * @return this instance
     */
    public DataSource addGroupByField(final String tableName, final String fieldName,
            final String dataType) {
        final String fullName = tableName + ObjectDataSourceImpl.DOT + fieldName;
        if (!this.groupingFieldNames.contains(fullName)) {
            this.groupingFieldNames.add(fullName);
        }

        return addField(tableName, fieldName);
    }

    /**
     * Adds a calculated group-by field.
     *
     * @param virtualFieldDef virtual field with calculated expression
     * @return this instance
     */
    public DataSource addCalculatedGroupByField(final VirtualFieldDef virtualFieldDef) {
        this.calculatedGroupingFieldDefs.add(virtualFieldDef);
        this.virtualFieldDefs.add(virtualFieldDef);

        return addField(virtualFieldDef.getBaseTable(), virtualFieldDef.getBaseName());
    }

    /**
     * Returns the names of all group-by fields: the fields of the tables, then the calculated
     * ones.
     *
     * @return list of fully qualified field names
     */
    public List<String> getAllGroupingFieldNames() {
        final List<String> result = new ArrayList<String>(this.groupingFieldNames);
        for (final VirtualFieldDef fieldDef : this.calculatedGroupingFieldDefs) {
            result.add(fieldDef.getId());
        }

        return result;
    }

    /**
     * Returns the fields of the grouped records: the group-by fields, the calculated group-by
     * fields and the calculated fields.
     *
     * @return list of fields
     */
    @Override
    public List<ViewField.Immutable> getAllFields() {
        final List<ViewField.Immutable> result = new ArrayList<ViewField.Immutable>();

        for (final String fullName : this.groupingFieldNames) {
            result.add(findGroupingField(fullName));
        }
        for (final VirtualFieldDef fieldDef : this.calculatedGroupingFieldDefs) {
            result.add(findVirtualField(fieldDef.getId()));
        }
        result.addAll(getCalculatedFields());

        return result;
    }

    /**
     * Creates a record with the fields of the grouped records.
     *
     * @return DataRecord object
     */
    @Override
    public DataRecord createRecord() {
        return createGroupingRecord(false);
    }

    /**
     * Creates a new record with the fields of the grouped records.
     *
     * @return DataRecord object
     */
    @Override
    public DataRecord createNewRecord() {
        return createGroupingRecord(true);
    }

    /**
     * Gets the totals of the calculated fields over all records matching the client
     * restrictions.
     *
     * @param clientRestrictions client restrictions
     * @return record of the calculated fields, or null
     */
    public DataRecord getTotals(final String clientRestrictions) {
        checkSetContext();

        String sql;
        this.totals = true;
        try {
            sql = formatSqlQuery(clientRestrictions, null, null, true, false);
        } finally {
            this.totals = false;
        }

        final List<DataRecord> records =
                EventHandlerBase.retrieveDbDataRecords(this.eventHandlerContext, sql,
                    toDbFields(getCalculatedFields()), new HashMap<String, DbField>(), 1,
                    new BooleanHolder(false), null);

        DataRecord result = null;
        if (records.size() > 0) {
            result = records.get(0);
        }

        return result;
    }

    /**
     * Gets the subtotals of the calculated fields grouped by one group-by field, over the
     * records matching the client restrictions.
     *
     * @param clientRestrictions client restrictions
     * @param groupingFieldName fully qualified name of the group-by field
     * @return records of the group-by field and the calculated fields
     */
    public List<DataRecord> getSubtotals(final String clientRestrictions,
            final String groupingFieldName) {
        checkSetContext();

        String sql;
        this.subtotalField = groupingFieldName;
        try {
            sql = formatSqlQuery(clientRestrictions, null, null, true, false);
        } finally {
            this.subtotalField = null;
        }

        return retrieveSubtotals(sql, groupingFieldName);
    }

    /**
     * Gets the subtotals of the calculated fields grouped by one group-by field, over the
     * records matching the restrictions.
     *
     * @param restrictions restrictions
     * @param groupingFieldName fully qualified name of the group-by field
     * @return records of the group-by field and the calculated fields
     */
    public List<DataRecord> getSubtotals(final List<RestrictionSqlBase.Immutable> restrictions,
            final String groupingFieldName) {
        checkSetContext();

        String sql;
        this.subtotalField = groupingFieldName;
        try {
            // the formatting may clear the list it is given
            sql =
                    formatSqlQuery(new ArrayList<RestrictionSqlBase.Immutable>(restrictions), null,
                        null, true, false);
        } finally {
            this.subtotalField = null;
        }

        return retrieveSubtotals(sql, groupingFieldName);
    }

    /**
     * Creates the grouping query for the main table and the side tables.
     *
     * @param database Database instance
     * @return query implementation
     */
    @Override
    protected DataSourceQueryImpl getQueryInstance(final Database.Immutable database) {
        return new GroupingQuery(database);
    }

    /**
     * Evaluates the SQL expressions of the calculated group-by fields too.
     */
    @Override
    protected void evaluateSqlExpressions() {
        for (final VirtualFieldDef fieldDef : this.calculatedGroupingFieldDefs) {
            fieldDef.evaluateExpressions(this.expressionContext);
        }

        super.evaluateSqlExpressions();
    }

    /**
     * Runs the subtotals query.
     *
     * @param sql the SQL query
     * @param groupingFieldName fully qualified name of the group-by field
     * @return records of the group-by field and the calculated fields
     */
    private List<DataRecord> retrieveSubtotals(final String sql, final String groupingFieldName) {
        final List<ViewField.Immutable> fields = new ArrayList<ViewField.Immutable>();
        fields.add(findGroupingField(groupingFieldName));
        fields.addAll(getCalculatedFields());

        return EventHandlerBase.retrieveDbDataRecords(this.eventHandlerContext, sql,
            toDbFields(fields), new HashMap<String, DbField>(), 0, new BooleanHolder(false), null);
    }

    /**
     * Finds a group-by field: a field of the tables, else a calculated group-by field.
     *
     * @param fullName fully qualified field name
     * @return the field
     */
    private ViewField.Immutable findGroupingField(final String fullName) {
        ViewField.Immutable result = findField(fullName);
        if (result == null) {
            result = findVirtualField(fullName);
        }

        return result;
    }

    /**
     * Returns the fields of the calculated fields.
     *
     * @return list of fields
     */
    private List<ViewField.Immutable> getCalculatedFields() {
        final List<ViewField.Immutable> result = new ArrayList<ViewField.Immutable>();
        for (final VirtualFieldDef fieldDef : this.calculatedFieldDefs) {
            result.add(findVirtualField(fieldDef.getId()));
        }

        return result;
    }

    /**
     * Returns the fields as DbField instances.
     *
     * @param fields list of fields
     * @return list of DbField objects
     */
    private static List<DbField> toDbFields(final List<ViewField.Immutable> fields) {
        final List<DbField> result = new ArrayList<DbField>(fields.size());
        for (final ViewField.Immutable field : fields) {
            result.add(new DbField(field.fullName(), field));
        }

        return result;
    }

    /**
     * Creates a record with the fields of the grouped records.
     *
     * @param isNew if true the DataRecord is marked as new
     * @return DataRecord object
     */
    private DataRecord createGroupingRecord(final boolean isNew) {
        checkSetContext();

        final DataRecord result = new DataRecord(isNew);
        for (final ViewField.Immutable field : getAllFields()) {
            result.addField(field);
        }

        return result;
    }

    /**
     * Grouping query that builds the statement of the totals or of the subtotals while the data
     * source formats one of them, else the statement of the grouped records.
     */
    private class GroupingQuery extends DataSourceQueryGroupingImpl {

        /**
         * Constructor.
         *
         * @param database the database the query runs against
         */
        GroupingQuery(final Database.Immutable database) {
            super(database, DataSourceGroupingImpl.this.groupingFieldNames,
                DataSourceGroupingImpl.this.calculatedGroupingFieldDefs,
                DataSourceGroupingImpl.this.calculatedFieldDefs,
                DataSourceGroupingImpl.this.sortFields);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String buildSelectStatement(final List sortedFields, final List whereClauses,
                final List whereParameterValues, final Locale viewLocale, final boolean sortable,
                final boolean forceOracleJoin) {
            String result;
            if (DataSourceGroupingImpl.this.totals) {
                result = buildSelectStatementForTotals(whereParameterValues, viewLocale);
            } else if (DataSourceGroupingImpl.this.subtotalField != null) {
                result =
                        buildSelectStatementForSubtotals(whereParameterValues, viewLocale,
                            DataSourceGroupingImpl.this.subtotalField);
            } else {
                result =
                        super.buildSelectStatement(sortedFields, whereClauses,
                            whereParameterValues, viewLocale, sortable, forceOracleJoin);
            }

            return result;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String buildCustomQuery(final String groupByExpression, final String tableName,
                final List sortedFields, final List whereClauses,
                final List whereParameterValues, final Locale viewLocale,
                final boolean sortable) {
            String result;
            if (DataSourceGroupingImpl.this.totals) {
                result =
                        buildSelectStatementForTotals(groupByExpression, tableName,
                            whereParameterValues, viewLocale);
            } else if (DataSourceGroupingImpl.this.subtotalField != null) {
                result =
                        buildSelectStatementForSubtotals(groupByExpression, tableName,
                            whereParameterValues, viewLocale,
                            DataSourceGroupingImpl.this.subtotalField);
            } else {
                result =
                        super.buildCustomQuery(groupByExpression, tableName, sortedFields,
                            whereClauses, whereParameterValues, viewLocale, sortable);
            }

            return result;
        }
    }
}
