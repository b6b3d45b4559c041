/*
 * Static helpers for the drawing panel builders. They copy parameters and restrictions from one
 * data source to another, find the first table field typed as a drawing name, look up a
 * restriction parameter by case-insensitive name, and turn the first parsed SQL restriction into a
 * named data source restriction built from clauses. The class is final and its constructor is
 * private, so it serves only as a holder of static methods.
 */
package com.tordanex.ext.report.docx.drawinghighlight;

import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceGroupingImpl;
import com.tordanex.datasource.DataSourceImpl;
import com.tordanex.datasource.restriction.Restrictions;
import com.tordanex.db.RestrictionParsedImpl;
import com.tordanex.ext.report.docx.Report;
import com.tordanex.model.view.report.panel.AbstractReportPanelDef;
import com.tordanex.schema.TordanexFieldType;

import java.util.ArrayList;
import java.util.List;

public final class DrawingPanelBuilderUtilities {

    private DrawingPanelBuilderUtilities() throws InstantiationException {
    }

    /**
     * Adds every parameter of sourceDs to targetDs, keeping its name, value and data type; the
     * parameters of sourceDs are left as they are.
     */
    public static void copyParameters2DataSource(final DataSource sourceDs, final DataSource targetDs) {
        for (final DataSourceImpl.Parameter parameter : sourceDs.getParameters().values()) {
            targetDs.addParameter(parameter.name, parameter.value, parameter.dataType);
        }
    }

    /**
     * Adds each restriction object of sourceDs to targetDs as it is, in the source's order.
     */
    public static void copyRestrictions2DataSource(final DataSource sourceDs, final DataSource targetDs) {
        for (final com.tordanex.datasource.restriction.Restrictions.Restriction restriction : sourceDs
            .getRestrictions()) {
            targetDs.addRestriction(restriction);
        }
    }

    /**
     * Parameters are copied before restrictions. This is the step that makes the grouped
     * drawing-name list filter like its source.
     */
    public static void addRestrictions(final DataSource sourceDS, final DataSourceGroupingImpl distinctDs) {
        DrawingPanelBuilderUtilities.copyParameters2DataSource(sourceDS, distinctDs);
        DrawingPanelBuilderUtilities.copyRestrictions2DataSource(sourceDS, distinctDs);
    }

    /**
     * Loads each table definition in list order and returns the first field typed DRAWING_NAME.
     * Returns null for an empty list or when no table has such a field, so callers must check for
     * null.
     */
    public static com.tordanex.schema.TordanexFieldDefBase.Immutable getDrawingNameFieldDef(final List<String> tableNames,
            final Report report) {
        com.tordanex.schema.TordanexFieldDefBase.Immutable drawingNameFieldDef = null;
        for (final String tableName : tableNames) {
            final com.tordanex.schema.TordanexFieldDefBase.Immutable fieldDef =
                    report.getContext().getProject().loadTableDef(tableName)
                        .findTordanexTypeField(TordanexFieldType.DRAWING_NAME);
            if (fieldDef != null) {
                drawingNameFieldDef = fieldDef;
                break;
            }
        }
        return drawingNameFieldDef;
    }

    /**
     * Compares names without regard to case and returns the first match, or null when none
     * matches; name must not be null because it is the receiver of equalsIgnoreCase.
     */
    public static AbstractReportPanelDef.RestrictionParameter findRestrictionParameter(
            final String name, final List<AbstractReportPanelDef.RestrictionParameter> parameters) {
        AbstractReportPanelDef.RestrictionParameter rParam = null;
        for (final AbstractReportPanelDef.RestrictionParameter param : parameters) {
            if (name.equalsIgnoreCase(param.getName())) {
                rParam = param;
                break;
            }
        }

        return rParam;
    }

    /**
     * Name given to the restriction that applyRestrictions adds; it is set once in the static
     * initializer.
     */
    private static final String restrictionName;

    /**
     * Reads only the first list element, so the list must not be empty; get(0) on an empty list
     * throws IndexOutOfBoundsException. When that element is not a RestrictionParsedImpl, a named
     * restriction with no clauses is still added.
     */
    public static void applyRestrictions(final DataSource dataSource,
            final List<com.tordanex.db.RestrictionSqlBase.Immutable> restrictions) {
        final List<Restrictions.Restriction.Clause> clauses = new ArrayList<Restrictions.Restriction.Clause>();

        final com.tordanex.db.RestrictionSqlBase.Immutable restriction = restrictions.get(0);
        if (restriction instanceof RestrictionParsedImpl) {
            DrawingPanelBuilderUtilities.addClausesFromRestriction(clauses, restriction);
        }

        dataSource.addRestriction(new Restrictions.Restriction(DrawingPanelBuilderUtilities.restrictionName,
            clauses));
    }

    /**
     * The restriction must be a RestrictionParsedImpl, otherwise the cast throws
     * ClassCastException. Each parsed clause is appended in order as one Restrictions clause with
     * the same table, field, value, operator and relational operator.
     */
    public static void addClausesFromRestriction(final List<Restrictions.Restriction.Clause> clauses,
            final com.tordanex.db.RestrictionSqlBase.Immutable restriction) {
        final List<com.tordanex.db.Clause.Immutable> clauses2 =
                ((RestrictionParsedImpl) restriction).getClauses();
        for (final com.tordanex.db.Clause.Immutable clause : clauses2) {
            clauses.add(new Restrictions.Restriction.Clause(clause.getTableName(), clause.getFieldName(),
                clause.getValue(), clause.getOp(), clause.getRelOp()));
        }
    }
    
    static {
        // decodes the obfuscated restriction name
        final char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        restrictionName = new String(chars).intern();
    }
}
