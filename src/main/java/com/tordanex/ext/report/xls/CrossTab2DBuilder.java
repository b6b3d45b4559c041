package com.tordanex.ext.report.xls;

import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.data.DataSet;
import com.tordanex.datasource.data.DataSet2D;
import com.tordanex.datasource.data.DataValue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the XLS file of a two-dimensional crosstab: one row per value of the row field; for each
 * value of the column field (in the order of their neutral values), one column per value field.
 */
public class CrossTab2DBuilder extends CrossTab1DBuilder {

    /**
     * Builds and saves the XLS file of the crosstab.
     *
     * @param dataSet the two-dimensional grouping data set.
     * @param reportTitle the report title.
     * @param groupingFields the grouping fields: the row field, then the column field.
     * @param valueDefs the value fields.
     * @param columnValues the column values of the client; the columns are taken from the data
     *            set.
     */
    @Override
    public void build(final DataSet dataSet, final String reportTitle,
            final List<Map<String, String>> groupingFields,
            final List<Map<String, Object>> valueDefs, final List<Map<String, Object>> columnValues) {
        this.reportTitle = reportTitle;
        writeReportTitle(0, 0, reportTitle);

        final DataSet2D dataSet2D = (DataSet2D) dataSet;
        final Map<String, Object> rowField = toFieldMap(groupingFields.get(0));
        final Map<String, Object> columnField = toFieldMap(groupingFields.get(1));
        final String rowFieldName = getStringValue(BuilderBase.IDPROPERTY, rowField);
        final String columnFieldName = getStringValue(BuilderBase.IDPROPERTY, columnField);
        final List<DataRecord> records = dataSet2D.getRecords();

        // row values in the order of the records, column values in the order of their neutral
        // values: neutral value -> localized value
        final Map<String, String> rowValues = new LinkedHashMap<String, String>();
        final Map<String, String> columnValueTitles = new TreeMap<String, String>();
        for (final DataRecord record : records) {
            final DataValue rowValue = record.findField(rowFieldName);
            final DataValue columnValue = record.findField(columnFieldName);
            if (rowValue != null && !rowValues.containsKey(rowValue.getNeutralValue())) {
                rowValues.put(rowValue.getNeutralValue(), rowValue.getLocalizedValue());
            }
            if (columnValue != null) {
                columnValueTitles.put(columnValue.getNeutralValue(),
                    columnValue.getLocalizedValue());
            }
        }

        final int width = Math.max(1, valueDefs.size());

        // column field title and column values, each over the columns of its value fields
        writeFieldTitle(TITLE_ROW, 0, getStringValue(BuilderBase.TITLEPROPERTY, columnField),
            this.dimensionNamesColoring);
        int column = 1;
        for (final String columnTitle : columnValueTitles.values()) {
            for (int i = 0; i < width; i++) {
                writeFieldTitle(TITLE_ROW, column + i, i == 0 ? columnTitle : "",
                    this.columnHeaderColoring);
            }
            if (width > 1) {
                merge(TITLE_ROW, column, 1, width);
            }
            column += width;
        }

        // row field title and value field titles
        writeFieldTitle(TITLE_ROW + 1, 0, getStringValue(BuilderBase.TITLEPROPERTY, rowField),
            this.dimensionNamesColoring);
        column = 1;
        for (int c = 0; c < columnValueTitles.size(); c++) {
            for (final Map<String, Object> valueDef : valueDefs) {
                writeFieldTitle(TITLE_ROW + 1, column++,
                    getStringValue(BuilderBase.TITLEPROPERTY, valueDef), this.columnHeaderColoring);
            }
        }

        // one row per row value
        int row = TITLE_ROW + 2;
        for (final Map.Entry<String, String> rowValue : rowValues.entrySet()) {
            writeFieldValue(row, 0, rowValue.getValue(), this.rowHeaderColoring);
            column = 1;
            for (final String columnValue : columnValueTitles.keySet()) {
                final DataRecord record =
                        dataSet2D.getRecordForRowAndColumn(rowValue.getKey(), columnValue);
                for (final Map<String, Object> valueDef : valueDefs) {
                    writeValue(row, column++, record, valueDef);
                }
            }
            row++;
        }

        this.totalRows = row;
        this.totalColumns = column;
        finalizeBuild(records, valueDefs);
    }
}
