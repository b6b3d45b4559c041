package com.tordanex.datasource;

import com.tordanex.config.Database;
import com.tordanex.context.ContextStore;
import com.tordanex.model.view.datasource.SqlDialect;
import com.tordanex.schema.DbServer;
import com.tordanex.schema.DbServerOracleImpl;
import com.tordanex.schema.DbServerSqlServerImpl;
import com.tordanex.utility.expr.ExpressionContext;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Holder of SQL expressions (custom queries of a data source, expressions of calculated fields),
 * one per SQL dialect. Expressions may contain context expressions; evaluated copies are kept
 * beside the original expressions, so that they can be evaluated again when parameters change.
 */
public class SqlExpressions {

    /**
     * The original expressions keyed by SQL dialect name, in the order they were added.
     */
    private final Map<String, String> expressions = new LinkedHashMap<String, String>();

    /**
     * The evaluated expressions keyed by SQL dialect name.
     */
    private final Map<String, String> evaluatedExpressions = new HashMap<String, String>();

    /**
     * Constructs an empty holder.
     */
    public SqlExpressions() {
        super();
    }

    /**
     * Replaces XML character entities in a string with the characters they stand for.
     *
     * @param value string that may contain XML entities
     * @return string with the entities replaced
     */
    public static String replaceXmlChars(final String value) {
        return StringEscapeUtils.unescapeXml(value);
    }

    /**
     * Adds an expression for a SQL dialect, replacing an earlier expression of that dialect.
     *
     * @param expression SQL expression
     * @param databaseName name of the SQL dialect the expression is written in
     */
    public void addExpression(final String expression, final String databaseName) {
        this.expressions.put(databaseName, expression);
        this.evaluatedExpressions.put(databaseName, expression);
    }

    /**
     * Returns the original expressions.
     *
     * @return unmodifiable map of expressions keyed by SQL dialect name
     */
    public Map<String, String> getExpressions() {
        return Collections.unmodifiableMap(this.expressions);
    }

    /**
     * Returns 'true' if no expression was added.
     *
     * @return true/false
     */
    public boolean isEmpty() {
        return this.expressions.isEmpty();
    }

    /**
     * Creates a copy holding the same expressions.
     *
     * @return the copy
     */
    public SqlExpressions createCopy() {
        final SqlExpressions copy = new SqlExpressions();
        copy.expressions.putAll(this.expressions);
        copy.evaluatedExpressions.putAll(this.evaluatedExpressions);

        return copy;
    }

    /**
     * Evaluates the context expressions in all original expressions; the results are what
     * {@link #getExpressionForCurrentDatabase()} returns from now on.
     *
     * @param expressionContext the expression context
     */
    public void evaluateExpressions(final ExpressionContext expressionContext) {
        for (final Map.Entry<String, String> entry : this.expressions.entrySet()) {
            this.evaluatedExpressions.put(entry.getKey(),
                expressionContext.evaluateExpressions(entry.getValue(), true));
        }
    }

    /**
     * Returns the evaluated expression for the database of the current context.
     *
     * @return SQL expression, or null if there is none
     * @see #getExpressionForDatabase(Database.Immutable)
     */
    public String getExpressionForCurrentDatabase() {
        return getExpressionForDatabase(ContextStore.get().getDatabase());
    }

    /**
     * Returns the evaluated expression for the database: the one written in the dialect of its
     * server, else the generic one, else the only one there is.
     *
     * @param database the database
     * @return SQL expression, or null if there is none
     */
    public String getExpressionForDatabase(final Database.Immutable database) {
        final DbServer.Immutable dbServer = database.getDBServer();

        SqlDialect dialect = SqlDialect.GENERIC;
        if (dbServer instanceof DbServerOracleImpl) {
            dialect = SqlDialect.ORACLE;
        } else if (dbServer instanceof DbServerSqlServerImpl) {
            dialect = SqlDialect.SQL_SERVER;
        }

        String result = this.evaluatedExpressions.get(dialect.toString());
        if (result == null) {
            result = this.evaluatedExpressions.get(SqlDialect.GENERIC.toString());
        }
        if (result == null && this.evaluatedExpressions.size() == 1) {
            result = this.evaluatedExpressions.values().iterator().next();
        }

        return result;
    }
}
