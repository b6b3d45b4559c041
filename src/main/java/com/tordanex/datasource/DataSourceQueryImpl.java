/*
 * Builds SQL text for a data source view: SELECT statements over the view's fields and calculated
 * fields, custom queries wrapped around caller-supplied SQL, and a statement that reads back a
 * just-added record. buildSelectStatement drives the main path. It collects joins through the
 * inherited generateJoin, then appends the select list from getAllFields and calculatedFieldDefs,
 * the FROM source, and a WHERE clause merged from four restriction sources. Last comes an ORDER BY
 * that merges caller sort maps with configured or key-field defaults. Dialect flags are fixed in
 * the constructor, while applyVpaRestrictions, restrictionRelativeOperation and the restriction
 * vectors are read at generation time. setVirtualFields must run before any virtual-field lookup.
 * All SQL fragments come from lookupStrings, which the static initializer fills at class load.
 */
package com.tordanex.datasource;

import com.tordanex.config.Database;
import com.tordanex.context.ContextStore;
import com.tordanex.db.QueryDefJoinImpl;
import com.tordanex.db.RestrictionBase;
import com.tordanex.db.RestrictionSqlBase;
import com.tordanex.db.ViewField;
import com.tordanex.jobmanager.EventHandlerContext;
import com.tordanex.model.view.datasource.ClauseDef;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.schema.DbServerOracleImpl;
import com.tordanex.schema.DbServerSqlServerImpl;
import com.tordanex.schema.FieldEnumImpl;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FastStringBuffer;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Category;

public class DataSourceQueryImpl extends QueryDefJoinImpl {
    /**
     * SQL fragments addressed by index throughout the class; the static initializer fills all 33
     * slots, so the index order must stay in step with every use.
     */
    private static final String[] lookupStrings;

    /**
     * Kept to detect the dialect and to pass to calculated field expression formatting in
     * getSelectClauseElements.
     */
    Database.Immutable database;

    /**
     * Set once in the constructor; makes validateFilterColumnInView use database-specific
     * calculated expressions and adds extra ORDER BY fragments per sort field.
     */
    boolean isOracle;

    /**
     * Set once in the constructor; selects the concatenation operator in sqlConcat and the
     * calculated-field expression form used for filters.
     */
    boolean isSqlServer;

    /**
     * When false, generateWhereClause leaves the persistent restrictions from getRestrictions out
     * of the WHERE clause; other restriction sources are still applied.
     */
    protected boolean applyVpaRestrictions = true;

    /**
     * Its toString is inserted between consecutive non-null restriction results in
     * buildSqlExpressionFromRestrictions.
     */
    protected ClauseDef.RelativeOperation restrictionRelativeOperation = ClauseDef.RelativeOperation.OR;

    /**
     * Configured sort fields. generateOrderByClause copies them into a new list before merging, so
     * this list is not modified there, but it must not be null because the copy constructor
     * rejects null.
     */
    protected List<DataSourceImpl.SortField> sortFields;

    /**
     * Stays null until setVirtualFields is called; findVirtualField iterates it directly.
     */
    protected List<ViewField.Immutable> virtualFields;

    /**
     * Iterated by getSelectClauseElements and findCalculatedFieldDef without a null check, so the
     * constructor argument must be a list, possibly empty.
     */
    protected List<VirtualFieldDef> calculatedFieldDefs;

    /**
     * Restrictions that generateWhereClause puts first and wraps as a group; they are kept apart
     * from the persistent ones returned by getRestrictions.
     */
    protected Vector<RestrictionBase.Immutable> nonPersistentRestrictions = new Vector<RestrictionBase.Immutable>();

    protected Category log = Category.getInstance(this.getClass());

    /**
     * Stores the collaborators and derives the dialect flags from the server object's runtime
     * type. Both flags are false for any server that is neither of the two checked types.
     */
    public DataSourceQueryImpl(final Database.Immutable aDatabase,
            final List<VirtualFieldDef> calculatedFieldDefs, final List<DataSourceImpl.SortField> sortFields) {
        super(aDatabase);
        database = aDatabase;

        this.isOracle =
                this.database.getDBServer() instanceof DbServerOracleImpl ? true : false;
        this.isSqlServer =
                this.database.getDBServer() instanceof DbServerSqlServerImpl ? true : false;
        this.sortFields = sortFields;
        this.calculatedFieldDefs = calculatedFieldDefs;
    }

    /**
     * Renders only the persistent restrictions, without the prefix generateWhereClause places
     * before a filter; a null builder result gives an empty string rather than null.
     */
    public String formatSqlForPersistentRestrictions() {
        String result = "";

        FastStringBuffer whereBuffer = null;
        whereBuffer = buildWhereClauseFromRestrictions(getRestrictions());

        if (whereBuffer != null) {
            result = whereBuffer.toString();
        }

        return result;
    }

