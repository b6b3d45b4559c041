package com.tordanex.ext.report.docx.table;

import com.tordanex.context.Context;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.ext.drawing.highlight.patterns.HighlightPatternUtilities;
import com.tordanex.ext.report.docx.DataSourceParameter;
import com.tordanex.model.view.report.ReportPropertiesDef;
import com.tordanex.model.view.report.field.UserVirtualFieldDef;
import com.tordanex.model.view.report.panel.AbstractReportPanelDef;

import java.awt.Color;
import java.util.List;

/**
 *
 * TableHeadersBuilder writes out field headers in a DOCX report table.
 *
 */
public class TableHeadersBuilder extends TablePanelBuilderBase {

    /**
     * style names for generating table data.
     */
    private static final String[] styleNames = { "", "",
            "", "", ""

    };

    /**
     * Constructs TableHeadersBuilder.
     *
     * @param panelDef panel def
     * @param reportProperties report properties
     * @param context context
     * @param dataSource data source
     */
    public TableHeadersBuilder(final AbstractReportPanelDef panelDef,
            final ReportPropertiesDef reportProperties, final Context context,
            final DataSource dataSource) {
        super(panelDef, reportProperties, context, dataSource);
    }

    /**
     * Write field headings.
     *
     * @param isParent whether this is parent or child panel
     * @param fieldDefs user virtual field defs
     */
    public void buildFieldHeaders(final boolean isParent, final List<UserVirtualFieldDef> fieldDefs) {
        this.docxTableBuilder.startWriteFieldHeadings();
        for (final UserVirtualFieldDef fieldDef : fieldDefs) {
            if (!fieldDef.isHidden()
                    && (getSkippedFieldNames() == null || !getSkippedFieldNames().contains(
                        fieldDef.getFullName()))) {
                final String style = getFieldHeaderStyle(isParent, fieldDef.isNumeric());
                buildFieldHeader(fieldDef, fieldDef.getTitle().getTranslatedString(), style);
            }
        }
        this.docxTableBuilder.endWriteFieldHeadings();
    }

    /**
     * Write a field heading cell.
     *
     * @param fieldDef user virtual field def
     * @param title heading value
     * @param style style to apply
     */
    public void buildFieldHeader(final UserVirtualFieldDef fieldDef, final String title,
            final String style) {
        buildFieldHeader(fieldDef, title, style, null);
    }

    /**
     * Write a field heading cell.
     *
     * @param fieldDef user virtual field def
     * @param title heading value
     * @param style style to apply
     * @param backgroundColor background color
     */
    public void buildFieldHeader(final UserVirtualFieldDef fieldDef, final String title,
            final String style, final Color backgroundColor) {
        this.docxTableBuilder.writeFieldHeading(title, style, backgroundColor);
    }

    /**
     * Get the style for a field heading cell.
     *
     * @param isParent whether this is parent or child panel
     * @param isNumeric whether the field is numeric
     * @return heading cell style
     */
    public String getFieldHeaderStyle(final boolean isParent, final boolean isNumeric) {

        String style = TableHeadersBuilder.styleNames[0];

        if (isParent) {
            style = TableHeadersBuilder.styleNames[2];
        }

        if (isNumeric) {
            style += TableHeadersBuilder.styleNames[1];
        }

        return style;
    }

    /**
     * Get the style for a data cell.
     *
     * @param isParent whether this is parent or child panel
     * @param isNumeric whether the field is numeric
     * @return data cell style
     */
    public String getFieldDataStyle(final boolean isParent, final boolean isNumeric) {

        String style = TableHeadersBuilder.styleNames[4];

        if (isParent) {
            style = TableHeadersBuilder.styleNames[3];
        }

        if (isNumeric) {
            style += TableHeadersBuilder.styleNames[1];
        }

        return style;
    }

    /**
     * Prepares the subtotal data source and, for a child panel, starts the table and writes the
     * field headers.
     *
     * @param records data records
     * @param parametersList parameters
     * @param pageNumber page number
     * @param nonMemoFields number of non-memo fields
     */
    @Override
    public void beforeRecords(final List<DataRecord> records,
            final List<DataSourceParameter> parametersList, final int pageNumber, final int nonMemoFields) {

        super.beforeRecords(records, parametersList, pageNumber, nonMemoFields);

        if (records != null && records.size() <= 1) {
            setSubTotalDataSource(null);
        }

        if (this.subTotalDataSource != null) {
            if (parametersList != null) {
                for (final DataSourceParameter parameter : parametersList) {
                    this.subTotalDataSource.setParameter(parameter.getName(), parameter.getValue());
                }
            }
            if (isShowCounts() || isShowTotals()) {
                // generate sql query
                final String sqlQuery = this.dataSource.formatSqlQuery((String) null, null, null, false, false);
                this.subTotalDataSource.addQuery(sqlQuery);
            }
        }

        if (!isParent()) {
            startTable(pageNumber * nonMemoFields);

            buildFieldHeaders(true, getNonMemoFieldDefs());
        }

    }

    @Override
    public void afterRecords(final List<DataSourceParameter> parametersList,
            final int pageNumber) {

        super.afterRecords(parametersList, pageNumber);

        if (!isParent()) {
            endTable(parametersList, pageNumber);
        }
    }

    protected void writeLegendFieldWithoutLegendImage(final String highlightPatternName,
            final String style) {
        final Color backgroundColor = HighlightPatternUtilities.getRgbColor(highlightPatternName);
        if (backgroundColor != null) {
            this.docxTableBuilder.writeLegendCell(backgroundColor, style);
        }
    }

}
