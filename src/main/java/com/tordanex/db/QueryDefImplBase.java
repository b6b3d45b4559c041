package com.tordanex.db;

import com.tordanex.config.Database;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.schema.TableDef;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FastStringBuffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * <p>
 * 
 * Base of the query definitions (QueryDefImpl for a single table, QueryDefJoinImpl for a join).
 * Holds the main table, the view and key fields, the restrictions, the sort and the database,
 * and builds the SQL SELECT statement and WHERE clauses of a single-table query.
 */
public abstract class QueryDefImplBase implements QueryDef.Mutable {

    /**
     * SQL keywords and separators used to build the statements.
     */
    private static final String SQL_SELECT = "SELECT ";

    private static final String SQL_DISTINCT = "DISTINCT ";

    private static final String SQL_FROM = " FROM ";

    private static final String SQL_WHERE = " WHERE ";

    private static final String SQL_AND = " AND ";

    private static final String SQL_GROUP_BY = " GROUP BY ";

    private static final String SQL_ORDER_BY = " ORDER BY ";

    private static final String SQL_DESCENDING = " DESC";

    private static final String SQL_EQUALS = " = ";

    private static final String SQL_IS_NULL = " IS NULL";

    private static final String SQL_LIST_SEPARATOR = ", ";

    private static final String SQL_OPEN = "(";

    private static final String SQL_CLOSE = ")";

    /**
     * Separator between table and field name in SQL.
     */
    private static final char SQL_NAME_SEPARATOR = '.';

    /**
     * The database to which the query is applied.
     */
    private Database.Immutable database;

    /**
     * The main table name.
     */
    private String tableName;

    /**
     * The main table definition, loaded on first use.
     */
    private TableDef.ThreadSafe tableDef;

    /**
     * The view fields (ViewField.Immutable) selected by this query.
     */
    private ArrayList viewFields = new ArrayList();

    /**
     * The key fields (ViewField.Immutable) of this query.
     */
    private ArrayList keyFields = new ArrayList();

    /**
     * The sort applied to the generated SQL.
     */
    private Sort.Immutable sort;

    /**
     * The group by clause (field names).
     */
    private Vector groupBy = new Vector();

    /**
     * Whether distinct values are selected.
     */
    private boolean distinct;

    /**
     * The restrictions of this query.
     */
    private Vector restrictions = new Vector();

    /**
     * The filter values: field name to value.
     */
    private HashMap filterValues = new HashMap();

    /**
     * Whether the user has the permission to edit primary keys.
     */
    private boolean hasPermissionEditPrimaryKeys;

    /**
     * Constructs QueryDefImplBase.
     */
    public QueryDefImplBase() {
        super();
    }

    /**
     * Constructs QueryDefImplBase.
     * 
     * @param db the configured database reference
     */
    public QueryDefImplBase(final Database.Immutable db) {
        super();
        this.database = db;
    }