    /**
     * Returns the fields of the view keyed by their full names. Key fields are added as well
     * unless the query is distinct.
     *
     * @return map of full field names to field definitions
     */
    public Map<String, TordanexFieldDefBase.Immutable> getAllFields() {

        // LinkedHashMap keeps insertion order, so the select list lists view fields first and key
        // fields after. A key field whose full name is already present replaces the stored value
        // but keeps the earlier position.
        final LinkedHashMap<String, TordanexFieldDefBase.Immutable> allFields =
                new LinkedHashMap<String, TordanexFieldDefBase.Immutable>(getViewFields().size());

        for (final TordanexFieldDefBase.Immutable field : (List<TordanexFieldDefBase.Immutable>) getViewFields()) {
            allFields.put(field.fullName(), field);
        }

        // If we are not doing distinct, add any key fields
        if (!isDistinct()) {
            // The cast requires getKeyFields to return an ArrayList at runtime; any other list
            // type fails here with a ClassCastException.
            for (final TordanexFieldDefBase.Immutable keyField : (ArrayList<TordanexFieldDefBase.Immutable>) getKeyFields()) {
                allFields.put(keyField.fullName(), keyField);
            }
        }

        return allFields;
    }

    /**
     * Builds a SELECT SQL statement in a String for the view referenced by this instance and
     * optional restrictions and parameters.
     *
     * @param sortSpec sort definitions used for the ORDER BY clause; can be null
     * @param whereSpec optional list of filters
     * @param vpaRestrictions optional list of SQL restrictions
     * @param locale locale used for the field names
     * @param withOrderBy if false, no ORDER BY clause is added
     * @param withoutDefaultSorting if true, key fields are not used as default sort fields
     * @return SQL statement for the view
     * @throws ExceptionBase for many DM operation failures
     */
    public String buildSelectStatement(final List sortSpec, final List whereSpec,
            final List vpaRestrictions, final Locale locale, final boolean withOrderBy,
            final boolean withoutDefaultSorting) throws ExceptionBase {

        // A fresh SelectStatement per call carries the left-outer-join source and any join filter
        // from generateJoin to the FROM and WHERE steps, so generateJoin has to run first.
        final QueryDefJoinImpl.SelectStatement selectStatement =
                new QueryDefJoinImpl.SelectStatement();

        final Vector joins = new Vector();
        // collect the joins for the main table
        generateJoin(joins, getTableName(), selectStatement);

        final FastStringBuffer buffer = new FastStringBuffer();

        // The clause builders all append to the same buffer, so their call order is the order of
        // the clauses in the finished statement.
        generateSelectClause(buffer, locale);
        generateFromClause(buffer, selectStatement, joins);
        generateWhereClause(buffer, selectStatement, whereSpec, vpaRestrictions);

        // With withOrderBy false the sortSpec argument is not read at all.
        if (withOrderBy) {
            // add ORDER BY clause:
            generateOrderByClause(buffer, sortSpec, !withoutDefaultSorting);
        }

        // return built SELECT statement
        return buffer.toString();
    }

    /**
     * Appends the entry at index 32, then the entry at index 31 when the query is distinct, and
     * then the select list elements joined by addElementsToSql.
     */
    protected FastStringBuffer generateSelectClause(final FastStringBuffer buffer,
            final Locale locale) {

        buffer.append(lookupStrings[32]);
        if (isDistinct()) {
            buffer.append(lookupStrings[31]);
        }

        addElementsToSql(buffer, getSelectClauseElements(locale));

        return buffer;
    }

    /**
     * Each view or key field yields its raw qualified name and, when the localized name differs, a
     * second element with the localized name. For a field whose raw name is x and localized name
     * y, two elements result; for matching names, one. Calculated field expressions follow after
     * all plain fields.
     */
    protected List<String> getSelectClauseElements(final Locale locale) {

        final List<String> selectClauseElements = new ArrayList<String>();

        Iterator<TordanexFieldDefBase.Immutable> itFields =
                getAllFields().values().iterator();
        while (itFields.hasNext()) {
            final TordanexFieldDefBase.Immutable field = itFields.next();
            final String fieldNameRaw = field.getName();
            final String fieldNameLocalized = field.getFieldName(locale);
            final String tableName = field.getTableName();
            // append field name element
            selectClauseElements.add(tableName + "" + fieldNameRaw);

            // String.equals is case-sensitive here, so a localized name that differs only in
            // letter case still adds a second element; validateFilterColumnInView compares
            // ignoring case.
            final boolean hasSameName = fieldNameRaw.equals(fieldNameLocalized);
            if (!hasSameName) {
                // append localized field name element
                selectClauseElements.add(tableName + "" + fieldNameLocalized);
            }
        }

        // One element per calculated field definition, formatted with a false flag for the current
        // database; order follows calculatedFieldDefs.
        Iterator<VirtualFieldDef> itCalculatedFields = this.calculatedFieldDefs.iterator();
        while (itCalculatedFields.hasNext()) {
            final VirtualFieldDef field = itCalculatedFields.next();
            // append calculated field expression element
            selectClauseElements.add(field.formatSqlExpression(false, this.database));
        }

        return selectClauseElements;
    }

