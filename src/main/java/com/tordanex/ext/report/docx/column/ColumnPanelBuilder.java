package com.tordanex.ext.report.docx.column;

import com.tordanex.context.Context;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.ext.report.ReportUtility;
import com.tordanex.model.view.report.ReportPropertiesDef;
import com.tordanex.model.view.report.field.UserVirtualFieldDef;
import com.tordanex.model.view.report.panel.AbstractReportPanelDef;
import com.tordanex.utility.ExceptionBase;

import java.awt.Color;
import java.io.InputStream;
import java.util.List;

/**
 * <p>
 * Column Panel Builder.
 * </p>
 *
 *
 */
public class ColumnPanelBuilder extends ColumnPanelBuilderBase {

    /**
     * Font for barcode.
     */
    private static final String barcodeFont = decode("");

    /**
     * Constructor.
     *
     * @param panelDef report panel definition
     * @param reportProperties report properties definition
     * @param context context
     * @param rowDs data source object
     */
    public ColumnPanelBuilder(final AbstractReportPanelDef panelDef,
            final ReportPropertiesDef reportProperties, final Context context,
            final DataSource rowDs) {
        super(panelDef, reportProperties, context, rowDs);
    }

    /**
     * Decodes an XOR-encoded string constant.
     *
     * @param encoded encoded string
     * @return decoded string
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void buildForRecord(final DataRecord record, final int counter,
            final int totalRecords) throws ExceptionBase {
        super.buildForRecord(record, counter, totalRecords);
        writeColumns(record, getColumns(), counter * totalRecords);
    }

    /**
     * Write 3 possible types of columns for a DataRecord: regular fields, barcodes, and memo and
     * document.
     *
     * @param record
     * @param columns number of columns
     * @param position
     */
    public void writeColumns(final DataRecord record, final int columns, final int position) {
        // For overall total row, use a different shading
        String shading = null;
        boolean shouldHighlightOverallTotal = true;
        if (getReportPanelDef() == null || !getReportPanelDef().isOverallTotal()) {
            shouldHighlightOverallTotal = false;
        }

        if (shouldHighlightOverallTotal) {
            shading = totalShadingColorHex;
        }

        // Start columns
        this.docxColumnsBuilder.startColumns(position, columns, shading, this.borderColorHex,
                this.totalShadingColorHex, this.ledgerShadingColorHex);

        // Write regular fields
        buildRegularFields(record, columns, position);

        // Write special fields - memo and document fields
        buildSpecialFields(record, position);

        // Finish columns
        this.docxColumnsBuilder.endColumns();
    }

    private void buildSpecialFields(final DataRecord record, final int position) {
        // fill in the current row before any memo or document field
        if (this.memoFieldDefs.size() > 0 || this.docFieldDefs.size() > 0) {
            this.docxColumnsBuilder.startSpecialFieldsColumn();
        }
        // memo fields
        buildSpecialFields(record, position, this.memoFieldDefs, false);
        // document fields
        buildSpecialFields(record, position, this.docFieldDefs, true);
    }

    /**
     * Generate regular fields.
     *
     * @param record
     * @param columns number of columns per DataRow
     * @param position
     */
    public void buildRegularFields(final DataRecord record, final int columns,
            final int position) {

        for (final UserVirtualFieldDef fieldDef : this.nonMemoFieldDefs) {

            if (fieldDef.isHidden()) { // skip hidden (by user) fields
                continue;
            }

            // skip already covered fields
            if (getSkippedFieldNames() != null) {
                if (getSkippedFieldNames().contains(fieldDef.getFullName())) {
                    continue;
                }
            }

            buildRegularField(fieldDef, record);
        }
    }

