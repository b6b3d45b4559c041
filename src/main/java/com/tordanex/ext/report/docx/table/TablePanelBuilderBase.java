/*
 * Builds the table part of a DOCX report panel through a shared DocxTableBuilder and adds an
 * optional subtotal row drawn from a grouping datasource. The builder must exist before startTable
 * or endTable runs: build and setDocxTable create it from the document if none was injected, and
 * setDocxTableBuilder can supply one. startTable opens the table with the panel's shading colours,
 * and endTable writes the subtotal row before it closes the table. The showTotals and showCounts
 * flags choose how that row is filled. With both off, the row comes from the grouping datasource's
 * totals for the current where-clause parameters; otherwise it comes from the first record fetched
 * for the current level.
 */
package com.tordanex.ext.report.docx.table;

import com.tordanex.context.Context;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceGroupingImpl;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.data.DataValue;
import com.tordanex.db.ViewField;
import com.tordanex.ext.report.docx.DataSourceParameter;
import com.tordanex.ext.report.docx.DocxBuilderFactory;
import com.tordanex.ext.report.docx.PanelBuilderBase;
import com.tordanex.ext.report.docx.Report;
import com.tordanex.model.view.datasource.processor.DataSourceUnitsConverter;
import com.tordanex.model.view.report.ReportPropertiesDef;
import com.tordanex.model.view.report.field.UserVirtualFieldDef;
import com.tordanex.model.view.report.panel.AbstractReportPanelDef;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.aspose.words.Document;
import com.aspose.words.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for builders that add tables to Docx documents.
 *
 */
public class TablePanelBuilderBase extends PanelBuilderBase {

    /**
     * Text labels for SubTotal rows.
     */
    private static final String[] LABELS = { decode(""), decode(""), decode(""), decode(""),
            decode("") };

    /**
     * Grouping datasource used to compute the subtotals.
     */
    protected DataSourceGroupingImpl subTotalDataSource;

    /**
     * Holds the table writer shared by every method that emits rows. startTable, endTable and the
     * subtotal writers use it without a null check, so it must be set through build, setDocxTable
     * or setDocxTableBuilder first.
     */
    protected DocxTableBuilder docxTableBuilder;

    /**
     * Mode of the table builders; 0 for the normal way.
     */
    public static int mode = 0;
    private List<String> skippedFieldNames;
    /**
     * When this and showCounts are both false, buildTableSubTotalRow takes the datasource-totals
     * path instead of the per-level record path.
     */
    private boolean showTotals;
    private boolean showCounts;

    /**
     * Constructs with indicated DataSource.
     *
     * @param panelDef {@link AbstractReportPanelDef}
     * @param reportDef {@link ReportPropertiesDef}
     * @param context Context
     * @param ds Datasource
     */
    public TablePanelBuilderBase(final AbstractReportPanelDef panelDef,
            final ReportPropertiesDef reportDef, final Context context, final DataSource ds) {

        super(panelDef, reportDef, context, ds);
    }