    /**
     * Generates FROM clause. If the select statement has a left outer join clause, it is used
     * instead of the joins.
     *
     * @param result fast string FROM clause buffer
     * @param selectStatement selectStatement instance to be used
     * @param joins Vector of JOIN clauses
     */
    protected void generateFromClause(final FastStringBuffer result,
            final QueryDefJoinImpl.SelectStatement selectStatement, final Vector joins) {
        // The entry at index 25 precedes the source. A left-outer-join text on the select
        // statement wins, and the joins vector is then ignored entirely.
        result.append(lookupStrings[25]);
        if (selectStatement.fromLOJ != null) {
            result.append(selectStatement.fromLOJ);
        } else if (joins != null) {
            // The separator is appended after each join except the last, since idx + 1 equals the
            // size only on the final element; three joins get two separators.
            for (int idx = 0; idx < joins.size(); idx++) {
                result.append(joins.elementAt(idx));
                if (joins.size() != idx + 1) {
                    result.append("");
                }
            }
        }
    }

    /**
     * Generates WHERE clause. This element is optional for the final SQL statement.
     *
     * @param result buffer the WHERE clause is appended to
     * @param selectStatement SelectStatement object (needed to add its Restriction filter clause)
     * @param whereSpec optional List of filters
     * @param vpaRestrictions optional List of SQL restrictions
     */
    protected void generateWhereClause(final FastStringBuffer result,
            final QueryDefJoinImpl.SelectStatement selectStatement, final List whereSpec,
            final List vpaRestrictions) {
        // The WHERE text is assembled in layers: non-persistent restrictions, then persistent
        // restrictions, then SQL restriction objects, then caller filter maps, and finally it is
        // merged with any filter already on the select statement.
        FastStringBuffer whereBuffer = null;

        // Non-persistent restrictions come first; the raw Vector cast matches the builder's
        // parameter type.
        whereBuffer =
                buildWhereClauseFromRestrictions((Vector) getNonPersistentRestrictions());

        // A non-empty result is wrapped between the entries at indexes 12 and 2, so it stays
        // grouped when later parts are joined to it.
        if (whereBuffer != null && whereBuffer.length() > 0) {
            final FastStringBuffer tempBuffer = new FastStringBuffer();

            tempBuffer.append(lookupStrings[12]);
            tempBuffer.append(whereBuffer);
            tempBuffer.append(lookupStrings[2]);

            whereBuffer = tempBuffer;
        }

        // Persistent restrictions are joined to an earlier part with the entry at index 24, or
        // become the whole buffer when nothing came before.
        if (this.applyVpaRestrictions) {
            final FastStringBuffer restrictionsBuffer =
                    buildWhereClauseFromRestrictions((Vector) getRestrictions());
            if (restrictionsBuffer != null) {
                if (whereBuffer == null) {
                    whereBuffer = restrictionsBuffer;
                } else {
                    whereBuffer.append(lookupStrings[24]);
                    whereBuffer.append(restrictionsBuffer);
                }
            }
        }

        // A null list skips this step; an empty rendered expression is also ignored by
        // notNullOrEmpty. A non-empty one is wrapped with indexes 12 and 2 when first, or
        // introduced by index 22 and closed by index 2 otherwise.
        final String sqlRestrictions =
                vpaRestrictions == null ? null : buildSqlExpressionFromRestrictions(vpaRestrictions);
        if (StringUtil.notNullOrEmpty(sqlRestrictions)) {
            if (whereBuffer == null) {
                whereBuffer = new FastStringBuffer();
                whereBuffer.append(lookupStrings[12]);
                whereBuffer.append(sqlRestrictions);
                whereBuffer.append(lookupStrings[2]);
            } else {
                whereBuffer.append(lookupStrings[22]);
                whereBuffer.append(sqlRestrictions);
                whereBuffer.append(lookupStrings[2]);
            }
        }

        // Each filter map supplies a field name under the key at index 20 and a value under index
        // 23. Names that validateFilterColumnInView cannot resolve are skipped without error.
        // Accepted filters are joined with index 24, and the buffer built so far goes into
        // addSqlFilterValue, because its range branch inspects that buffer.
        if (whereSpec != null && whereSpec.size() > 0) {
            for (final Map restriction : (List<Map>) whereSpec) {
                final String fieldName = (String) restriction.get(lookupStrings[20]);
                final String fieldValue = (String) restriction.get(lookupStrings[23]);

                final String resultFieldName = validateFilterColumnInView(fieldName);
                if (resultFieldName == null) {
                    continue;
                }

                if (whereBuffer == null) {
                    whereBuffer = new FastStringBuffer();
                } else {
                    whereBuffer.append(lookupStrings[24]);
                }

                addSqlFilterValue(whereBuffer, resultFieldName, fieldValue);
            }
        }

        // In buildSelectStatement the select statement may already hold a join filter from
        // generateJoin; the new conditions are joined to it with index 24 instead of replacing it.
        if (whereBuffer != null) {
            // sync parts of filter
            if (selectStatement.filter == null) {
                selectStatement.filter = whereBuffer.toString();
            } else {
                // append WHERE clause filter
                selectStatement.filter = selectStatement.filter + lookupStrings[24];
                selectStatement.filter = selectStatement.filter + whereBuffer.toString();
            }
        }

        // When no source produced a condition, nothing is appended, so the statement carries no
        // WHERE clause.
        if (selectStatement.filter != null) {
            // generate WHERE clause string
            result.append(lookupStrings[21]);
            result.append(selectStatement.filter);
        }
    }

