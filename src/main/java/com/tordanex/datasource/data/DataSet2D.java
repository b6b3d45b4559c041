package com.tordanex.datasource.data;

import com.tordanex.datasource.DataSourceImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * Implementation of 2D matrix dataset. This data set have rows created from rows field,
 * having as many rows as unique values for that field and columns created from column field,
 * having as many columns as unique values for that field. The values in the cells represents
 * aggregate value of the unique row and unique column fields value.
 * </p>
 */
public class DataSet2D extends DataSet1D {

    /**
     * Field definition for columns.
     */
    String columnFieldName;

    /**
     * Unique values for column field.
     */
    TreeMap<String, DataValue> columnValues = new TreeMap<String, DataValue>();

    /**
     * Record index for column/row intersection.
     */
    Map<String, Integer> recordIndex = new HashMap<String, Integer>();

    /**
     * Subtotals for rows aggregated on columns.
     */
    List<DataRecord> rowSubtotals = new ArrayList<DataRecord>();

    /**
     * Subtotals for columns aggregated on rows.
     */
    List<DataRecord> columnSubtotals = new ArrayList<DataRecord>();

    /**
     * Strings used by this class, decoded once at class load.
     */
    private static final String[] STRINGS = new String[6];

    static {
        STRINGS[0] = decode("");
        STRINGS[1] = decode("");
        STRINGS[2] = decode("");
        STRINGS[3] = decode("");
        STRINGS[4] = decode("");
        STRINGS[5] = decode("");
    }

    /**
     * Decodes a string stored in XOR-encoded form.
     * 
     * @param encoded the encoded string.
     * @return the decoded, interned string.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Constructs DataSet2D.
     * 
     * @param rowFieldName Field name for rows.
     * @param columnFieldName Field name for columns.
     */
    public DataSet2D(final String rowFieldName, final String columnFieldName) {
        super(rowFieldName);
        this.columnFieldName = columnFieldName;
    }

    /**
     * {@inheritDoc}
     */
    protected String getType() {
        return STRINGS[5];

    }

    /**
     * Add a pre-aggregated record based on row and column field values.
     * 
     * @param record to be added.
     * @param rowValue for row field of record.
     * @param columnValue for column field.
     * @param subtotalRecord By which the record will be aggregated.
     */
    public void addRecord(final DataRecord record, final DataValue rowValue,
            final DataValue columnValue, final DataRecord subtotalRecord) {
        // call 1D addRecord
        super.addRecord(record, rowValue, subtotalRecord);
        // special logic for 2D addRecord
        // add columnValue into column DataValue => index map
        if (null == columnValue.getValue()) {
            columnValue.setValue(nullValueTitle);
        }
        addColumnValues(columnValue);
        // put index of record into the map of indices for column/row intersection
        String key = rowValue.getNeutralValue() + "" + columnValue.getNeutralValue();
        this.recordIndex.put(key, this.records.size() - 1);
    }

    /**
     * Adds one column value.
     * 
     * @param value of column field.
     */
    public void addColumnValues(final DataValue value) {
        this.columnValues.put(value.getNeutralValue(), value);
    }

    /**
     * Adds several column values.
     * 
     * @param values of column field.
     */
    public void addColumnValues(final List<DataValue> values) {
        for (DataValue value : values) {
            this.columnValues.put(value.getNeutralValue(), value);
        }
    }

    /**
     * Clears existing column values.
     */
    public void clearColumnValues() {
        this.columnValues = new TreeMap<String, DataValue>();
    }

    /**
     * {@inheritDoc}
     */
    public void addRecords(final List<DataRecord> records) {
        for (DataRecord rec : records) {
            // call instance method
            addRecord(rec, rec.findField(this.rowFieldName), rec.findField(this.columnFieldName),
                null); // no subtotal record
        }
    }

    /**
     * Overrides parent's implementation.
     * 
     * @param records to add to list.
     * @param subtotalRecord By which the list will be constrained.
     */
    public void addRecords(final List<DataRecord> records, final DataRecord subtotalRecord) {
        for (DataRecord rec : records) {
            // call instance method
            addRecord(rec, rec.findField(this.rowFieldName), rec.findField(this.columnFieldName),
                subtotalRecord);
        }
    }

    /**
     * Adds row subtotals records, which aggregates values on the horizontal dimension (columns).
     * 
     * @param records which aggregates values on the horizontal dimension (columns).
     */
    public void addRowSubtotals(final List<DataRecord> records) {
        this.rowSubtotals.addAll(records);
    }

    /**
     * Adds column subtotals records, which aggregates values on the vertical dimension (rows).
     * 
     * @param records which aggregates values on the vertical dimension (rows).
     */
    public void addColumnSubtotals(final List<DataRecord> records) {
        this.columnSubtotals.addAll(records);
    }