    // ----------------------------------------------------------------------
    // table and database
    // ----------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTableName() {
        return this.tableName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTableName(final String tableName) {
        this.tableName = tableName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Database.Immutable getDatabase() {
        return this.database;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDatabase(final Database.Immutable dbToConnectTo) {
        this.database = dbToConnectTo;
    }

    /**
     * {@inheritDoc} The definition of the main table is loaded from the project of the database
     * on first use.
     */
    public synchronized TableDef.ThreadSafe getTableDef() {
        if (this.tableDef == null && this.tableName != null) {
            this.tableDef = loadTableDef(this.tableName);
        }
        return this.tableDef;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void setTableDef(final TableDef.ThreadSafe tableDef) {
        this.tableDef = tableDef;
    }

    /**
     * Loads the definition of the named table from the project of the database.
     * 
     * @param name table name
     * @return the table definition
     * @throws ExceptionBase if the table definition cannot be loaded
     */
    protected TableDef.ThreadSafe loadTableDef(final String name) throws ExceptionBase {
        return this.database.findProject().loadTableDef(name);
    }

    // ----------------------------------------------------------------------
    // fields
    // ----------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public ArrayList getViewFields() {
        return this.viewFields;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void setViewFields(final ArrayList viewFieldsVector) {
        this.viewFields = viewFieldsVector;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addField(final ViewField.Immutable viewField) {
        this.viewFields.add(viewField);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ArrayList getKeyFields() {
        return this.keyFields;
    }

    /**
     * Defines the key fields of this query.
     * 
     * @param keyFields list of ViewField.Immutable
     */
    public void setKeyFields(final ArrayList keyFields) {
        this.keyFields = keyFields;
    }

    /**
     * {@inheritDoc} Without view fields, all fields of the main table definition are returned.
     */
    @Override
    public ArrayList getViewFieldsOrFieldDefs() {
        if (!this.viewFields.isEmpty()) {
            return this.viewFields;
        }
        final ArrayList fieldDefs = new ArrayList();
        for (final TordanexFieldDefBase.Immutable fieldDef : getTableDef().getFieldsList()) {
            fieldDefs.add(fieldDef);
        }
        return fieldDefs;
    }

    /**
     * {@inheritDoc} The name is compared with the full name (table and field) and the name of
     * the view fields (or table fields) and key fields.
     */
    @Override
    public TordanexFieldDefBase.Immutable findField(final String fieldName,
            final boolean includeVirtual) {
        for (final Iterator iter = getViewFieldsOrFieldDefs().iterator(); iter.hasNext();) {
            final TordanexFieldDefBase.Immutable field = (TordanexFieldDefBase.Immutable) iter.next();
            if (hasName(field, fieldName)) {
                return field;
            }
        }
        for (final Iterator iter = this.keyFields.iterator(); iter.hasNext();) {
            final TordanexFieldDefBase.Immutable field = (TordanexFieldDefBase.Immutable) iter.next();
            if (hasName(field, fieldName)) {
                return field;
            }
        }
        TordanexFieldDefBase.Immutable result = null;
        if (includeVirtual) {
            final int separator = fieldName.lastIndexOf(SQL_NAME_SEPARATOR);
            if (separator >= 0) {
                result = findVirtualField(fieldName.substring(0, separator),
                    fieldName.substring(separator + 1));
            } else {
                result = findVirtualField(this.tableName, fieldName);
            }
        }
        return result;
    }

    /**
     * Whether the field has the given name, as full name (table and field) or as field name.
     * 
     * @param field field definition
     * @param name name to compare
     * @return true if the names match
     */
    private static boolean hasName(final TordanexFieldDefBase.Immutable field, final String name) {
        return name.equalsIgnoreCase(field.getName())
                || name.equalsIgnoreCase(field.fullName())
                || name.equalsIgnoreCase(qualifiedName(field));
    }

    /**
     * Returns the field name qualified by its table name for use in SQL.
     * 
     * @param field field definition
     * @return table name and field name
     */
    private static String qualifiedName(final TordanexFieldDefBase.Immutable field) {
        return field.getTableName() + SQL_NAME_SEPARATOR + field.getName();
    }

    /**
     * {@inheritDoc} A plain query definition has no virtual fields.
     */
    @Override
    public ViewField.Immutable findVirtualField(final String table, final String fieldName) {
        return null;
    }

    /**
     * {@inheritDoc} A plain query definition has no calculated fields.
     */
    @Override
    public String getCalculatedFieldSql(final ViewField.Immutable field) {
        return null;
    }

    /**
     * {@inheritDoc} The list holds this query definition.
     */
    @Override
    public Vector getQueryDefs() {
        final Vector queryDefs = new Vector();
        queryDefs.add(this);
        return queryDefs;
    }

    // ----------------------------------------------------------------------
    // sort, grouping, distinct
    // ----------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Sort.Immutable getSort() {
        return this.sort;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSort(final Sort.Immutable sort) {
        this.sort = sort;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Vector getGroupBy() {
        return this.groupBy;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setGroupBy(final Vector groupByClause) {
        this.groupBy = groupByClause;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDistinct() {
        return this.distinct;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDistinct(final boolean setTo) {
        this.distinct = setTo;
    }

    // ----------------------------------------------------------------------
    // restrictions, filter values, permissions
    // ----------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Vector getRestrictions() {
        return this.restrictions;
    }

    /**
     * {@inheritDoc} Restrictions that produce no SQL are ignored when the WHERE clause is built.
     */
    @Override
    public void setRestrictions(final Vector restrictionsVector) {
        this.restrictions = restrictionsVector;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HashMap getFilterValues() {
        return this.filterValues;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFilterValues(final HashMap filterValuesMap) {
        this.filterValues = filterValuesMap;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addFilterValue(final Object key, final Object value) {
        this.filterValues.put(key, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isHasPermissionEditPrimaryKeys() {
        return this.hasPermissionEditPrimaryKeys;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setHasPermissionEditPrimaryKeys(final boolean flag) {
        this.hasPermissionEditPrimaryKeys = flag;
    }

    // ----------------------------------------------------------------------
    // SQL
    // ----------------------------------------------------------------------

    /**
     * {@inheritDoc} SELECT [DISTINCT] fields FROM table [WHERE restrictions and parameter values]
     * [GROUP BY] [ORDER BY]. The selected fields are added to fieldsToUse in the order of the
     * columns; a field whose localized name differs from its name is followed by the column of
     * the localized name. The parameters map field names (or full names) of the main table to
     * the values they must have.
     */
    @Override
    public FastStringBuffer buildSelectStatement(
            final ArrayList<TordanexFieldDefBase.Immutable> fieldsToUse, final HashMap parameters,
            final Vector<RestrictionSqlBase.Immutable> extraRestrictions, final Locale locale)
            throws ExceptionBase {

        final FastStringBuffer sql = new FastStringBuffer(SQL_SELECT);
        if (isDistinct()) {
            sql.append(SQL_DISTINCT);
        }

        fieldsToUse.addAll(getViewFieldsOrFieldDefs());

        boolean first = true;
        for (final Iterator iter = fieldsToUse.iterator(); iter.hasNext();) {
            final TordanexFieldDefBase.Immutable field = (TordanexFieldDefBase.Immutable) iter.next();
            if (!first) {
                sql.append(SQL_LIST_SEPARATOR);
            }
            first = false;

            final String fieldName = field.getName();
            sql.append(field.getTableName() + SQL_NAME_SEPARATOR + fieldName);

            final String localizedName = field.getFieldName(locale);
            if (!fieldName.equals(localizedName)) {
                sql.append(SQL_LIST_SEPARATOR);
                sql.append(field.getTableName() + SQL_NAME_SEPARATOR + localizedName);
            }
        }

        sql.append(SQL_FROM);
        sql.append(getTableName());

        // restrictions of the query, extra restrictions and parameter values
        final Vector allRestrictions = new Vector(getRestrictions());
        if (extraRestrictions != null) {
            allRestrictions.addAll(extraRestrictions);
        }
        FastStringBuffer where = buildWhereClauseFromRestrictions(allRestrictions);

        if (parameters != null && !parameters.isEmpty()) {
            final List fields = new ArrayList();
            for (final TordanexFieldDefBase.Immutable fieldDef : getTableDef().getFieldsList()) {
                fields.add(fieldDef);
            }
            final FastStringBuffer parameterClause = buildValuesClause(fields, parameters);
            if (parameterClause != null) {
                where = appendCondition(where, parameterClause);
            }
        }

        if (where != null) {
            sql.append(SQL_WHERE);
            sql.append(where);
        }

        if (this.groupBy != null && !this.groupBy.isEmpty()) {
            sql.append(SQL_GROUP_BY);
            for (int i = 0; i < this.groupBy.size(); i++) {
                if (i > 0) {
                    sql.append(SQL_LIST_SEPARATOR);
                }
                sql.append(this.groupBy.get(i));
            }
        }

        buildOrderByClauses(sql);

        return sql;
    }

    /**
     * Appends the ORDER BY clause of the sort of this query definition (if any) to the buffer.
     * 
     * @param buffer the buffer to append to
     * @return the buffer
     * @throws ExceptionBase if the clause cannot be built
     */
    protected FastStringBuffer buildOrderByClauses(final FastStringBuffer buffer)
            throws ExceptionBase {
        if (this.sort == null || this.sort.getFields() == null || this.sort.getFields().isEmpty()) {
            return buffer;
        }
        buffer.append(SQL_ORDER_BY);
        boolean first = true;
        for (final Iterator iter = this.sort.getFields().iterator(); iter.hasNext();) {
            final SortField.Immutable sortField = (SortField.Immutable) iter.next();
            if (!first) {
                buffer.append(SQL_LIST_SEPARATOR);
            }
            first = false;

            String table = sortField.getTable();
            if (table == null || table.length() == 0) {
                table = getTableName();
            }
            buffer.append(table + SQL_NAME_SEPARATOR + sortField.getName());
            if (!sortField.isAscending()) {
                buffer.append(SQL_DESCENDING);
            }
        }
        return buffer;
    }

    /**
     * {@inheritDoc} The clause is " WHERE " followed by the primary key fields of the main table
     * compared with their values in the parameters map (keyed by field name or full name) and,
     * with filter values, the filtered fields compared with their filter values. Returns null if
     * there is nothing to compare.
     */
    @Override
    public FastStringBuffer buildWhereClause(final boolean withFilterValues,
            final HashMap parameters) throws ExceptionBase {
        FastStringBuffer where = null;

        if (parameters != null) {
            final List primaryKeyFields = new ArrayList();
            for (final TordanexFieldDefBase.Immutable fieldDef : getTableDef().getPrimaryKey()
                .getFields()) {
                primaryKeyFields.add(fieldDef);
            }
            where = buildValuesClause(primaryKeyFields, parameters);
        }

        if (withFilterValues) {
            final FastStringBuffer filterClause = buildFilterClause();
            if (filterClause != null) {
                where = appendCondition(where, filterClause);
            }
        }

        if (where == null) {
            return null;
        }
        final FastStringBuffer result = new FastStringBuffer(SQL_WHERE);
        result.append(where);
        return result;
    }

    /**
     * {@inheritDoc} The filter values are included.
     */
    @Override
    public FastStringBuffer buildWhereClauseFromRestrictions(final Vector restrictions)
            throws ExceptionBase {
        return buildWhereClauseFromRestrictions(restrictions, true);
    }

    /**
     * {@inheritDoc} The SQL of each restriction is put in parentheses; the parts are joined with
     * AND. Returns null if no restriction gives SQL.
     */
    @Override
    public FastStringBuffer buildWhereClauseFromRestrictions(final Vector restrictions,
            final boolean includeFilter) throws ExceptionBase {
        FastStringBuffer where = null;

        if (restrictions != null) {
            for (final Iterator iter = restrictions.iterator(); iter.hasNext();) {
                final Object restriction = iter.next();
                if (!(restriction instanceof RestrictionSqlBase.Immutable)) {
                    continue;
                }
                final FastStringBuffer restrictionSql =
                        buildWhereClauseFromRestriction((RestrictionSqlBase.Immutable) restriction,
                            true);
                if (restrictionSql != null && restrictionSql.length() > 0) {
                    where = appendCondition(where, restrictionSql);
                }
            }
        }

        if (includeFilter) {
            final FastStringBuffer filterClause = buildFilterClause();
            if (filterClause != null) {
                where = appendCondition(where, filterClause);
            }
        }

        return where;
    }

    /**
     * Builds the SQL of one restriction for this query definition.
     * 
     * @param restriction the restriction
     * @param doChecks true to check that the restriction applies to this query
     * @return the SQL of the restriction, or null
     * @throws ExceptionBase if the SQL cannot be built
     */
    public FastStringBuffer buildWhereClauseFromRestriction(
            final RestrictionSqlBase.Immutable restriction, final boolean doChecks)
            throws ExceptionBase {
        return restriction.generateSQL(getQueryDefs(), this.database.getDBServer(), doChecks);
    }

    /**
     * Builds the comparisons of the filtered fields with their filter values.
     * 
     * @return the condition, or null if there are no filter values
     * @throws ExceptionBase if a value cannot be formatted
     */
    private FastStringBuffer buildFilterClause() throws ExceptionBase {
        if (this.filterValues == null || this.filterValues.isEmpty()) {
            return null;
        }
        FastStringBuffer where = null;
        for (final Iterator iter = this.filterValues.entrySet().iterator(); iter.hasNext();) {
            final Map.Entry entry = (Map.Entry) iter.next();
            final TordanexFieldDefBase.Immutable field =
                    findField(String.valueOf(entry.getKey()), true);
            if (field != null) {
                where = appendCondition(where, buildComparison(field, entry.getValue()));
            }
        }
        return where;
    }

    /**
     * Builds the comparisons of the given fields with their values in the map. Fields without an
     * entry in the map are left out.
     * 
     * @param fields fields (TordanexFieldDefBase.Immutable)
     * @param values values keyed by field name or full name
     * @return the condition, or null if no field has a value in the map
     * @throws ExceptionBase if a value cannot be formatted
     */
    private static FastStringBuffer buildValuesClause(final List fields, final Map values)
            throws ExceptionBase {
        FastStringBuffer where = null;
        for (final Iterator iter = fields.iterator(); iter.hasNext();) {
            final TordanexFieldDefBase.Immutable field = (TordanexFieldDefBase.Immutable) iter.next();
            Object key = null;
            if (values.containsKey(field.getName())) {
                key = field.getName();
            } else if (values.containsKey(field.fullName())) {
                key = field.fullName();
            } else if (values.containsKey(qualifiedName(field))) {
                key = qualifiedName(field);
            }
            if (key != null) {
                where = appendCondition(where, buildComparison(field, values.get(key)));
            }
        }
        return where;
    }

    /**
     * Builds "table.field = value" (or "table.field IS NULL" for a null value); the value is
     * formatted by the field definition.
     * 
     * @param field the field
     * @param value the value
     * @return the comparison
     * @throws ExceptionBase if the value cannot be formatted
     */
    private static FastStringBuffer buildComparison(final TordanexFieldDefBase.Immutable field,
            final Object value) throws ExceptionBase {
        final FastStringBuffer comparison = new FastStringBuffer(qualifiedName(field));
        if (value == null) {
            comparison.append(SQL_IS_NULL);
        } else {
            comparison.append(SQL_EQUALS);
            comparison.append(field.formatSqlFieldValue(value, true));
        }
        return comparison;
    }

    /**
     * Appends a condition in parentheses to a condition, joined with AND.
     * 
     * @param where the condition so far, or null
     * @param condition the condition to append
     * @return the joined condition
     */
    private static FastStringBuffer appendCondition(final FastStringBuffer where,
            final FastStringBuffer condition) {
        FastStringBuffer result = where;
        if (result == null) {
            result = new FastStringBuffer(64);
        } else {
            result.append(SQL_AND);
        }
        result.append(SQL_OPEN);
        result.append(condition);
        result.append(SQL_CLOSE);
        return result;
    }

    /**
     * Returns the text representation of this query definition.
     * 
     * @return text representation
     */
    @Override
    public String toString() {
        return getClass().getName() + '|' + this.tableName + '|' + this.distinct + '|'
                + this.viewFields + '|' + this.keyFields + '|' + this.restrictions + '|'
                + this.sort;
    }
}
