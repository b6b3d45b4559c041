package com.tordanex.ext.report.docx.table;

import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.ext.drawing.highlight.legend.LegendUtilities;
import com.tordanex.ext.report.ReportUtility;
import com.tordanex.model.view.report.ReportPropertiesDef;
import com.tordanex.model.view.report.field.UserVirtualFieldDef;
import com.tordanex.model.view.report.panel.AbstractReportPanelDef;
import com.tordanex.schema.TableDef;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import java.awt.Color;
import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * TablePanelBuilder builds the field rows of a report table.
 *
 */
public class TablePanelBuilder extends TableHeadersBuilder {

    /**
     * style names for generating table data.
     */
    private static final String[] styleNames = { "", "",
            "", "", ""

    };

    /**
     * Constructs TablePanelBuilder.
     *
     * @param panelDef panel def
     * @param reportProperties report properties
     * @param context context
     * @param dataSource data source
     */
    public TablePanelBuilder(final AbstractReportPanelDef panelDef,
            final ReportPropertiesDef reportProperties, final Context context,
            final DataSource dataSource) {
        super(panelDef, reportProperties, context, dataSource);
    }

    /**
     * Build document based on the dataSource.
     *
     * @param dataRecord data record
     * @param nonMemoFieldCount number of non-memo fields
     * @param nonMemoColumns number of non-memo columns
     * @throws ExceptionBase if the build fails
     */
    @Override
    public void buildForRecord(final DataRecord dataRecord, final int nonMemoFieldCount,
            final int nonMemoColumns) throws ExceptionBase {

        super.buildForRecord(dataRecord, nonMemoFieldCount, nonMemoColumns);

        if (isParent()) {
            buildParentDataForRecord(dataRecord, nonMemoFieldCount, nonMemoColumns);
        } else {
            buildChildDataForRecord(dataRecord, nonMemoFieldCount, nonMemoColumns);
        }
    }

    /**
     * Build the legend field of legend field def.
     *
     * @param dataRecord data record
     * @param fieldDef user virtual field def
     * @param legendFieldValue value of the field
     * @param style formatting information from the column styling properties of the report
     */
    public void buildLegendField(final DataRecord dataRecord,
            final UserVirtualFieldDef fieldDef, final Object legendFieldValue, final String style) {

        // get the table and its primary key values
        final String tableName = fieldDef.getViewField().getTableName();
        final TableDef.ThreadSafe tableDef =
                ContextStore.get().getProject().loadTableDef(tableName);
        final String keyValuesString =
                LegendUtilities.getLegendKeyValues(getDataSource(), dataRecord, tableDef);

        // now get the legend image file name and load the image
        final String imageFileName =
                LegendUtilities.getLegendImageFileName(ReportUtility
                    .getReportFilesStorePath(ContextStore.get()), tableName, keyValuesString,
                    dataRecord.getString(fieldDef.getFullName()), getReportPropertiesDef()
                        .getDrawingHighlightFileFormat().toString());

        final File legendImageFile = new File(imageFileName);

        if (legendImageFile.exists()) {
            this.docxTableBuilder.writeACADPatternCell(legendImageFile);
        } else if (StringUtil.notNullOrEmpty(legendFieldValue)) {

            // write out the colour of the highlight pattern if it is one and we have not got an
            // image file
            writeLegendFieldWithoutLegendImage(StringUtil.notNull(legendFieldValue), style);

        } else {

            // we do not always have a value for highlight pattern field
            this.docxTableBuilder.writeDataCell(StringUtil.notNull(legendFieldValue), style);
        }
    }

    /**
     * Write out a field.
     *
     * @param record data record
     * @param fieldDef field virtual field def
     * @param fieldValue value of the field
     * @param style formatting information from the column styling properties of the report
     */
    public void buildField(final DataRecord record, final UserVirtualFieldDef fieldDef,
            final Object fieldValue, final String style) {

        // is the field a legend type then deal with it separately
        if (ReportUtility.isHIGHLIGHTPATTERNACADFieldDef(fieldDef)) {
            buildLegendField(record, fieldDef, fieldValue, style);

            return;
        }

        if (fieldDef.isBarcode() && fieldValue != null
                && getReportPropertiesDef().isShowBarCodes()) {
            this.docxTableBuilder.writeBarcodeDataCell("" + fieldValue.toString() + "",
                style, TablePanelBuilder.styleNames[0]);

            return;
        }

        buildField(fieldDef, record, formatLocalizedValue(record, fieldDef), style);
    }

    /**
     * Write out a field.
     *
     * @param fieldDef user virtual field def
     * @param record data record
     * @param fieldValue value of the field
     * @param style formatting information from the column styling properties of the report
     */
    public void buildField(final UserVirtualFieldDef fieldDef, final DataRecord record,
            final String fieldValue, final String style) {
        buildField(fieldDef, fieldValue, style, null);
    }

    /**
     * Write out a field.
     *
     * @param fieldDef user virtual field def
     * @param fieldValue formatted field value
     * @param style formatting information from the column styling properties of the report
     * @param backgroundColor background color
     */
    public void buildField(final UserVirtualFieldDef fieldDef, final String fieldValue,
            final String style, final Color backgroundColor) {
        this.docxTableBuilder.writeDataCell(fieldValue, style, backgroundColor);
    }