    /**
     * Appends the filter condition for the specified field and value to the SQL buffer.
     */
    private void addSqlFilterValue(final FastStringBuffer whereBuffer, final String fieldName,
            String fieldValue) {
        // The resolved column or expression is prefixed with the entry at index 11; every branch
        // below compares the value against this expression.
        final String fieldExpression = lookupStrings[11] + fieldName + "";

        if (fieldValue.startsWith("") && fieldValue.endsWith("")) {
            fieldValue = lookupStrings[11]
                    + Utility.sqlrMakeLiteral(fieldValue.substring(1, fieldValue.length() - 1))
                    + "";
        } else if (fieldValue.startsWith("") || fieldValue.endsWith("")) {
            fieldValue = lookupStrings[11] + Utility.sqlrMakeLiteral(fieldValue) + "";
        } else if (fieldValue.startsWith(lookupStrings[3])
                && fieldValue.endsWith(lookupStrings[10])
                && fieldValue.indexOf(lookupStrings[8]) > 0) {
            // one condition for each operand found between the separators
            int position = 0;
            String operand = fieldValue.substring(position + 2,
                fieldValue.indexOf(lookupStrings[8], position + 2));
            boolean groupOpened = false;
            while (position >= 0) {
                // When the buffer already mentions this field, a buffer that ends with index 4
                // opens a group with index 12 and sets groupOpened; otherwise index 9 joins this
                // condition to the previous one.
                if (whereBuffer.length() > 0 && whereBuffer.toString().contains(fieldName)) {
                    if (whereBuffer.toString().trim().endsWith(lookupStrings[4])) {
                        whereBuffer.append(lookupStrings[12]);
                        groupOpened = true;
                    } else {
                        whereBuffer.append(lookupStrings[9]);
                    }
                }
                whereBuffer.append(lookupStrings[12] + fieldExpression + lookupStrings[5]
                        + Utility.sqlrMakeLiteral(operand) + lookupStrings[13]);

                // The next separator is searched from two characters past the current one; the
                // last operand ends at index 10 when no further separator exists, and a position
                // of -1 stops the loop with an empty operand.
                position = fieldValue.indexOf(lookupStrings[8], position + 2);
                int operandEnd = fieldValue.indexOf(lookupStrings[8], position + 2);
                if (operandEnd < 0) {
                    operandEnd = fieldValue.indexOf(lookupStrings[10], position + 2);
                }
                operand = position >= 0 ? fieldValue.substring(position + 3, operandEnd) : "";
            }

            if (groupOpened) {
                whereBuffer.append("");
            }
            // The range branch returns here, so the single condition appended at the end of the
            // method is not added for ranges.
            return;
        } else {
            // Values go through sqlrMakeLiteral before use. Enum fields get an exact-value form
            // after index 11, while other fields place the literal between two index 6 fragments
            // joined with the dialect's concatenation operator.
            fieldValue = Utility.sqlrMakeLiteral(fieldValue);
            if (isEnumField(fieldName)) {
                fieldValue = lookupStrings[11] + fieldValue + "";
            } else {
                fieldValue = lookupStrings[6] + sqlConcat() + lookupStrings[11] + fieldValue + ""
                        + sqlConcat() + lookupStrings[6];
            }
        }

        // The single condition is fieldExpression, index 7, the prepared value, index 2, opened
        // with index 12.
        whereBuffer.append(lookupStrings[12] + fieldExpression + lookupStrings[7] + fieldValue
                + lookupStrings[2]);
    }

    /**
     * Returns true if the specified field of the view is an enum field.
     */
    private boolean isEnumField(final String fieldName) {
        // Rebuilds the field map on each call. A name absent from it, such as a calculated-field
        // expression returned by validateFilterColumnInView, counts as not enum. A field is enum
        // when it is a FieldEnumImpl itself or a view field wrapping one.
        boolean isEnumField = false;
        final Map allFields = getAllFields();
        if (allFields.containsKey(fieldName)) {
            final TordanexFieldDefBase.Immutable field =
                    (TordanexFieldDefBase.Immutable) allFields.get(fieldName);
            if (field != null) {
                if (field instanceof FieldEnumImpl) {
                    isEnumField = true;
                } else if (field instanceof ViewField.Immutable) {
                    if (((ViewField.Immutable) field).getFieldDef() instanceof FieldEnumImpl) {
                        isEnumField = true;
                    }
                }
            }
        }

        return isEnumField;
    }

