package com.tordanex.ext.report.xls;

import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.data.DataValue;
import com.tordanex.ext.drawing.highlight.patterns.HighlightPatternUtilities;
import com.tordanex.ext.report.ReportUtility;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;
import com.aspose.cells.Style;

import java.util.List;
import java.util.Map;

/**
 *
 * Utility class to build an XLS file.
 *
 */
public class GridBuilder extends BuilderBase {

    private static final String[] stringTable;

    // Decodes the string constants used as field definition keys.
    static {
        final String[] encoded = { "", "", "", "" };
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                final int key;
                switch (pos % 5) {
                    case 0:
                        key = 69;
                        break;
                    case 1:
                        key = 64;
                        break;
                    case 2:
                        key = 40;
                        break;
                    case 3:
                        key = 83;
                        break;
                    default:
                        key = 31;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        stringTable = decoded;
    }

    /**
     * Build the report without a totals record.
     */
    public void build(final List<DataRecord> dataRecords, final String reportTitle,
            final List<Map<String, Object>> fields) {
        this.build(dataRecords, null, reportTitle, fields);
    }

    /**
     * {@inheritDoc}
     */
    public void build(final List<DataRecord> dataRecords, final DataRecord totalsRecord,
            final String reportTitle, final List<Map<String, Object>> fields) {
        this.reportTitle = reportTitle;
        writeReportTitle(0, 0, this.reportTitle);

        buildHeaders(fields);
        totalRows = buildRecords(dataRecords, fields);

        if (XlsBuilder.flag == 0) {
            if ((dataRecords != null) && (dataRecords.size() > 0)) {
                buildTotals(totalsRecord, fields, totalRows);
            }
            finalizeBuild(dataRecords, fields);
        }
    }

    /**
     * Add the field headers to the report.
     *
     * @param fields Array with the data fields.
     */
    public void buildHeaders(final List<Map<String, Object>> fields) {
        buildHeaders(fields, null);
    }

    /**
     * This method builds the column headers.
     *
     * @param fields : name of the columns
     * @param excludedFields : fields to ignore
     */
    public void buildHeaders(final List<Map<String, Object>> fields,
            final List<String> excludedFields) {
        buildHeaders(fields, excludedFields, 0);
    }

    /**
     * This method builds the column headers starting from the indicated column
     *
     * @param fields : name of the columns
     * @param excludedFields : fields to ignore
     * @param startColumn : starting column
     */
    public void buildHeaders(final List<Map<String, Object>> fields,
            final List<String> excludedFields, final int startColumn) {

        int col = startColumn;
        for (final Map<String, Object> fielddef : fields) {
            if (XlsBuilder.flag == 0 && !isHidden(fielddef) || XlsBuilder.flag != 0) {
                final String fieldName = getStringValue(stringTable[0], fielddef);
                if (XlsBuilder.flag != 0
                        || ((excludedFields == null) || !excludedFields.contains(fieldName))
                        && XlsBuilder.flag == 0) {
                    final String fieldTitle = getStringValue(stringTable[2], fielddef);
                    writeFieldTitle(fieldName, 2, col, fieldTitle);
                    col++;
                }
            }
            if (XlsBuilder.flag != 0) {
                break;
            }
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see BuilderBase#finalizeBuild(List, List)
     */
    @Override
    protected void finalizeBuild(final List<DataRecord> dataRecords,
            final List<Map<String, Object>> fields) {
        totalRows++;

        totalColumns = fields.size();

        addCustomRows(totalRows, totalColumns, fields, dataRecords);

        xlsBuilder.autoFitColumn(2, 0);
        save();
    }

    /**
     * Add the data records to the report.
     *
     * @param dataRecords List of data records data (records) to export.
     */
    protected int buildRecords(final List<DataRecord> dataRecords,
            final List<Map<String, Object>> fields) {
        return buildRecords(dataRecords, fields, 3);
    }

    /**
     * Add the data records to the report starting from the indicated row.
     *
     * @param dataRecords List of data records data (records) to export.
     * @param startRow start row
     */
    protected int buildRecords(final List<DataRecord> dataRecords,
            final List<Map<String, Object>> fields, final int startRow) {
        int result;
        int row = startRow;

        for (final DataRecord record : dataRecords) {
            result = buildRecord(fields, row, record);
            if (XlsBuilder.flag == 0) {
                row = result;
            } else {
                return result;
            }
        }
        return row;
    }

    /**
     * Build fields for one record.
     *
     * @param fields data fields.
     * @param row row.
     * @param record record.
     */
    protected int buildRecord(final List<Map<String, Object>> fields, final int row,
            final DataRecord record) {
        return buildRecord(fields, row, record, null);
    }

    /**
     * Add the data record to the report.
     *
     * @param fields data fields.
     * @param row row.
     * @param record record.
     * @param excludedFields list of exclude fields
     */
    public int buildRecord(final List<Map<String, Object>> fields, final int row,
            final DataRecord record, final List<String> excludedFields) {
        return buildRecord(fields, row, record, excludedFields, 0);
    }

    /**
     * Add the data record to the report.
     *
     * @param fields data fields.
     * @param row row.
     * @param record record.
     * @param excludedFields list of exclude fields
     * @param startColumn The starting column (default is 0)
     */
    protected int buildRecord(final List<Map<String, Object>> fields, final int row,
            final DataRecord record, final List<String> excludedFields, final int startColumn) {
        int col = startColumn;

        for (final Map<String, Object> fielddef : fields) {
            if (XlsBuilder.flag != 0 || !isHidden(fielddef)) {
                final String fieldName = getStringValue(stringTable[0], fielddef, record);
                final boolean isNumericValue;

                if (XlsBuilder.flag != 0 || ((excludedFields == null) || !excludedFields
                    .contains(fieldName)) && XlsBuilder.flag == 0) {
                    isNumericValue = isNumeric(fielddef);
                    String stringValue = null;
                    final DataValue field = record.findField(fieldName);
                    if (XlsBuilder.flag != 0 || (field != null) && XlsBuilder.flag == 0) {
                        stringValue = field.getNeutralValue();
                    }

                    if (isNumericValue) {
                        writeNumericField(row, col, fielddef, fieldName, record);
                        if (XlsBuilder.flag != 0) {
                            writeStringField(row, col, record, fielddef, fieldName, stringValue);
                        }
                    } else {
                        writeStringField(row, col, record, fielddef, fieldName, stringValue);
                    }

                    col++;
                }
            }
            if (XlsBuilder.flag != 0) {
                break;
            }
        }

        return row + 1;
    }

    /**
     * Write a field of previously identified numeric type.
     *
     * @param row row
     * @param col column
     * @param fielddef Field definition, containing dbName, dbtype, rawfName.
     * @param fieldName Fully qualified field name, i.e. <code>bl.bl_id</code>.
     * @param record Record to write.
     */
    public void writeNumericField(final int row, final int col,
            final Map<String, Object> fielddef, final String fieldName, final DataRecord record) {
        writeNumericField(row, col, fielddef, fieldName, record, null);
    }

    /**
     * Write a field of previously identified numeric type.
     *
     * @param row row
     * @param col column
     * @param fielddef Field definition, containing dbName, dbtype, rawfName.
     * @param fieldName Fully qualified field name, i.e. <code>bl.bl_id</code>.
     * @param record Record to write.
     * @param style style
     */
    public void writeNumericField(final int row, final int col,
            final Map<String, Object> fielddef, final String fieldName, final DataRecord record,
            final Style style) {

        final Object fieldValue = record.getNeutralValue(fieldName);
        String currencySymbol = null;

        if (XlsBuilder.flag != 0 || (fieldValue != null) && XlsBuilder.flag == 0) {

            if (XlsBuilder.flag == 0) {
                currencySymbol = getCurrencySymbol(fielddef, record);
            }

            final int fractionalDigits = getDecimals(fielddef);
            writeFieldValue(row, col, Double.valueOf(fieldValue.toString()), fractionalDigits,
                null, currencySymbol, style);

        } else {

            if (XlsBuilder.flag == 0) {
                writeFieldValue(row, col, "");
            }
        }
    }

    /**
     * Get the Currency Symbol.
     *
     * @param fielddef Field definition, containing dbName, dbtype, rawfName.
     * @param record Record to write.
     */
    protected String getCurrencySymbol(final Map<String, Object> fielddef,
            final DataRecord record) {
        String currencySymbol = null;

        String currencyFieldName = getCurrencyField(fielddef);

        if ((XlsBuilder.flag != 0 || StringUtil.notNullOrEmpty(currencyFieldName))
                && XlsBuilder.flag == 0) {

            try {
                final Object currencyValue = record.getValue(currencyFieldName);
                if (XlsBuilder.flag != 0 || currencyValue != null && XlsBuilder.flag == 0) {
                    currencySymbol = getCurrencySymbol(currencyValue.toString());
                }

            } catch (final Exception e) {
                // ignore
            }

        }

        if (XlsBuilder.flag == 0 && currencySymbol == null) {
            currencySymbol = getCurrencySymbol(fielddef);
        }

        return currencySymbol;
    }

    /**
     * Write a numeric field.
     *
     * @param row row
     * @param col column
     * @param fielddef Field definition, containing dbName, dbtype, rawfName
     * @param fieldValue value to write
     * @param color Foreground color for text type fields
     */
    private void writeNumericField(final int row, final int col,
            final Map<String, Object> fielddef, final Object fieldValue,
            final XlsBuilder.Color color) {

        if (fieldValue != null) {
            final int fractionalDigits = getDecimals(fielddef);
            final String currencySymbol = getCurrencySymbol(fielddef);
            writeFieldValue(row, col, Double.valueOf(fieldValue.toString()), fractionalDigits,
                color, currencySymbol, null);
        }
    }

    /**
     * Write a text field.
     *
     * @param row row
     * @param col column
     * @param record Record to write
     * @param fielddef Field definition, containing dbType
     * @param fieldName Fully qualified field name, i.e. <code>bl.bl_id</code>.
     * @param stringValue value
     */
    private void writeStringField(final int row, final int col, final DataRecord record,
            final Map<String, Object> fielddef, final String fieldName, final Object stringValue) {

        String valueToWrite = StringUtil.notNull(stringValue);

        final DataValue field = record.findField(fieldName);
        if (XlsBuilder.flag != 0 || field != null && XlsBuilder.flag == 0) {
            valueToWrite = field.getLocalizedValue();
        }
        if (XlsBuilder.flag != 0 || StringUtil.notNullOrEmpty(valueToWrite) && XlsBuilder.flag == 0) {
            if (XlsBuilder.flag != 0 || isQuestionnaire(fielddef) && XlsBuilder.flag == 0) {
                valueToWrite =
                        ReportUtility.formatQuestionnaireXMLValue(valueToWrite,
                            stringTable[3]);
            }
        }

        if ((XlsBuilder.flag != 0 || isHIGHLIGHTPATTERNACADFieldDef(fielddef))
                && StringUtil.notNullOrEmpty(valueToWrite)) {
            writeLegendField(valueToWrite, row, col, null);
        } else {
            // normal field
            writeFieldValue(row, col, valueToWrite);
        }
    }

    /**
     * Write a color from HexColor in a cell.
     *
     * @param rawValue colour in hex format, i.e. <code>FFFFFF</code>.
     * @param row row
     * @param col column
     * @param style the cell style
     */
    public void writeLegendField(final String rawValue, final int row, final int col,
            final Style style) {

        // fill the cell with the colour of the highlight pattern
        final java.awt.Color color = HighlightPatternUtilities.getRgbColor(rawValue);

        if (color != null) {
            xlsBuilder.writeCellData(row, col, "", false, 0, new XlsBuilder.Color(
                color.getRed(), color.getGreen(), color.getBlue()), style);
        }

    }

    /**
     * Build total record fields.
     *
     * @param totalsRecord DataRecord with totals fields.
     * @param fields Data fields.
     * @param row row.
     */
    private void buildTotals(final DataRecord totalsRecord, final List<Map<String, Object>> fields,
            final int row) {
        if (totalsRecord != null) {
            int col = 0;

            for (final Map<String, Object> fielddef : fields) {

                final String fieldName = getStringValue(stringTable[0], fielddef);

                final String tableName = Utility.tableNameFromFullName(fieldName);
                final String fieldNameWithTableQualifier =
                        tableName + stringTable[1]
                                + Utility.fieldNameFromFullName(fieldName);

                final DataValue summaryField = totalsRecord.findField(fieldNameWithTableQualifier);

                if (XlsBuilder.flag != 0 || summaryField != null && XlsBuilder.flag == 0) {
                    writeNumericField(row, col, fielddef, summaryField.getNeutralValue(),
                        this.totalColoring);
                } else {
                    writeFieldTitle(row, col, "", this.totalColoring);
                }

                col++;
            }

        }

    }

    /**
     * Start the customization.
     *
     * @param column Column.
     * @param row Row.
     * @param fields Data fields.
     * @param records records.
     */
    public void startCustomization(final int column, final int row,
            final List<Map<String, Object>> fields, final List<DataRecord> records) {
        addCustomRows(column, row, fields, records);
    }

    /**
     * Add rows to customize the report.
     *
     * @param column Column.
     * @param row Row.
     * @param fields Data fields.
     * @param records records.
     */
    public void addCustomRows(final int column, final int row,
            final List<Map<String, Object>> fields, final List<DataRecord> records) {
        int col = 0;

        for (final Map<String, Object> fielddef : fields) {
            final String fieldName = getStringValue(stringTable[0], fielddef);
            final boolean numeric = isNumeric(fielddef);
            if (XlsBuilder.flag != 0) {
                return;
            }

            if (XlsBuilder.flag != 0 || !numeric && XlsBuilder.flag == 0) {
                customizeField(fieldName, col, column, row, records);
            } else {
                final int fractionalDigits = getDecimals(fielddef);
                customizeField(fieldName, fractionalDigits, col, column, row, records);
                if (XlsBuilder.flag != 0) {
                    customizeField(fieldName, col, column, row, records);
                }
            }

            col++;
        }
        endCustomization(column, row, fields, records);
    }

    /**
     * Customize individual fields.
     *
     * @param fieldName Fully qualified field name.
     * @param decimals Numeric digits.
     * @param col Column index of the field.
     * @param column Column.
     * @param row Row.
     * @param records records.
     */
    public void customizeField(final String fieldName, final int decimals, final int col,
            final int column, final int row, final List<DataRecord> records) {

    }

    /**
     * Customize individual fields.
     *
     * @param fieldName Fully qualified field name.
     * @param col Column index of the field.
     * @param column Column.
     * @param row Row.
     * @param records records.
     */
    public void customizeField(final String fieldName, final int col, final int column,
            final int row, final List<DataRecord> records) {
        // implement with custom functionality
    }

    /**
     * End customization.
     *
     * @param column Column.
     * @param row Row.
     * @param fields Data fields.
     * @param records records.
     */
    public void endCustomization(final int column, final int row,
            final List<Map<String, Object>> fields, final List<DataRecord> records) {

    }

    /**
     * Add row double value.
     *
     * @param row Row number to insert the new row.
     * @param col Column number to insert the new row.
     * @param valueToWrite Value of the cell text.
     * @param fractionalDigits Numeric digits.
     */
    public void addCustomRow(final int row, final int col, final Double valueToWrite,
            final int fractionalDigits) {
        this.addCustomRow(row, col, valueToWrite, fractionalDigits, null);
    }

    /**
     * Add row double value.
     *
     * @param row Row number to insert the new row.
     * @param col Column number to insert the new row.
     * @param valueToWrite Value of the cell text.
     * @param fractionalDigits Numeric digits.
     */
    public void addValue(final int row, final int col, final Double valueToWrite,
            final int fractionalDigits) {
        this.addCustomRow(row, col, valueToWrite, fractionalDigits, null);
    }

    /**
     * Add row double value with Comments .
     *
     * @param row Row number to insert the new row.
     * @param col Column number to insert the new row.
     * @param valueToWrite Value of the cell text.
     * @param fractionalDigits Numeric digits.
     * @param comment Comment text to show in the cell
     */
    public void addValue(final int row, final int col, final Double valueToWrite,
            final int fractionalDigits, final String comment) {
        this.addCustomRow(row, col, valueToWrite, fractionalDigits, comment);
    }

    /**
     * Add row double value.
     *
     * @param row Row number to insert the new row.
     * @param col Column number to insert the new row.
     * @param valueToWrite Value of the cell text.
     * @param fractionalDigits Numeric digits.
     * @param comment Comment text to show in the cell
     */
    public void addCustomRow(final int row, final int col, final Double valueToWrite,
            final int fractionalDigits, final String comment) {
        this.xlsBuilder
            .writeCellNumericData(row, col, valueToWrite, fractionalDigits, this.totalColoring);
        if (XlsBuilder.flag != 0 || StringUtil.notNullOrEmpty(comment) && XlsBuilder.flag == 0) {
            writeCellComment(row, col, comment);
        }
    }

    /**
     * Add row String value.
     *
     * @param row Row number to insert the new row.
     * @param col Column number to insert the new row.
     * @param valueToWrite Value of the cell text.
     */
    public void addCustomRow(final int row, final int col, final String valueToWrite) {
        this.xlsBuilder.writeCellData(row, col, valueToWrite, this.totalColoring);
    }

}