    /**
     * {@inheritDoc}
     */
    public JSONObject toJSON() {
        // for 2D-list, columnFieldName is not stored in the "fields" collection,
        // but is stored as a class member.
        JSONObject json = super.toJSON();
        json.put(STRINGS[1], getColumnValues());

        json.put(STRINGS[4], getColumnSubtotals());

        json.put(STRINGS[2], getRecordIndex());

        json.put(STRINGS[0], getRowSubtotals());

        json.put(STRINGS[3], nullValueTitle);
        return json;
    }

    /**
     * @return JSONObject
     */
    public JSONObject getRecordIndex() {
        return new JSONObject(this.recordIndex);
    }

    /**
     * @return JSONArray
     */
    public JSONArray getColumnValues() {
        final JSONArray result = new JSONArray();
        final List<DataValue> sortedColumns = new ArrayList<DataValue>();
        // add the null value first...
        for (Map.Entry<String, DataValue> entry : this.columnValues.entrySet()) {
            if (entry.getKey().equals(nullValueTitle)) {
                result.put(entry.getValue().toJSON());
            } else {
                sortedColumns.add(entry.getValue());
            }
        }

        final DataSourceImpl.SortField columnSortField = getSortFieldDef(this.columnFieldName);
        if (null != columnSortField) {
            // sort server side by given column
            Collections.sort(sortedColumns, new Comparator<DataValue>() {
                public int compare(final DataValue dv1, final DataValue dv2) {
                    final String rawVal1 = dv1.getNeutralValue();
                    final String rawVal2 = dv2.getNeutralValue();
                    if (columnSortField.isDescending()) {
                        return null == rawVal2 ? (null == rawVal1 ? 0 : -1)
                            : null == rawVal1 ? 1 : rawVal2.compareToIgnoreCase(rawVal1);
                    } else {
                        return null == rawVal1 ? (null == rawVal2 ? 0 : -1)
                            : null == rawVal2 ? 1 : rawVal1.compareToIgnoreCase(rawVal2);
                    }
                }
            });

            // sort columnSubtotals, too
            Collections.sort(this.columnSubtotals, new Comparator<DataRecord>() {
                public int compare(final DataRecord dv1, final DataRecord dv2) {
                    final DataValue value1 = dv1.findField(DataSet2D.this.columnFieldName);
                    final DataValue value2 = dv2.findField(DataSet2D.this.columnFieldName);
                    final String rawVal1 = value1.getNeutralValue();
                    final String rawVal2 = value2.getNeutralValue();
                    if (columnSortField.isDescending()) {
                        return null == rawVal2 ? (null == rawVal1 ? 0 : -1)
                            : null == rawVal1 ? 1 : rawVal2.compareToIgnoreCase(rawVal1);
                    } else {
                        return null == rawVal1 ? (null == rawVal2 ? 0 : -1)
                            : null == rawVal2 ? 1 : rawVal1.compareToIgnoreCase(rawVal2);
                    }
                }
            });
        }
        // add the sorted column values
        for (DataValue value : sortedColumns) {
            result.put(value.toJSON());
        }
        return result;
    }

    /**
     * @return JSONArray
     */
    public JSONArray getColumnSubtotals() {
        final JSONArray result = new JSONArray();
        final List<DataRecord> sortedColumns = new ArrayList<DataRecord>();
        // add the null values first...
        DataValue value;
        for (DataRecord aDataRecord : this.columnSubtotals) {
            value = aDataRecord.findField(this.columnFieldName);
            if (null == value.getNeutralValue()
                    || value.getNeutralValue().equals(nullValueTitle)) {
                result.put(aDataRecord.toJSON());
            } else {
                sortedColumns.add(aDataRecord);
            }
        }

        // add the sorted column values
        for (DataRecord aDataRecord : sortedColumns) {
            result.put(aDataRecord.toJSON());
        }
        return result;
    }

    /**
     * @return JSONArray
     */
    public JSONArray getRowSubtotals() {
        JSONArray result = new JSONArray();
        for (DataRecord dataRecord : this.rowSubtotals) {
            result.put(dataRecord.toJSON());
        }
        return result;
    }

    /**
     * @param rowValue neutralValue string of row field.
     * @param columnValue neutralValue string of column field.
     * @return DataRecord for rowValue and columnValue.
     */
    public DataRecord getRecordForRowAndColumn(final Object rowValue, final Object columnValue) {
        String key = rowValue == null ? "" : rowValue.toString();
        Integer index =
                this.recordIndex.get(columnValue == null ? key : key + "" + columnValue.toString());
        return index == null ? null : this.records.get(index);
    }
}