    /**
     * Generate one regular field for a DataRecord.
     *
     * @param fieldDef field def
     * @param record
     */
    public void buildRegularField(final UserVirtualFieldDef fieldDef, final DataRecord record) {
        final String headerStyle = getRegularFieldHeaderStyle(isParent());

        if (fieldDef == null || fieldDef.isDummy()) {
            // two blank cells for keeping columns
            this.docxColumnsBuilder.writeColumn("", headerStyle, "",
                    getRegularFieldDataStyle(isParent(), false), null, null);
            return;
        }

        final String fieldTitle = fieldDef.getTitle().getTranslatedString();
        final Object fieldValue = record.getValue(fieldDef.getFullName());

        final String dataStyle =
                getRegularFieldDataStyle(isParent(), fieldDef.isNumeric());

        if (fieldDef.isBarcode() && fieldValue != null
                && getReportPropertiesDef().isShowBarCodes()) {
            // Generate barCode cells - the value and the value in barcode font
            this.docxColumnsBuilder.writeBarcodeColumn(fieldTitle, headerStyle, ""
                    + fieldValue.toString() + "", dataStyle, barcodeFont, null, null);

        } else {
            buildRegularField(record, fieldDef, fieldTitle,
                formatLocalizedValue(record, fieldDef), headerStyle, dataStyle);
        }
    }

    /**
     * Output one regular field for a DataRecord.
     *
     * @param record
     * @param fieldDef field def
     * @param fieldTitle
     * @param fieldValue
     * @param headerStyle
     * @param dataStyle
     */
    public void buildRegularField(final DataRecord record,
            final UserVirtualFieldDef fieldDef, final String fieldTitle, final String fieldValue,
            final String headerStyle, final String dataStyle) {
        buildRegularField(fieldDef, fieldTitle, fieldValue, headerStyle, dataStyle, null, null);
    }

    /**
     * Output one regular field for a DataRecord.
     *
     * @param fieldDef field def
     * @param fieldTitle
     * @param fieldValue
     * @param headerStyle
     * @param dataStyle
     * @param headerFontColor
     * @param dataFontColor
     */
    public void buildRegularField(final UserVirtualFieldDef fieldDef, final String fieldTitle,
            final String fieldValue, final String headerStyle, final String dataStyle,
            final Color headerFontColor, final Color dataFontColor) {

        this.docxColumnsBuilder.writeColumn(fieldTitle, headerStyle, fieldValue, dataStyle,
            headerFontColor, dataFontColor);
    }

    /**
     * Generate special fields (document & memo fields).
     *
     * @param record
     * @param position position of the DataRow
     * @param specialFieldDefs list of special field definitions
     * @param isImage is image field or not
     */
    public void buildSpecialFields(final DataRecord record, final int position,
            final List<UserVirtualFieldDef> specialFieldDefs, final boolean isImage) {

        if (specialFieldDefs.isEmpty()) {
            return;
        }

        // build each field one by one
        for (final UserVirtualFieldDef fieldDef : specialFieldDefs) {

            if (fieldDef.isHidden()) { // skip hidden (by user) fields
                continue;
            }

            // skip already covered fields
            if (getSkippedFieldNames() != null) {
                if (getSkippedFieldNames().contains(fieldDef.getFullName())) {
                    continue;
                }
            }

            buildSpecialField(fieldDef, record, isImage);
        }

    }

    /**
     * Build one special field.
     *
     * @param fieldDef
     * @param record
     * @param isImage is image field or not
     */
    public void buildSpecialField(final UserVirtualFieldDef fieldDef, final DataRecord record,
            final boolean isImage) {
        // use formatted value
        final String fieldTitle = fieldDef.getTitle().getTranslatedString();
        final Object fieldValueObj = record.getValue(fieldDef.getFullName());
        String fieldValue = fieldDef.getViewField().formatFieldValue(fieldValueObj);

        if (fieldDef.getViewField() != null && fieldDef.getViewField().isQuestionnaire()) {
            fieldValue = ReportUtility.formatQuestionnaireXMLValue(fieldValue);
        }

        final String headerStyle = getSpecialFieldHeaderStyle(isParent());
        final String dataStyle = getSpecialFieldDataStyle(isParent());

        // merged for document field
        if (isImage) {
            // create image
            final InputStream imageStream = getImage(fieldDef, record, fieldValueObj);

            this.docxColumnsBuilder.writeImageColumn(fieldTitle, headerStyle,
                imageStream, getReportPropertiesDef().getGraphicFrameHeight(),
                getReportPropertiesDef().getGraphicFrameWidth());
            return;
        }

        // merged for memo
        this.docxColumnsBuilder.writeMemoColumn(fieldTitle, headerStyle, fieldValue, dataStyle);
    }
}