    /**
     * Write out memo and doc fields on their own rows with the field title put in the first cell
     * and value on next.
     *
     * @param fieldDef user virtual field def
     * @param record data record
     * @param hightLightCellsNumber number of cell to span
     * @param isDocField whether it's a doc field
     * @throws ExceptionBase if the build fails
     */
    public void buildSpecialField(final UserVirtualFieldDef fieldDef, final DataRecord record,
            final int hightLightCellsNumber, final boolean isDocField) throws ExceptionBase {

        this.docxTableBuilder.startTableRow();

        String fieldHeaderStyle = "";
        String fieldDataStyle = "";

        if (isParent()) {
            fieldHeaderStyle = TablePanelBuilder.styleNames[3];
            fieldDataStyle = TablePanelBuilder.styleNames[4];
        } else {
            fieldHeaderStyle = TablePanelBuilder.styleNames[1];
            fieldDataStyle = TablePanelBuilder.styleNames[2];
        }

        final String fieldTitle = fieldDef.getTitle().getTranslatedString();

        final Object value = record.getValue(fieldDef.getFullName());
        String fieldValue = formatLocalizedValue(fieldDef, record);

        if (fieldDef.getViewField() != null && fieldDef.getViewField().isQuestionnaire()) {
            fieldValue = ReportUtility.formatQuestionnaireXMLValue(fieldValue);
        }

        if (isDocField) {
            final InputStream inputStream = getImage(fieldDef, record, value);

            if (inputStream != null) {
                this.docxTableBuilder.writeImageFieldRow(fieldTitle, fieldHeaderStyle, inputStream,
                    hightLightCellsNumber, getReportPropertiesDef().getGraphicFrameHeight(),
                    getReportPropertiesDef().getGraphicFrameWidth());
            }

        } else {
            this.docxTableBuilder.writeMemoFieldRow(fieldTitle, fieldHeaderStyle, fieldValue,
                fieldDataStyle, hightLightCellsNumber);
        }

        this.docxTableBuilder.endTableRow();
    }

    /**
     * Write out memo and doc fields on their own rows with the field title put in the first cell
     * and value on next.
     *
     * @param dataRecord data record
     * @param memoFields list of memo or doc field defs
     * @param fieldCount number of non-memo fields
     * @param areDocFields whether the memo fields are doc fields
     */
    public void buildSpecialFields(final DataRecord dataRecord,
            final List<UserVirtualFieldDef> memoFields, final int fieldCount,
            final boolean areDocFields) {

        for (final UserVirtualFieldDef memoFieldDef : memoFields) {

            if (!memoFieldDef.isHidden()) {
                buildSpecialField(memoFieldDef, dataRecord, fieldCount, areDocFields);
            }
        }

    }

    /**
     * Build a document for a child panel where field headers have already been written.
     *
     * @param dataRecord data record
     * @param nonMemoFieldCount number of non-memo fields
     * @param nonMemoColumns number of non-memo columns
     */
    private void buildChildDataForRecord(final DataRecord dataRecord, final int nonMemoFieldCount,
            final int nonMemoColumns) {

        if (getReport().isFileBreak()) {
            startTable(nonMemoFieldCount * nonMemoColumns);

            buildFieldHeaders(false, getNonMemoFieldDefs());

            getReport().setFileBreak(false);
        }

        buildTableRow(dataRecord, getNonMemoFieldDefs());

        buildSpecialFields(dataRecord, getMemoFieldDefs(), getNonMemoFieldDefs().size(), false);

        buildSpecialFields(dataRecord, getDocFieldDefs(), getNonMemoFieldDefs().size(), true);
    }

    /**
     * Build document for a parent panel.
     *
     * @param dataRecord data record
     * @param nonMemoFieldCount number of non-memo fields
     * @param nonMemoColumns number of non-memo columns
     */
    private void buildParentDataForRecord(final DataRecord dataRecord, final int nonMemoFieldCount,
            final int nonMemoColumns) {

        startTable(nonMemoFieldCount * nonMemoColumns);

        buildFieldHeaders(true, getNonMemoFieldDefs());

        buildTableRow(dataRecord, getNonMemoFieldDefs());

        buildSpecialFields(dataRecord, getMemoFieldDefs(), getNonMemoFieldDefs().size(), false);

        buildSpecialFields(dataRecord, getDocFieldDefs(), getNonMemoFieldDefs().size(), true);

        endTable(null, nonMemoColumns);
    }

    /**
     * Write row of table cells.
     *
     * @param dataRecord data record
     * @param fieldDefs user virtual field defs
     * @throws ExceptionBase if row contents cannot be generated
     */
    public void buildTableRow(final DataRecord dataRecord,
            final List<UserVirtualFieldDef> fieldDefs) throws ExceptionBase {
        this.docxTableBuilder.startTableRow();
        for (final UserVirtualFieldDef fieldDef : fieldDefs) {
            if (!fieldDef.isHidden()
                    && (getSkippedFieldNames() == null || !getSkippedFieldNames().contains(
                        fieldDef.getFullName()))) {
                final String style =
                        getFieldDataStyle(isParent(), fieldDef.isNumeric());
                buildField(dataRecord, fieldDef, dataRecord.getValue(fieldDef.getFullName()), style);
            }
        }
        this.docxTableBuilder.endTableRow();
    }
}