    /**
     * Reverses the XOR masking of a stored label.
     *
     * @param encoded masked text
     * @return plain text
     */
    private static String decode(final String encoded) {
        // Each character is XORed with the key entry at its index modulo 5, so index 6 uses key[1]
        // = 53. XOR undoes itself, so applying the same key restores the masked text, and intern
        // returns the shared canonical string.
        final int[] key = { 79, 53, 11, 36, 56 };
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void build(final Report report, final List<DataSourceParameter> whereClauseParameters,
            final int groupingFieldsCount, final int currentLevel) throws ExceptionBase {

        // The builder is created only when none has been injected, so one given earlier through a
        // setter is kept.
        if (this.docxTableBuilder == null) {
            this.docxTableBuilder = DocxBuilderFactory.getDocxTableBuilder(report.getDocument());
        }

        // The base build runs only after the table builder is guaranteed to exist.
        super.build(report, whereClauseParameters, groupingFieldsCount, currentLevel);

    }

    /**
     * Sets the DocxTableBuilder instance.
     *
     * @param docxTableBuilder DocxTableBuilder
     */
    public void setDocxTableBuilder(final DocxTableBuilder docxTableBuilder) {
        this.docxTableBuilder = docxTableBuilder;
    }

    /**
     * Points the builder at an existing table so later rows go into it, creating the builder from
     * the given document first if needed.
     */
    public void setDocxTable(final Table aTable, final Document document) {
        if (this.docxTableBuilder == null) {
            this.docxTableBuilder = DocxBuilderFactory.getDocxTableBuilder(document);
        }
        this.docxTableBuilder.setTable(aTable);
    }

    /**
     * Start the table.
     *
     * @param tableColumnCount Integer, number of columns in the header row of the table
     */
    public void startTable(final int tableColumnCount) {
        // Shading stays null, meaning no table shading, unless the panel is an overall total; the
        // border, total and ledger colours are passed in every case.
        String tableShadingColor = null;

        final AbstractReportPanelDef reportPanelDef = getReportPanelDef();
        // With no panel definition there is no overall-total flag to read, so the table starts
        // with null shading.
        if (reportPanelDef == null) {
            this.docxTableBuilder.startTable(tableColumnCount, tableShadingColor,
                this.borderColorHex, this.totalShadingColorHex, this.ledgerShadingColorHex);
            return;
        }

        if (reportPanelDef.isOverallTotal()) {
            tableShadingColor = this.totalShadingColorHex;
        }
        this.docxTableBuilder.startTable(tableColumnCount, tableShadingColor,
            this.borderColorHex, this.totalShadingColorHex, this.ledgerShadingColorHex);
    }

    /**
     * End the table.
     *
     * @param whereClauseParameters List of DataSourceParameter
     * @param currentLevel int
     */
    public void endTable(final List<DataSourceParameter> whereClauseParameters,
            final int currentLevel) {

        // The subtotal row is written before endTable so that it lands inside the table being
        // closed.
        buildTableSubTotalRow(whereClauseParameters, currentLevel);

        this.docxTableBuilder.endTable();
    }

    /**
     * Builds the subtotal row for the indicated level.
     *
     * @param whereClauseParameters - List of DataSourceParameter
     * @param currentLevel - int
     */
    public void buildTableSubTotalRow(final List<DataSourceParameter> whereClauseParameters,
            final int currentLevel) {
        // With no grouping datasource, no subtotal row is written at all.
        if (getSubTotalDataSource() == null) {
            return;
        }
        // With neither totals nor counts requested, the row is built from the grouping
        // datasource's computed totals.
        if (!this.showTotals && !this.showCounts) {
            buildTotalRowComplictedCase(whereClauseParameters);
            return;
        }

        // Uses only the first record returned for this level, so at least one record must come
        // back.
        final DataRecord dataRecord = (DataRecord) getRecords(getSubTotalDataSource(),
            this.report, currentLevel).get(0);
        buildSubTotalRowSimpleCase(dataRecord);
    }

    /**
     * Builds the total row for the complicated case (totals from subtotal datasource).
     *
     * @param whereClauseParameters - List of DataSourceParameter
     */
    private void buildTotalRowComplictedCase(
            final List<DataSourceParameter> whereClauseParameters) {
        // Copies each where-clause name and value onto the grouping datasource so its totals cover
        // the same group as the table; a null list adds no parameters.
        if (whereClauseParameters != null) {
            for (final DataSourceParameter parameter : whereClauseParameters) {
                this.subTotalDataSource.setParameter(parameter.getName(), parameter.getValue());
            }
        }
        // The restriction is built for this panel's datasource id at level 0, whatever the current
        // level is.
        final String restriction =
                getRestriction(getDataSource().getId(), 0, this.report);
        // The totals record is converted to report units before its values are formatted.
        final DataRecord dataRecord = this.subTotalDataSource.getTotals(restriction);
        // convert units to report units
        DataSourceUnitsConverter.convertRecord(dataRecord, this.subTotalDataSource);

        buildSubTotalRow(dataRecord);
    }

    /**
     * Builds the subtotal row for the datasource (totals from the datasource).
     *
     * @param dataRecord - DataRecord
     */
    public void buildSubTotalRow(final DataRecord dataRecord) {

        final List<String> fieldValues = new ArrayList<>();

        // Adds one entry per visible non-memo field, so the list lines up with the table's
        // columns; hidden fields add nothing.
        for (final UserVirtualFieldDef fieldDef : getNonMemoFieldDefs()) {
            if (fieldDef.isHidden()) {
                continue;
            }

            String fieldValue = null;

            final String fieldFullName = fieldDef.getFullName();
            // Only numeric fields get a total, and any other column receives a null cell; a
            // numeric field missing from the record also stays null.
            if (fieldDef.getViewField().IsNumType()) {

                final DataValue value = dataRecord.findField(fieldFullName);
                if (value != null) {
                    fieldValue = formatLocalizedValue(fieldDef,
                        dataRecord.findField(fieldFullName).getLocalizedValue());
                }
            }

            fieldValues.add(fieldValue);
        }

        this.docxTableBuilder.writeSubTotalRow(fieldValues, TablePanelBuilderBase.LABELS[0]);
    }

    /**
     * Builds the subtotal row for the datasource (totals from the datasource).
     *
     * @param dataRecord - DataRecord
     */
    public void buildSubTotalRowSimpleCase(final DataRecord dataRecord) {

        final List<String> fieldValues = new ArrayList<>();
        String fieldName = null;

        // When totals are requested, fieldName ends up holding the table name of the last visible
        // field, and the count lookup below reuses it.
        if (this.showTotals) {
            for (final UserVirtualFieldDef fieldDef : getNonMemoFieldDefs()) {
                if (fieldDef.isHidden()) {
                    continue;
                }

                String fieldValue = null;

                final ViewField.Immutable viewField = fieldDef.getViewField();
                fieldName = viewField.getTableName();

                // Each total is looked up under a key that joins the view field's table name, the
                // second label and the field name.
                final String selectFieldName = fieldName + TablePanelBuilderBase.LABELS[1]
                        + viewField.getName();

                DataValue value;
                value = dataRecord.findField(selectFieldName);

                if (value != null) {
                    fieldValue =
                            formatLocalizedValue(fieldDef, value.getLocalizedValue());
                }
                fieldValues.add(fieldValue);
            }
        }

        String subTotalCountLabel = null;

        // The count is read from a field named after a table. If totals were off or every field
        // was hidden, fieldName is still null, so the first non-memo field's table is used
        // instead, which requires at least one such field.
        if (this.showCounts) {
            final String countFieldName;
            if (StringUtil.notNullOrEmpty(fieldName)) {
                countFieldName = fieldName + TablePanelBuilderBase.LABELS[4];
            } else {
                final UserVirtualFieldDef fieldDef =
                        (UserVirtualFieldDef) getNonMemoFieldDefs().get(0);
                final ViewField.Immutable viewField = fieldDef.getViewField();
                final String tableName = viewField.getTableName();
                countFieldName = tableName + TablePanelBuilderBase.LABELS[4];
            }

            final DataValue value = dataRecord.findField(countFieldName);
            if (value != null) {
                // The count label is the fourth label followed by the localized count; if the
                // count field is absent, the label stays null.
                subTotalCountLabel =
                        TablePanelBuilderBase.LABELS[3] + value.getLocalizedValue();
            }
        }

        // The values list is empty when totals are off. The column count passed comes from
        // nonMemoFieldDefs and therefore includes hidden fields.
        this.docxTableBuilder.writeSubTotalRow(fieldValues, TablePanelBuilderBase.LABELS[0],
            subTotalCountLabel, TablePanelBuilderBase.LABELS[2], this.nonMemoFieldDefs.size());
    }

    /**
     *
     * @return DataSourceGroupingImpl - the SubTotal Datasource
     */
    public DataSourceGroupingImpl getSubTotalDataSource() {
        return this.subTotalDataSource;
    }

    /**
     *
     * @param subTotalDataSource - the SubTotal Datasource
     */
    public void setSubTotalDataSource(final DataSourceGroupingImpl subTotalDataSource) {
        this.subTotalDataSource = subTotalDataSource;
    }

    /**
     *
     * @return boolean
     */
    public boolean isShowTotals() {
        return this.showTotals;
    }

    /**
     *
     * @param showTotals boolean
     */
    public void setShowTotals(final boolean showTotals) {
        this.showTotals = showTotals;
    }

    /**
     *
     * @return boolean
     */
    public boolean isShowCounts() {
        return this.showCounts;
    }

    /**
     *
     * @param showCounts boolean
     */
    public void setShowCounts(final boolean showCounts) {
        this.showCounts = showCounts;
    }

    /**
     * @return the skippedFieldNames
     */
    public List<String> getSkippedFieldNames() {
        return this.skippedFieldNames;
    }

    /**
     * @param skippedFieldNames the skippedFieldNames to set
     */
    public void setSkippedFieldNames(final List<String> skippedFieldNames) {
        this.skippedFieldNames = skippedFieldNames;
    }

}
