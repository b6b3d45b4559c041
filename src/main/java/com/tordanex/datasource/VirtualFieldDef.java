package com.tordanex.datasource;

import com.tordanex.config.Database;
import com.tordanex.db.ViewField;
import com.tordanex.model.view.AbstractViewFieldDef;
import com.tordanex.model.view.datasource.converter.DataSourceRuntimeConverter;
import com.tordanex.schema.FieldJavaTypeBaseImpl;
import com.tordanex.utility.Utility;
import com.tordanex.utility.expr.ExpressionContext;

import java.text.NumberFormat;
import java.util.Map;

/**
 * Definition of a virtual field of a data source: a field that is not in the table definitions.
 * A virtual field either only describes a value (a panel field with its own data type), or is
 * computed by SQL: by a formula over a base field (e.g. a sum), or by SQL expressions given per
 * SQL dialect.
 */
public class VirtualFieldDef {

    /**
     * The table name of the field.
     */
    public final String table;

    /**
     * The field name.
     */
    public final String name;

    /**
     * The data type name of the field values.
     */
    public final String dataType;

    /**
     * The display size.
     */
    public final int size;

    /**
     * The number of decimals of number values.
     */
    public final int decimals;

    /**
     * The SQL formula applied to the base field; null if the field has no formula.
     */
    public final String sqlExpression;

    /**
     * The fully qualified name of the base field; null if there is none.
     */
    public final String baseField;

    /**
     * The SQL expressions of the field, per SQL dialect.
     */
    public final SqlExpressions sqlExpressions = new SqlExpressions();

    /**
     * Constructs a virtual field.
     *
     * @param table table name
     * @param name field name
     * @param dataType data type name
     */
    public VirtualFieldDef(final String table, final String name, final String dataType) {
        this(table, name, dataType, 0, 0);
    }

    /**
     * Constructs a virtual field.
     *
     * @param table table name
     * @param name field name
     * @param dataType data type name
     * @param size display size
     * @param decimals decimals of number values
     */
    public VirtualFieldDef(final String table, final String name, final String dataType,
            final int size, final int decimals) {
        this(table, name, dataType, size, decimals, null);
    }

    /**
     * Constructs a virtual field with an SQL formula.
     *
     * @param table table name
     * @param name field name
     * @param dataType data type name
     * @param size display size
     * @param decimals decimals of number values
     * @param sqlExpression SQL formula, or null
     */
    public VirtualFieldDef(final String table, final String name, final String dataType,
            final int size, final int decimals, final String sqlExpression) {
        this(table, name, dataType, size, decimals, sqlExpression, null);
    }

    /**
     * Constructs a virtual field with an SQL formula over a base field.
     *
     * @param table table name
     * @param name field name
     * @param dataType data type name
     * @param size display size
     * @param decimals decimals of number values
     * @param sqlExpression SQL formula, or null
     * @param baseField fully qualified name of the base field, or null
     */
    public VirtualFieldDef(final String table, final String name, final String dataType,
            final int size, final int decimals, final String sqlExpression,
            final String baseField) {
        this.table = table;
        this.name = name;
        this.dataType = dataType;
        this.size = size;
        this.decimals = decimals;
        this.sqlExpression = sqlExpression;
        this.baseField = baseField;
    }

    /**
     * Returns the field id: the fully qualified field name.
     *
     * @return table and field name
     */
    public String getId() {
        return this.table + ObjectDataSourceImpl.DOT + this.name;
    }

    /**
     * Returns the table of the base field, or the table of this field if there is no base field.
     *
     * @return table name
     */
    public String getBaseTable() {
        String result = this.table;
        if (this.baseField != null) {
            result = Utility.tableNameFromFullName(this.baseField);
        }

        return result;
    }

    /**
     * Returns the name of the base field, or the name of this field if there is no base field.
     *
     * @return field name
     */
    public String getBaseName() {
        String result = this.name;
        if (this.baseField != null) {
            result = Utility.fieldNameFromFullName(this.baseField);
        }

        return result;
    }

    /**
     * Returns 'true' if the field value is computed by SQL: by a formula or by SQL expressions.
     *
     * @return true/false
     */
    public boolean isCalculatedSqlField() {
        return this.sqlExpression != null || !this.sqlExpressions.isEmpty();
    }

    /**
     * Adds SQL expressions of the field.
     *
     * @param expressions map of SQL expressions keyed by SQL dialect name
     */
    public void addSqlExpressions(final Map<String, String> expressions) {
        for (final Map.Entry<String, String> entry : expressions.entrySet()) {
            this.sqlExpressions.addExpression(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Evaluates the context expressions in the SQL expressions of the field.
     *
     * @param expressionContext the expression context
     */
    public void evaluateExpressions(final ExpressionContext expressionContext) {
        this.sqlExpressions.evaluateExpressions(expressionContext);
    }

    /**
     * Creates the view field of this virtual field for the data source.
     *
     * @param dataSource the data source
     * @return virtual view field
     */
    public ViewField.Immutable createVirtualField(final DataSourceImpl dataSource) {
        final AbstractViewFieldDef.DataType type =
                DataSourceRuntimeConverter.stringToDataType(this.dataType);
        final String javaClassName = FieldJavaTypeBaseImpl.toJavaClass(type).getName();

        // number values are formatted with the decimals of the field
        NumberFormat format = null;
        if (type.isNumeric()) {
            format = NumberFormat.getNumberInstance(dataSource.getContext().getLocale());
            format.setMinimumFractionDigits(this.decimals);
            format.setMaximumFractionDigits(this.decimals);
        }

        return dataSource.createVirtualViewField(this.table, this.name, javaClassName, format);
    }

    /**
     * Formats the SQL expression of the field.
     *
     * @param expressionOnly true for the expression alone (GROUP BY, ORDER BY), false for the
     *            expression with the field name as its alias (select list)
     * @param database the database the statement runs against
     * @return SQL expression
     */
    public String formatSqlExpression(final boolean expressionOnly,
            final Database.Immutable database) {
        return formatSqlExpression(expressionOnly, false, database);
    }

    /**
     * Formats the SQL expression of the field.
     *
     * @param expressionOnly true for the expression alone (GROUP BY, ORDER BY), false for the
     *            expression with the field name as its alias (select list)
     * @param totals true when the statement computes totals over all records instead of groups;
     *            the aggregate expression is the same for both
     * @param database the database the statement runs against
     * @return SQL expression
     */
    public String formatSqlExpression(final boolean expressionOnly, final boolean totals,
            final Database.Immutable database) {
        String expression;
        if (this.sqlExpression != null) {
            // the formula applied to the base field
            expression = this.sqlExpression + "("
                    + (this.baseField != null ? this.baseField : getId()) + ")";
        } else {
            expression = this.sqlExpressions.getExpressionForDatabase(database);
        }

        if (!expressionOnly) {
            expression = expression + " " + this.name;
        }

        return expression;
    }
}
