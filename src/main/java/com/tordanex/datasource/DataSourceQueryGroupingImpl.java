package com.tordanex.datasource;

import com.tordanex.config.Database;
import com.tordanex.db.QueryDefJoinImpl;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FastStringBuffer;
import com.tordanex.utility.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Extends base DataSourceQuery to generate SQL for queries involving at least one grouping field.
 * When a query includes at least one aggregated result and the SELECT statement includes
 * additional non-aggregated fields, those additional fields must be included in the GROUP BY
 * clause.
 * <p>
 * In addition, calculated grouping fields may be given; their expressions are added to the
 * GROUP BY clause.
 */
public class DataSourceQueryGroupingImpl extends DataSourceQueryImpl {

    /**
     * Fully-qualified names of the fields in the GROUP BY clause.
     */
    protected final List<String> groupingFieldNames;

    /**
     * Virtual field definitions to be added to the GROUP BY clause.
     */
    protected final List<VirtualFieldDef> calculatedGroupingFieldDefs;

    /**
     * Encoded string constants.
     */
    private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode("") };

    /**
     * Decodes an encoded string constant.
     *
     * @param encoded Encoded characters.
     * @return The decoded, interned string.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Construct with the the grouping field names, virtual field definitions for the grouping
     * fields, and the virtual fields to add to the GROUP BY clause.
     * 
     * @param database The database the query runs against.
     * @param groupingFieldNames names of fields in the GROUP BY list, if any.
     * @param calculatedGroupingFieldDefs Calculated fields that are into the GROUP BY list, if any.
     * @param calculatedFieldDefs Calculated fields in the Select list, if any.
     * @param sortFields DataSource-specified sort fields, if any.
     */
    public DataSourceQueryGroupingImpl(final Database.Immutable database,
            final List<String> groupingFieldNames,
            final List<VirtualFieldDef> calculatedGroupingFieldDefs,
            final List<VirtualFieldDef> calculatedFieldDefs,
            final List<DataSourceImpl.SortField> sortFields) {
        super(database, calculatedFieldDefs, sortFields);
        this.groupingFieldNames = groupingFieldNames;
        this.calculatedGroupingFieldDefs = calculatedGroupingFieldDefs;
        this.calculatedFieldDefs = calculatedFieldDefs;
    }

    /**
     * Construct a SELECT statement from the list of ORDER BY items, ordered restriction list, and
     * bind variable values. The restrictions and bind variable lists together generate a WHERE
     * clause. Those lists may be null or empty.
     * 
     * @param sortedFields List of user-sorted fields: fields to include in ORDER BY, if any.
     * @param whereClauses fragments to be assembled into SQL WHERE clause when building SQL query
     *            string.
     * @param whereParameterValues values of bind parameters for SQL parameterized query.
     * @param viewLocale Locale for localized field names.
     * @param sortable Whether an ORDER BY clause is added.
     * @param forceOracleJoin not used by this implementation.
     * @return A SELECT statement.
     * @throws ExceptionBase if the statement cannot be generated.
     */
    @Override
    public String buildSelectStatement(final List sortedFields, final List whereClauses,
            final List whereParameterValues, final Locale viewLocale, final boolean sortable,
            final boolean forceOracleJoin) throws ExceptionBase {
        // Create empty SQL select statement.
        final QueryDefJoinImpl.SelectStatement statement = new QueryDefJoinImpl.SelectStatement();
        final Vector tables = new Vector();

        // Prepare select statement.
        // Use the main table name in case some virtual fields use db-named fields.
        generateJoin(tables, getTableName(), statement);

        final FastStringBuffer sql = new FastStringBuffer();

        generateSelectClause(sql, viewLocale, true, null);

        // The remaining clauses are only generated if clauses are not disabled
        if (!DataSourceTestBase.disableClauses) {
            generateFromClause(sql, statement, tables);

            generateWhereClause(sql, statement, whereClauses, whereParameterValues);

            generateGroupByClause(sql, null);

            // Add order by to SQL.
            if (sortable) {
                generateOrderByClause(sql, sortedFields, true, null);
            }
        }

        return sql.toString();
    }

    /**
     * Construct a custom query, that is, a query that includes a virtual table rather than a real
     * physical table.
     * 
     * @param groupByExpression Expression appended after the table name.
     * @param tableName Name of table upon which the query is based.
     * @param sortedFields List of user-sorted fields: fields to include in ORDER BY, if any.
     * @param whereClauses fragments to be assembled into SQL WHERE clause.
     * @param whereParameterValues values of bind parameters for SQL parameterized query.
     * @param viewLocale Locale for localized field names.
     * @param sortable Whether an ORDER BY clause is added.
     * @return A SELECT statement.
     */
    @Override
    public String buildCustomQuery(final String groupByExpression, final String tableName,
            final List sortedFields, final List whereClauses, final List whereParameterValues,
            final Locale viewLocale, final boolean sortable) {

        final FastStringBuffer sql = new FastStringBuffer();

        // Build the select clause with the calculated grouping fields, then append the
        // table name and the expression
        generateSelectClause(sql, viewLocale, true, null);
        sql.append(STRINGS[4]);
        sql.append(tableName);
        sql.append("");
        sql.append(groupByExpression);

        generateWhereClause(sql, new QueryDefJoinImpl.SelectStatement(), whereClauses,
                whereParameterValues);
        // group by is skipped if clauses are disabled
        if (DataSourceTestBase.disableClauses) {
            generateOrderByClause(sql, sortedFields, true, null);
        } else {
            generateGroupByClause(sql, null);
            // Add order by to SQL.
            if (sortable) {
                generateOrderByClause(sql, sortedFields, true, null);
            }
        }
        return sql.toString();
    }

    /**
     * Construct a SELECT statement suitable for retrieving summary information about all records
     * participating in a query, but without retrieving the actual records.
     * 
     * @param whereParameterValues values of bind parameters for SQL parameterized query.
     * @param viewLocale Locale for localized field names.
     * @return A SELECT statement.
     * @throws ExceptionBase if the statement cannot be generated.
     */
    public String buildSelectStatementForTotals(final List whereParameterValues,
            final Locale viewLocale) throws ExceptionBase {
        // use a SelectStatement to fake binding in generateWhereClause method
        final QueryDefJoinImpl.SelectStatement statement = new QueryDefJoinImpl.SelectStatement();
        final Vector tables = new Vector();

        // Prepare select statement.
        // Use the main table name in case some virtual fields use db-named
        // fields.
        generateJoin(tables, getTableName(), statement);

        final FastStringBuffer sql = new FastStringBuffer();
        generateSelectClause(sql, viewLocale, false, null);
        generateFromClause(sql, statement, tables);
        generateWhereClause(sql, statement, null, whereParameterValues);
        generateOrderByClause(sql, null, false, null);
        return sql.toString();
    }

    /**
     * Construct a totals query on a custom table expression rather than a real physical table.
     * 
     * @param groupByExpression Expression appended after the table name.
     * @param tableName Name of table upon which the query is based.
     * @param whereParameterValues values of bind parameters for SQL parameterized query.
     * @param viewLocale Locale for localized field names.
     * @return A SELECT statement.
     * @throws ExceptionBase if the statement cannot be generated.
     */
    public String buildSelectStatementForTotals(final String groupByExpression,
            final String tableName, final List whereParameterValues, final Locale viewLocale)
                    throws ExceptionBase {
        final FastStringBuffer sql = new FastStringBuffer();

        generateSelectClause(sql, viewLocale, false, null);
        sql.append(STRINGS[4]);
        sql.append(tableName);
        sql.append("");
        sql.append(groupByExpression);
        generateWhereClause(sql, new QueryDefJoinImpl.SelectStatement(), null,
                whereParameterValues);
        generateOrderByClause(sql, null, false, null);

        return sql.toString();
    }

    /**
     * Construct a SELECT statement suitable for retrieving summary information about a grouping
     * field.
     * 
     * @param whereParameterValues values of bind parameters for SQL parameterized query.
     * @param viewLocale Locale for localized field names.
     * @param subtotalField A subtotal grouping field.
     * @return A SELECT statement.
     * @throws ExceptionBase if the statement cannot be generated.
     */
    public String buildSelectStatementForSubtotals(final List whereParameterValues,
            final Locale viewLocale, final String subtotalField) throws ExceptionBase {
        final QueryDefJoinImpl.SelectStatement statement = new QueryDefJoinImpl.SelectStatement();
        final Vector tables = new Vector();

        // Prepare select statement.
        // Use the main table name in case some virtual fields use db-named
        // fields.
        generateJoin(tables, getTableName(), statement);

        final FastStringBuffer sql = new FastStringBuffer();
        // Generate select clause but with only grouping and aggregated columns
        generateSelectClause(sql, viewLocale, true, subtotalField);
        generateFromClause(sql, statement, tables);
        generateWhereClause(sql, statement, null, whereParameterValues);
        generateGroupByClause(sql, subtotalField);
        generateOrderByClause(sql, null, true, subtotalField);
        return sql.toString();
    }

    /**
     * Construct a SELECT statement suitable for retrieving summary information about a grouping
     * field, on a custom table expression.
     * 
     * @param groupByExpression Expression appended after the table name.
     * @param tableName Name of table upon which the query is based.
     * @param whereParameterValues values of bind parameters for SQL parameterized query.
     * @param viewLocale Locale for localized field names.
     * @param subtotalField A subtotal grouping field.
     * @return A SELECT statement.
     * @throws ExceptionBase if the statement cannot be generated.
     */
    public String buildSelectStatementForSubtotals(final String groupByExpression,
            final String tableName, final List whereParameterValues, final Locale viewLocale,
            final String subtotalField) throws ExceptionBase {
        final FastStringBuffer sql = new FastStringBuffer();
        // Generate select clause but with only grouping and aggregated columns
        generateSelectClause(sql, viewLocale, true, subtotalField);
        sql.append(STRINGS[4]);
        sql.append(tableName);
        sql.append("");
        sql.append(groupByExpression);
        generateWhereClause(sql, new QueryDefJoinImpl.SelectStatement(), null,
                whereParameterValues);
        generateGroupByClause(sql, subtotalField);
        generateOrderByClause(sql, null, true, subtotalField);
        return sql.toString();
    }

    /**
     * Generate the select clause. The select list consists of the grouping and calculated
     * columns.
     * 
     * @param sql The select statement being constructed.
     * @param viewLocale Locale
     * @param subtotals true-get real totals; false-get records
     * @param subtotalField A subtotal grouping field.
     * @return the given buffer.
     */
    protected FastStringBuffer generateSelectClause(final FastStringBuffer sql,
            final Locale viewLocale, final boolean subtotals, final String subtotalField) {
        sql.append(STRINGS[6]);
        if (!DataSourceTestBase.disableClauses) {
            if (isDistinct()) {
                sql.append(STRINGS[5]);
            }
        }

        addElementsToSql(sql, getSelectClauseElements(viewLocale, subtotals, subtotalField));
        return sql;
    }

    /**
     *
     * Returns the select clause elements: the grouping fields and the calculated grouping fields
     * (for subtotals), followed by the calculated fields.
     *
     * @param viewLocale Locale for localized field names.
     * @param subtotals true-get real totals; false-get records.
     * @param subtotalField A subtotal grouping field.
     * @return the Collection items
     */
    protected List<String> getSelectClauseElements(final Locale viewLocale, final boolean subtotals,
            final String subtotalField) {
        final boolean disableClause = DataSourceTestBase.disableClauses;
        final List<String> select = new ArrayList<String>();

        // name of the current grouping field.
        String fieldName = "";
        final Map allFields = getAllFields();
        VirtualFieldDef vfld = null;
        TordanexFieldDefBase.Immutable field = null;

        // no elements are selected while clauses are disabled
        if (disableClause) {
            return select;
        }

        if (subtotals) {
            // Compute grouping fields
            for (final Iterator<String> i = this.groupingFieldNames.iterator(); i.hasNext();) {
                final String fullName = i.next();
                // Resolve grouping field as non-virtual native field in case it refers to one in
                // one of the main tables.
                field = (TordanexFieldDefBase.Immutable) allFields.get(fullName);

                if (field == null) {
                    // If unrecognized field, try finding it as a virtual field.
                    field = findVirtualField(Utility.tableNameFromFullName(fullName),
                            Utility.fieldNameFromFullName(fullName));
                }

                // Set real field name in result set.
                fieldName = field.getName();

                final String localizedFieldName = field.getFieldName(viewLocale);
                final String localizedTableName = field.getTableName();

                // with a subtotal field only that grouping field is selected
                if ((subtotalField == null) || subtotalField.equalsIgnoreCase(fullName)) {
                    select.add(localizedTableName + "" + fieldName);

                    // add the localized field too if it differs from the db field
                    if (!fieldName.equals(localizedFieldName)) {
                        select.add(localizedTableName + "" + localizedFieldName);
                    }
                }
            }
            // Compute calculated grouping fields
            for (final Iterator<VirtualFieldDef> i = this.calculatedGroupingFieldDefs
                    .iterator(); i.hasNext();) {
                vfld = (VirtualFieldDef) i.next();
                // with a subtotal field only the matching calculated grouping field is selected
                if ((subtotalField == null) || subtotalField.equalsIgnoreCase(vfld.getId())) {
                    select.add(vfld.formatSqlExpression(false, this.database));
                }
            }
        }

        // Compute calculated values
        for (final Iterator<VirtualFieldDef> i = this.calculatedFieldDefs.iterator(); i
                .hasNext();) {
            vfld = (VirtualFieldDef) i.next();
            select.add(vfld.formatSqlExpression(false, !subtotals, this.database));
        }
        return select;
    }

    /**
     * Generate a GROUP BY list from the list of grouping fields and the
     * calculated grouping fields. If no grouping fields
     * or calculated grouping fields have been specified, then this is a
     * simple aggregation query and no GROUP BY list is
     * needed.
     * 
     * @param sql The SQL query string being constructed.
     * @param subtotalField A subtotal grouping field.
     */
    protected void generateGroupByClause(final FastStringBuffer sql, final String subtotalField) {
        final boolean disabledClauses = DataSourceTestBase.disableClauses;
        int nGroupingFields = this.groupingFieldNames.size();
        if (nGroupingFields == 0) {
            nGroupingFields = this.calculatedGroupingFieldDefs.size();
        }
        // nothing to group by, or clauses disabled
        if (disabledClauses || (nGroupingFields == 0)) {
            return;
        }

        final FastStringBuffer groupBy = new FastStringBuffer(32);
        groupBy.append(STRINGS[0]);

        // for subtotals only the subtotal field is grouped
        if (subtotalField != null) {
            String subtotalExpr = null;
            // if the subtotal field is a grouping field either search in the list of db
            // fields or the calculated ones
            if (isGroupingField(subtotalField)) {
                final VirtualFieldDef vfld = findCalculatedGroupingField(subtotalField);
                if (vfld == null) {
                    // if found as a db field add it to the group by list
                    subtotalExpr = subtotalField;

                } else {
                    // if found as a calculated field add its expression to the group by list
                    subtotalExpr = vfld.formatSqlExpression(true, this.database);

                }
            }

            groupBy.append(subtotalExpr);
            sql.append(groupBy);
            return;

        } else {
            // For real records all the db and calculated fields are added as group fields
            addElementsToSql(groupBy, this.groupingFieldNames);

        }

        // separate db fields from calculated fields if there are both
        if ((this.groupingFieldNames.size() > 0)
                && (this.calculatedGroupingFieldDefs.size() > 0)) {
            groupBy.append(STRINGS[1]);
        }

        // append the calculated fields
        for (final Iterator i = this.calculatedGroupingFieldDefs.iterator(); i.hasNext();) {
            final VirtualFieldDef vfld = (VirtualFieldDef) i.next();
            groupBy.append(vfld.formatSqlExpression(true, this.database));
            // no separator after the last one
            if (i.hasNext()) {
                groupBy.append(STRINGS[1]);
            }
        }
        sql.append(groupBy);
    }

    /**
     * Returns true if the specified field is a grouping or calculated grouping field.
     * 
     * @param fullName The full name of the grouping field.
     * @return True if the field is a grouping or calculated grouping field; otherwise false.
     */
    public boolean isGroupingField(final String fullName) {

        // get the field from the non-calculated group by fields list
        boolean isGroupingField = isNonCalculatedGroupingField(fullName);

        // get the field from the calculated fields list
        if (!DataSourceTestBase.disableClauses && !isGroupingField) {
            isGroupingField = findCalculatedGroupingField(fullName) != null;
        }

        return isGroupingField;
    }

    /**
     * Returns true if the specified field is a non-calculated grouping field.
     * 
     * @param fullName The full name of the grouping field.
     * @return True if the field is a grouping field; otherwise false.
     */
    private boolean isNonCalculatedGroupingField(final String fullName) {

        // get the field from the non-calculated group by fields list
        boolean result = false;
        for (String field : this.groupingFieldNames) {

            result = field.equalsIgnoreCase(fullName);
            if (result || DataSourceTestBase.disableClauses) {
                break;
            }
        }

        return result;
    }

    /**
     * Returns the calculated grouping field whose field id matches the given id.
     * 
     * @param fieldId Id of the grouping field to be found.
     * @return VirtualFieldDef
     */
    public VirtualFieldDef findCalculatedGroupingField(final String fieldId) {
        // virtual field name
        VirtualFieldDef vfld = null;
        final boolean disabled = DataSourceTestBase.disableClauses;
        for (final VirtualFieldDef tmpVfld : this.calculatedGroupingFieldDefs) {
            if (disabled || tmpVfld.getId().equalsIgnoreCase(fieldId)) {
                // terminate the search as soon as one is found
                vfld = tmpVfld;
                break;
            }
        }

        return vfld;
    }

    /**
     * Generate the ORDER BY list from the client-specified list of sorted fields or from the
     * DataSource's initial sort fields if unspecified by client, or else from the grouping
     * fields.
     * 
     * @param sql The SQL statement being constructed.
     * @param sortedFields user-specified sorted fields: add to ORDER BY list, if any.
     * @param subtotals gets totals for sortedFields if true;
     * @param subtotalField sub-total field
     */
    protected void generateOrderByClause(final FastStringBuffer sql, final List<Map> sortedFields,
            final boolean subtotals, final String subtotalField) {
        final boolean disableClause = DataSourceTestBase.disableClauses;
        final List<DataSourceImpl.SortField> validSortFields =
                new ArrayList<DataSourceImpl.SortField>();

        // no sort fields are added while clauses are disabled
        if (disableClause) {
            generateOrderByClauseForFields(sql, validSortFields);
            return;
        }

        // Get sort fields from specified sorted fields list
        if ((sortedFields != null) && (sortedFields.size() > 0)) {
            for (final Iterator<Map> i = sortedFields.iterator(); i.hasNext();) {
                final Map item = i.next();

                final String name = (String) item.get(STRINGS[2]);
                final Integer response = (Integer) item.get(STRINGS[3]);
                // 0 means not sorted, 1 ascending
                if (response.intValue() != 0) {
                    final String table = Utility.tableNameFromFullName(name);
                    final String field = Utility.fieldNameFromFullName(name);
                    final DataSourceImpl.SortField sortField =
                            new DataSourceImpl.SortField(table, field, response.intValue() == 1);
                    // the sort field is validated
                    addSortField(subtotals, subtotalField, validSortFields, sortField);
                }
            }
            generateOrderByClauseForFields(sql, validSortFields);
            return;
        }

        // otherwise use the data source's sort fields
        for (final DataSourceImpl.SortField sortField : (List<DataSourceImpl.SortField>) this.sortFields) {
            addSortField(subtotals, subtotalField, validSortFields, sortField);
        }
        if (!validSortFields.isEmpty()) {
            generateOrderByClauseForFields(sql, validSortFields);
            return;
        }

        // otherwise sort ascending on the grouping fields
        for (final Iterator<String> i = this.groupingFieldNames.iterator(); i.hasNext();) {
            final String fullName = i.next();
            final DataSourceImpl.SortField sortField = new DataSourceImpl.SortField(
                    Utility.tableNameFromFullName(fullName),
                    Utility.fieldNameFromFullName(fullName), true);

            // the grouping fields are validated before they are added to the validated fields list
            addSortField(subtotals, subtotalField, validSortFields, sortField);
        }

        // add all the validated fields
        generateOrderByClauseForFields(sql, validSortFields);

    }

    /**
     * Adds the sort field to the valid sort fields unless it is a grouping field that is not
     * allowed for the current subtotals request.
     */
    private void addSortField(final boolean subtotals, final String subtotalField,
            final List<DataSourceImpl.SortField> validSortFields,
            final DataSourceImpl.SortField sortField) {
        final String name = sortField.table + "" + sortField.name;
        final boolean isGroupingField = isGroupingField(name);
        if (DataSourceTestBase.disableClauses) {
            return;
        }
        if (!isGroupingField) {
            validSortFields.add(sortField);
        } else if (subtotals) {
            // add the grouping field if there is no subtotal field or it is the subtotal field
            if (subtotalField == null) {
                validSortFields.add(sortField);
            } else if (subtotalField.equalsIgnoreCase(sortField.table + "" + sortField.name)) {
                validSortFields.add(sortField);
            }
        }
    }

    /**
     * Format expression to refer to sortField, including calculated sort fields.
     * 
     * @param sortField Sort field to format.
     * @return String expression for sort field.
     */
    @Override
    protected String formatSortFieldSqlExpression(final DataSourceImpl.SortField sortField) {

        final boolean disabled = DataSourceTestBase.disableClauses;

        boolean found = false;

        // keep it simple: just use the name
        String expr = sortField.table + "" + sortField.name;
        if (isNonCalculatedGroupingField(expr)) {
            return expr;
        } else {
            VirtualFieldDef vfldd = null;
            // search in the grouping fields calculated expressions list
            for (final VirtualFieldDef tmpVfld : this.calculatedGroupingFieldDefs) {
                if (disabled || tmpVfld.name.equalsIgnoreCase(sortField.name)
                        || expr.equalsIgnoreCase(tmpVfld.baseField)) {
                    found = true;
                    vfldd = tmpVfld;
                    break;
                }

            }
            if (!found) {
                // search in the calculated expressions list
                for (final VirtualFieldDef tmpVfldd : this.calculatedFieldDefs) {
                    if (disabled || tmpVfldd.name.equalsIgnoreCase(sortField.name)
                            || expr.equalsIgnoreCase(tmpVfldd.baseField)) {
                        found = true;
                        vfldd = tmpVfldd;
                        break;
                    }

                }
            }
            if (!found) {
                // if field name is not calculated return its name
                return expr;
            }

            // The found field is known to be not null
            expr = vfldd.formatSqlExpression(true, this.database);
        }
        return expr;
    }
}
