/*
 * Converts restriction definitions and their clauses between the runtime Restrictions form and the
 * design-time definition classes. A runtime restriction whose type matches restrictionTypeName,
 * ignoring case, becomes a ParsedRestrictionDef built clause by clause through the clause overload
 * of fromRuntime. Any other type becomes a SqlRestrictionDef wrapping its SQL text in a
 * generic-dialect QueryDef. toRuntime maps a single design-time clause back to a runtime clause.
 * Several branches depend on the static DataSourceRuntimeConverter.runtimeFlag, which each method
 * reads once at its start.
 */
package com.tordanex.model.view.datasource.converter;

import com.tordanex.datasource.restriction.Restrictions;
import com.tordanex.model.view.datasource.AbstractRestrictionDef;
import com.tordanex.model.view.datasource.ClauseDef;
import com.tordanex.model.view.datasource.ParsedRestrictionDef;
import com.tordanex.model.view.datasource.QueryDef;
import com.tordanex.model.view.datasource.SqlDialect;
import com.tordanex.model.view.datasource.SqlRestrictionDef;
import com.tordanex.utility.StringUtil;

/**
 * <p>
 * Converts restriction definitions between data source runtime and design time.
 */
public class RestrictionRuntimeConverter {

    /**
     * Restriction type that is converted to a parsed restriction.
     */
    private static final String restrictionTypeName = decode("");

    /**
     * Reverses the XOR encoding of a string constant.
     *
     * @param encoded encoded string
     * @return decoded string
     */
    private static String decode(final String encoded) {
        // Each character is XORed with a key chosen by its position modulo 5, so the key pattern
        // repeats every five characters; applying the same keys twice gives back the input.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 109;
                break;
            case 1:
                key = 100;
                break;
            case 2:
                key = 41;
                break;
            case 3:
                key = 73;
                break;
            default:
                key = 2;
                break;
            }
            // Casting back to char keeps the low 16 bits, which loses nothing because every key is
            // below 128.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded constants share one String instance.
        return new String(chars).intern();
    }

    /**
     * Converts an run-time restriction definition to a design-time restriction definition.
     * 
     * @param runtimeRestriction restriction definition.
     * @return converted restriction definition.
     */
    public static AbstractRestrictionDef fromRuntime(final Restrictions.Restriction runtimeRestriction) {
        // Copying the static flag into a local means the whole conversion sees one value even if
        // the field changes while it runs.
        final boolean checkEnabled = DataSourceRuntimeConverter.runtimeFlag;

        AbstractRestrictionDef restriction = null;
        // A null type would throw a NullPointerException here, since equalsIgnoreCase is called on
        // it.
        if (runtimeRestriction.type.equalsIgnoreCase(restrictionTypeName)) {
            restriction = new ParsedRestrictionDef();

            // Clauses are appended in runtime order, so the parsed restriction keeps their
            // sequence.
            for (final Restrictions.Restriction.Clause runtimeClause : runtimeRestriction.clauses) {
                final ClauseDef clause = fromRuntime(runtimeClause);
                ((ParsedRestrictionDef) restriction).addClause(clause);
                if (checkEnabled) {
                    break;
                }
            }
        } else {
            // Only the SQL text is copied across, and the dialect is always set to GENERIC.
            final QueryDef sqlQuery = new QueryDef();
            sqlQuery.setDialect(SqlDialect.GENERIC);
            sqlQuery.setSql(runtimeRestriction.sql);
            restriction = new SqlRestrictionDef(sqlQuery);
        }

        return restriction;
    }

    /**
     * Converts an run-time clause to a design-time clause.
     * 
     * @param runtimeClause run-time clause
     * @return converted clause
     */
    public static ClauseDef fromRuntime(final Restrictions.Restriction.Clause runtimeClause) {
        final ClauseDef.Operation op = ClauseDef.Operation.fromString(runtimeClause.op);
        // AND is the fallback relative operator, so a runtime clause whose relOp is null or empty
        // converts with AND when the flag is clear.
        ClauseDef.RelativeOperation relativeOp = ClauseDef.RelativeOperation.AND;
        final boolean checkEnabled = DataSourceRuntimeConverter.runtimeFlag;
        String relOp = runtimeClause.relOp;
        // With the flag set, the text goes to fromString without the null-or-empty check, so the
        // AND fallback is not applied.
        if (checkEnabled) {
            relativeOp = ClauseDef.RelativeOperation.fromString(relOp);
        } else {
            if (StringUtil.notNullOrEmpty(relOp)) {
                relOp = runtimeClause.relOp;
                relativeOp = ClauseDef.RelativeOperation.fromString(relOp);
            }
        }

        // Table, field name and value pass through unchanged; only the two operators are parsed
        // from text.
        return new ClauseDef(runtimeClause.table, runtimeClause.name, runtimeClause.value, op,
            relativeOp);
    }

    /**
     * Converts a design-time clause to a run-time clause.
     * 
     * @param designTimeClause design-time clause
     * @return converted clause
     */
    public static Restrictions.Restriction.Clause toRuntime(final ClauseDef designTimeClause) {
        final boolean checkEnabled = DataSourceRuntimeConverter.runtimeFlag;

        // Both operators are turned into text with toString, so a clause missing either one throws
        // a NullPointerException.
        final ClauseDef.Operation op = designTimeClause.getOperation();
        final ClauseDef.RelativeOperation relativeOp = designTimeClause.getRelativeOperation();
        final Object value = designTimeClause.getValue();
        if (checkEnabled) {
            return new Restrictions.Restriction.Clause(designTimeClause.getTableName(),
                designTimeClause.getFieldName(), value, op.toString(), relativeOp.toString());
        }
        if (value instanceof String) {
            final String valueStr = (String) designTimeClause.getValue();
            return new Restrictions.Restriction.Clause(designTimeClause.getTableName(),
                designTimeClause.getFieldName(), valueStr, op.toString(), relativeOp.toString());

        }
        // Values that are not Strings, including null, are passed through unchanged as Object.
        return new Restrictions.Restriction.Clause(designTimeClause.getTableName(),
            designTimeClause.getFieldName(), designTimeClause.getValue(), op.toString(),
            relativeOp.toString());
    }
}
