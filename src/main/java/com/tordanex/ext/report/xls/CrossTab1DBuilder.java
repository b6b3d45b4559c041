package com.tordanex.ext.report.xls;

import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.data.DataSet;
import com.tordanex.datasource.data.DataSetList;
import com.tordanex.datasource.data.DataValue;
import com.tordanex.utility.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the XLS file of a one-dimensional crosstab: one row per value of the row field, one column
 * per value field.
 */
public class CrossTab1DBuilder extends BuilderBase {

    /**
     * Row of the field titles; the title of the report is in the first row.
     */
    protected static final int TITLE_ROW = 2;

    /**
     * Builds and saves the XLS file of the crosstab.
     *
     * @param dataSet the grouping data set (one record per row value).
     * @param reportTitle the report title.
     * @param groupingFields the grouping fields: the row field.
     * @param valueDefs the value fields.
     * @param columnValues the column values of the client; the columns are taken from the data
     *            set.
     */
    public void build(final DataSet dataSet, final String reportTitle,
            final List<Map<String, String>> groupingFields,
            final List<Map<String, Object>> valueDefs, final List<Map<String, Object>> columnValues) {
        this.reportTitle = reportTitle;
        writeReportTitle(0, 0, reportTitle);

        final Map<String, Object> rowField = toFieldMap(groupingFields.get(0));
        final String rowFieldName = getStringValue(BuilderBase.IDPROPERTY, rowField);
        final List<DataRecord> records = ((DataSetList) dataSet).getRecords();

        writeFieldTitle(TITLE_ROW, 0, getStringValue(BuilderBase.TITLEPROPERTY, rowField),
            this.dimensionNamesColoring);
        for (int i = 0; i < valueDefs.size(); i++) {
            writeFieldTitle(TITLE_ROW, i + 1,
                getStringValue(BuilderBase.TITLEPROPERTY, valueDefs.get(i)),
                this.columnHeaderColoring);
        }

        int row = TITLE_ROW + 1;
        for (final DataRecord record : records) {
            writeFieldValue(row, 0, getLocalizedValue(record, rowFieldName),
                this.rowHeaderColoring);
            for (int i = 0; i < valueDefs.size(); i++) {
                writeValue(row, i + 1, record, valueDefs.get(i));
            }
            row++;
        }

        this.totalRows = row;
        this.totalColumns = valueDefs.size() + 1;
        finalizeBuild(records, valueDefs);
    }

    /**
     * Writes the value of a value field of a record: a number with its decimals and currency, or
     * the localized text of a field that is not numeric.
     *
     * @param row the row.
     * @param column the column.
     * @param record the record; null writes an empty cell.
     * @param valueDef the value field.
     */
    protected void writeValue(final int row, final int column, final DataRecord record,
            final Map<String, Object> valueDef) {
        final DataValue value =
                record == null ? null : record.findField(getStringValue(BuilderBase.IDPROPERTY,
                    valueDef));
        if (value == null) {
            writeFieldValue(row, column, "");
            return;
        }
        final String neutralValue = value.getNeutralValue();
        if (isNumeric(valueDef) && StringUtil.notNullOrEmpty(neutralValue)) {
            writeFieldValue(row, column, Double.valueOf(neutralValue), getDecimals(valueDef),
                null, getCurrencySymbol(valueDef, record), null);
        } else {
            writeFieldValue(row, column, StringUtil.notNull(value.getLocalizedValue()));
        }
    }

    /**
     * @param valueDef a value field.
     * @param record a record.
     * @return the currency symbol of the value: that of the currency field of the record, else that
     *         of the field; null if none.
     */
    protected String getCurrencySymbol(final Map<String, Object> valueDef,
            final DataRecord record) {
        String currencySymbol = null;
        final String currencyField = getCurrencyField(valueDef);
        if (StringUtil.notNullOrEmpty(currencyField)) {
            final Object currencyCode = record.getValue(currencyField);
            if (currencyCode != null) {
                currencySymbol = getCurrencySymbol(currencyCode.toString());
            }
        }
        if (currencySymbol == null) {
            currencySymbol = getCurrencySymbol(valueDef);
        }
        return currencySymbol;
    }

    /**
     * @param record a record.
     * @param fieldName a field name.
     * @return the localized value of the field, "" if the record has no such field.
     */
    protected String getLocalizedValue(final DataRecord record, final String fieldName) {
        final DataValue value = record.findField(fieldName);
        return value == null ? "" : StringUtil.notNull(value.getLocalizedValue());
    }

    /**
     * @param field a grouping field of the client.
     * @return the field as a field map.
     */
    protected static Map<String, Object> toFieldMap(final Map<String, String> field) {
        return new HashMap<String, Object>(field);
    }
}