    /**
     * Returns string concatenator operator for the current database.
     *
     * @return string concatenator operator for the current database
     */
    private String sqlConcat() {
        // SQL Server gets its own operator literal; every other dialect, Oracle included, gets the
        // entry at index 0.
        String result = null;

        if (this.isSqlServer) {
            result = "";
        } else {
            result = lookupStrings[0];
        }

        return result;
    }

    /**
     * Builds the SQL representation of the restriction clauses, joined by the relative operation.
     *
     * @param restrictions list of SQL restrictions
     * @return SQL restriction string
     */
    public String buildSqlExpressionFromRestrictions(final List<RestrictionSqlBase.Immutable> restrictions)
            throws ExceptionBase {

        // Each restriction is rendered through buildWhereClauseFromRestriction with a true flag.
        // Null results are skipped and do not add an operator, so for three restrictions whose
        // second renders null, the text is the first, the operation, then the third. An empty list
        // returns an empty string, which generateWhereClause then ignores.
        final FastStringBuffer sqlRestrictions = new FastStringBuffer(32);
        boolean addRelativeOperation = false;
        for (RestrictionSqlBase.Immutable restrictionSql : restrictions) {

            final FastStringBuffer result =
                    buildWhereClauseFromRestriction(restrictionSql, true);

            if (result != null) {
                // The flag is true after any rendered restriction, so the operator is placed only
                // between results, never before the first or after the last.
                if (addRelativeOperation) {
                    sqlRestrictions.append(this.restrictionRelativeOperation.toString());
                    addRelativeOperation = false;
                }
                sqlRestrictions.append("");
                sqlRestrictions.append(result);
                sqlRestrictions.append("");
                addRelativeOperation = true;
            }

        }

        return sqlRestrictions.toString();
    }

    /**
     * Returns the column expression for the field if the field exists in the view, otherwise
     * returns null.
     *
     * @param fieldName the name of the field to look for
     * @return column expression or null otherwise
     */
    private String validateFilterColumnInView(final String fieldName) {
        // Resolution order: an exact full-name match in getAllFields, then a calculated field
        // definition with that id, then a virtual field of the main table, then a field whose
        // table-qualified localized name matches ignoring case. Null is returned when all of these
        // fail, and the caller then drops the filter.
        String result = null;

        final Map allFields = getAllFields();
        if (allFields.containsKey(fieldName)) {
            // found exact match for specified field name
            result = fieldName;

        } else {
            // find the name of a simple field
            result = null;
            VirtualFieldDef virtualFieldDef = findCalculatedFieldDef(fieldName);
            if (virtualFieldDef != null) {
                // SQL Server and Oracle filter on the calculated field's database-specific
                // expression; any other dialect uses the definition's name.
                if (this.isSqlServer) {
                    // SQL Server dialect
                    result = virtualFieldDef.sqlExpressions.getExpressionForCurrentDatabase();
                } else if (!this.isOracle) {
                    // all other databases
                    result = virtualFieldDef.name;
                } else {
                    result = virtualFieldDef.sqlExpressions.getExpressionForCurrentDatabase();
                }
            }

            // The virtual field search runs only when no calculated definition matched; a hit
            // yields the table-qualified name of that virtual field.
            if (virtualFieldDef == null) {
                // search for a virtual field
                final ViewField.Immutable virtualField =
                        findVirtualField(getTableName(), fieldName.substring(
                            fieldName.indexOf("") + 1, fieldName.length()));
                if (virtualField != null) {
                    result = virtualField.getTableName() + '.' + virtualField.getName();
                } else {
                    // use the field whose localized column the filter names
                    final Locale locale = ContextStore.get().getLocale();
                    final Iterator<TordanexFieldDefBase.Immutable> fields =
                            allFields.values().iterator();
                    while (fields.hasNext()) {
                        final TordanexFieldDefBase.Immutable field = fields.next();
                        final String fieldNameLocalized = field.getFieldName(locale);
                        if (!fieldNameLocalized.equalsIgnoreCase(field.getName())
                                && fieldName.equalsIgnoreCase(field.getTableName() + '.' + fieldNameLocalized)) {
                            result = field.getTableName() + "" + fieldNameLocalized;
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Generates ORDER BY clause and appends it to the result buffer.
     *
     * @param result fast string ORDER BY clause buffer
     * @param sortSpec List of sorting definitions (may be null)
     * @param allowDefaultFieldSorting if true uses the key fields if there are no sort fields and
     *            the sortSpec is null or empty
     */
    protected void generateOrderByClause(final FastStringBuffer result, final List<Map> sortSpec,
            final boolean allowDefaultFieldSorting) {
        // Defaults are the configured sort fields. Only when none are configured, defaults are
        // allowed and the caller gave no sort, the key fields are added in key order with the same
        // flag a direction of 1 produces.
        final List<DataSourceImpl.SortField> defaultFields =
                new ArrayList<DataSourceImpl.SortField>(this.sortFields);
        if (defaultFields.isEmpty()) {
            if (allowDefaultFieldSorting && (sortSpec == null || sortSpec.isEmpty())) {
                // Add the list of key fields to the sort order
                for (int i = 0; i < getKeyFields().size(); i++) {
                    final ViewField.Immutable keyField = (ViewField.Immutable) getKeyFields().get(i);
                    defaultFields.add(new DataSourceImpl.SortField(keyField.getTableName(),
                            keyField.getName(), true));
                }
            }
        }

        final List<DataSourceImpl.SortField> specified = new ArrayList<DataSourceImpl.SortField>();

        // Each sort map gives a full name under index 20 and an Integer direction under index 30.
        // The direction must be present, since intValue is called on it. Zero means unsorted and
        // is skipped, 1 sets the flag true, and any other nonzero value sets it false.
        if (sortSpec != null) {
            for (final Map sort : sortSpec) {
                final String fieldName = (String) sort.get(lookupStrings[20]);
                final Integer sortDirection = (Integer) sort.get(lookupStrings[30]);
                if (sortDirection.intValue() != 0) {
                    final String tableName = Utility.tableNameFromFullName(fieldName);
                    final String name = Utility.fieldNameFromFullName(fieldName);

                    specified.add(new DataSourceImpl.SortField(tableName, name,
                            sortDirection.intValue() == 1));
                }
            }
        }

        // A caller sort matching a default on table and name, ignoring case, takes the default's
        // place and leaves the caller list. With defaults [A, B] and caller sorts [B descending,
        // C], defaults become [A, B descending] and the caller list keeps [C]. The break right
        // after the remove ends the inner loop, so that loop is not continued over the shortened
        // list.
        for (int i = 0; i < defaultFields.size(); i++) {
            final DataSourceImpl.SortField dfltField = (DataSourceImpl.SortField) defaultFields.get(i);

            for (final DataSourceImpl.SortField specifiedField : specified) {
                if (specifiedField.table.equalsIgnoreCase(dfltField.table)
                        && specifiedField.name.equalsIgnoreCase(dfltField.name)) {
                    // Use the specified sort for this default field
                    defaultFields.set(i, specifiedField);

                    // Now remove the specified field from the sort specification list
                    specified.remove(specifiedField);
                    break;
                }
            }
        }

        // Now merge the two lists: start with fields from the sortSpec list
        specified.addAll(defaultFields);

        // Use the merged list
        generateOrderByClauseForFields(result, specified);
    }

    protected void generateOrderByClauseForFields(final FastStringBuffer result,
            final List<DataSourceImpl.SortField> sortFieldList) throws ExceptionBase {
        // Inherited buildOrderByClauses may already fill the buffer. The field list then continues
        // it after the separator at index 17; otherwise the list is introduced by the entry at
        // index 15.
        final FastStringBuffer orderByClause = new FastStringBuffer(32);

        buildOrderByClauses(orderByClause);

        if (sortFieldList.size() > 0) {
            if (orderByClause.length() == 0) {
                orderByClause.append(lookupStrings[15]);
            } else {
                orderByClause.append(lookupStrings[17]);
            }
            for (final Iterator<DataSourceImpl.SortField> it = sortFieldList.iterator(); it.hasNext();) {
                final DataSourceImpl.SortField sort = it.next();

                // Add the sort element
                orderByClause.append(formatSortFieldSqlExpression(sort));

                // Add the sort order
                final boolean isOrderMatch = sort.order.equalsIgnoreCase(lookupStrings[14]);
                if (isOrderMatch) {
                    orderByClause.append(lookupStrings[19]);
                }

                if (this.isOracle) {
                    if (sort.order.equalsIgnoreCase(lookupStrings[14])) {
                        orderByClause.append(lookupStrings[16]);
                    } else {
                        orderByClause.append(lookupStrings[18]);
                    }
                }

                if (it.hasNext()) {
                    orderByClause.append(lookupStrings[17]);
                }
            }
        }
        result.append(orderByClause);
    }

    /**
     * Formats a simple field name for Order By clause part.
     *
     * @return formated simple field name for Order By clause part
     */
    protected String formatSortFieldSqlExpression(final DataSourceImpl.SortField sort) {
        // Calculated fields are referenced by bare name in the sort, because the lookup by table
        // plus name finds a definition; any other field keeps its table-qualified form.
        VirtualFieldDef virtualFieldDef = null;

        virtualFieldDef = findCalculatedFieldDef(sort.table + "" + sort.name);

        String result = sort.table + "" + sort.name;

        if (virtualFieldDef != null) {
            // table part is not necessary
            result = sort.name;
        } else {
            virtualFieldDef = findCalculatedFieldDef(sort.table + "" + sort.name);
            if (virtualFieldDef != null) {
                result = sort.name;
            }
        }

        return result;
    }

    /**
     * Builds the SQL for a custom query with the WHERE clause and, optionally, the ORDER BY
     * clause.
     *
     * @param sqlQuery SQL query
     * @param asStatement statement appended before the SQL query
     * @param sortFields optional list of sorted fields
     * @param filterFields optional list of filter fields
     * @param vpaRestrictions optional list of SQL restrictions
     * @param locale user locale
     * @param withOrderBy if true, the ORDER BY clause is appended
     * @return the SQL statement
     */
    public String buildCustomQuery(final String sqlQuery, final String asStatement,
            final List sortFields, final List filterFields, final List vpaRestrictions,
            final Locale locale, final boolean withOrderBy) {

        // The buffer opens with index 1, the caller's AS statement and index 2, then the caller's
        // SQL, so the WHERE and ORDER BY clauses apply to that query as a whole.
        final FastStringBuffer sqlBuffer = new FastStringBuffer(lookupStrings[1]);
        // append AS statement
        sqlBuffer.append(asStatement);
        sqlBuffer.append(lookupStrings[2]);
        sqlBuffer.append(sqlQuery);

        // This select statement is new and never passes through generateJoin, so only the filter
        // and SQL restrictions given here and the configured restriction vectors reach the WHERE
        // clause.
        final QueryDefJoinImpl.SelectStatement selectStatement =
                new QueryDefJoinImpl.SelectStatement();

        generateWhereClause(sqlBuffer, selectStatement, filterFields, vpaRestrictions);

        if (withOrderBy) {
            // append ORDER BY clause
            generateOrderByClause(sqlBuffer, sortFields, false);
        }

        return sqlBuffer.toString();
    }

    /**
     * Constructs a SQL statement that can be used to find the autonumbered value that was just
     * created during the add operation if the primary key field is auto-numbered.
     *
     * @param tableName The name of the table to add values into
     * @param restrictionMap The fields and values to filter on
     * @param viewFieldMap Map of field names to field defs
     * @param pcFields The primary key fields
     * @param fieldAndValuePairs The list to fill in field names and values
     * @return the SQL statement
     */
    public String createSqlForLastAddedPK(final EventHandlerContext context,
            final String tableName, final Map restrictionMap,
            final Map viewFieldMap, final List pcFields,
            final List fieldAndValuePairs) {

        final FastStringBuffer sqlStatement = new FastStringBuffer();

        // The first primary key field decides the path, so pcFields must be non-empty; an
        // auto-numbered key selects the readback query, and any other key selects the column-list
        // query below.
        final ViewField.Immutable pcField = (ViewField.Immutable) pcFields.get(0);
        if (pcField != null && pcField.isAutoNumber()) {
            final String fieldName = pcField.getName();

            // Only the key's name is recorded in fieldAndValuePairs on this path. The conditions
            // skip the key itself, empty values, fields missing from viewFieldMap under
            // table.name, and values equal to the field's default. Each remaining one becomes
            // index 24, name, index 27, formatted value.
            sqlStatement.append(lookupStrings[28] + fieldName + lookupStrings[2]);
            fieldAndValuePairs.add(fieldName);
            sqlStatement.append(fieldName);
            sqlStatement.append(lookupStrings[25] + tableName);
            sqlStatement.append(lookupStrings[29]);

            for (final String fullName : (Set<String>) restrictionMap.keySet()) {
                Object value = restrictionMap.get(fullName);

                final String fieldNameWithoutTableName =
                        Utility.fieldNameFromFullName(fullName);
                if (fieldNameWithoutTableName.equals(fieldName)
                        || !StringUtil.notNullOrEmpty(value)) {
                    continue;
                }

                final ViewField.Immutable viewField =
                        (ViewField.Immutable) viewFieldMap.get(tableName + '.'
                                + fieldNameWithoutTableName);
                if (viewField == null) {
                    // only fields of the view are filtered on
                    continue;
                }
                final Object defValue = viewField.getDefaultValue();
                if (defValue != null && defValue.equals(value)) {
                    // fields holding their default value are not filtered on
                    continue;
                }
                value = viewField.formatSqlFieldValue(value, false);

                sqlStatement.append(lookupStrings[24] + fieldNameWithoutTableName
                        + lookupStrings[27] + value);
            }

            return sqlStatement.toString();
        }

        // Non-auto-numbered path: every restriction field present in the view becomes a select
        // column, and its full name is added to fieldAndValuePairs in the same order. This lets
        // the caller pair result columns with names.
        sqlStatement.append(lookupStrings[26]);

        final FastStringBuffer tempSqlStatement = new FastStringBuffer();

        int index = 0;
        for (final Iterator<String> it = restrictionMap.keySet().iterator(); it.hasNext();) {
            final String fullName = it.next();

            final String name = Utility.fieldNameFromFullName(fullName);
            final ViewField.Immutable viewFieldDef =
                    (ViewField.Immutable) viewFieldMap.get(tableName + '.' + name);
            if (viewFieldDef == null) {
                // only fields of the view are selected
                continue;
            }

            // The counter only rises for accepted fields, so the separator goes before every
            // selected column except the first, even when earlier map entries were skipped.
            if (index > 0) {
                sqlStatement.append("");
            }
            index++;

            sqlStatement.append(tableName + '.' + name);
            fieldAndValuePairs.add(fullName);

            final Object value = restrictionMap.get(fullName);

            // Only primary key fields produce conditions. With a map holding key field a and plain
            // field b, both are selected, but only a is filtered on. The conditions are buffered
            // separately because they must follow the FROM text appended after the loop.
            if (viewFieldDef.isPrimaryKey()) {
                final String fieldValue = viewFieldDef.formatSqlFieldValue(value, false);
                tempSqlStatement.append(lookupStrings[24] + name + lookupStrings[27] + fieldValue);
            }
        }

        sqlStatement.append(lookupStrings[25] + tableName);
        sqlStatement.append(lookupStrings[29]);

        // conditions on the primary key fields
        sqlStatement.append(tempSqlStatement);

        return sqlStatement.toString();
    }

    protected static void addElementsToSql(final FastStringBuffer resultBuffer,
            final List<String> elements) {
        // The separator is appended between elements only, never after the last; an empty list
        // appends nothing.
        String separator = "";
        for (final Iterator it = elements.iterator(); it.hasNext();) {
            resultBuffer.append((String) it.next());
            if (it.hasNext()) {
                resultBuffer.append(separator);
            }
        }
    }

    public void setVirtualFields(final List<ViewField.Immutable> virtualFields) {
        this.virtualFields = virtualFields;
    }

    @Override
    public ViewField.Immutable findVirtualField(final String tableName, final String fieldName) {
        // Returns the first virtual field whose table and name match, ignoring case, or null when
        // none does. It throws if setVirtualFields was never called, since the loop reads the list
        // directly.
        ViewField.Immutable result = null;

        // Search for a virtual field
        for (final ViewField.Immutable field : this.virtualFields) {
            if (field.getTableName().equalsIgnoreCase(tableName)) {
                if (field.getName().equalsIgnoreCase(fieldName)) {
                    result = field;
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public String getCalculatedFieldSql(final ViewField.Immutable viewField) {

        String sql = null;

        // Looks up the definition by the view field's full name and returns its expression for the
        // current database; fields without a matching definition yield null.
        final VirtualFieldDef def = findCalculatedFieldDef(viewField.fullName());
        if (def != null) {
            sql = def.sqlExpressions.getExpressionForCurrentDatabase();
        }

        return sql;
    }

    public VirtualFieldDef findCalculatedFieldDef(final String id) {
        // Ids are compared ignoring case, and the first matching definition in list order wins;
        // null means no calculated field carries that id.
        VirtualFieldDef field = null;
        for (final VirtualFieldDef vf : this.calculatedFieldDefs) {
            if (vf.getId().equalsIgnoreCase(id)) {
                field = vf;
                break;
            }
        }

        return field;
    }

    /**
     * Read when generateWhereClause renders the SQL restriction objects, so a change affects
     * statements built afterwards.
     */
    public ClauseDef.RelativeOperation getRestrictionRelativeOperation() {
        return this.restrictionRelativeOperation;
    }

    public void setRestrictionRelativeOperation(
            final ClauseDef.RelativeOperation restrictionRelativeOperation) {
        this.restrictionRelativeOperation = restrictionRelativeOperation;
    }

    /**
     * Takes effect on the next WHERE clause generated; formatSqlForPersistentRestrictions does not
     * read this flag.
     */
    public void setApplyVpaRestrictions(final boolean applyVpaRestrictions) {
        this.applyVpaRestrictions = applyVpaRestrictions;
    }

    /**
     * Returns the live vector, not a copy, so restrictions added through it appear in WHERE
     * clauses generated later.
     */
    public Vector<RestrictionBase.Immutable> getNonPersistentRestrictions() {
        return this.nonPersistentRestrictions;
    }

    /**
     * Replaces the vector wholesale; generateWhereClause reads whichever instance is current when
     * it runs.
     */
    public void setNonPersistentRestrictions(
            final Vector<RestrictionBase.Immutable> nonPersistentRestrictions) {
        this.nonPersistentRestrictions = nonPersistentRestrictions;
    }

    // decodes the lookup strings
    static {
        // Each of the 33 slots is produced the same way: every character of its source is XORed
        // with one of five keys, chosen by the character's position modulo 5. The result is then
        // interned.
        final String[] s = new String[33];
        char[] c;
        int length;
        int key;
        int op;

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        // Interning makes equal fragments share one String instance for the class's lifetime.
        s[0] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[1] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[2] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[3] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[4] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[5] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[6] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[7] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[8] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[9] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[10] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[11] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[12] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[13] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[14] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[15] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[16] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[17] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[18] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[19] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[20] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[21] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[22] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[23] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[24] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[25] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[26] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[27] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[28] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[29] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[30] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[31] = new String(c).intern();

        c = "".toCharArray();
        for (op = 0, length = c.length; op < length; op++) {
            switch (op % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 75;
                break;
            case 2:
                key = 126;
                break;
            case 3:
                key = 103;
                break;
            default:
                key = 85;
            }
            c[op] ^= key;
        }
        s[32] = new String(c).intern();

        // The static final array is assigned only after every slot is filled, and class
        // initialization completes before any method above can read an entry.
        lookupStrings = s;
    }
}
