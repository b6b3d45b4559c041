package com.tordanex.datasource.data;

import com.tordanex.context.ContextStore;
import com.tordanex.eventhandler.EventHandlerBase;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * Implementation of a one-dimensional data set: grouped records, one per unique value of the row
 * field, with the totals over all records. Records whose row value is null are put under the
 * localized null value title. A record may come with the record that describes its row (e.g. the
 * record of a row data source).
 * </p>
 */
public class DataSet1D extends DataSetList {

    /**
     * Strings used by this class: [0] key of the totals, [1] key of the row values, [2] key of the
     * row records, [3] key of the null value title, [4] type of this data set, [5] the null value
     * title to be localized.
     */
    private static final String[] STRINGS = { "", "", "", "", "", "" };

    /**
     * Field name for rows.
     */
    String rowFieldName;

    /**
     * Title used for null row and column values.
     */
    String nullValueTitle;

    /**
     * The totals record; null until added.
     */
    DataRecord totals;

    /**
     * Unique values for the row field, in the order of the records, keyed by neutral value.
     */
    Map<String, DataValue> rowValues = new LinkedHashMap<String, DataValue>();

    /**
     * The records that describe the rows, keyed by neutral row value.
     */
    Map<String, DataRecord> rowRecords = new LinkedHashMap<String, DataRecord>();

    /**
     * Constructs DataSet1D.
     *
     * @param rowFieldName Field name for rows.
     */
    public DataSet1D(final String rowFieldName) {
        super();
        this.rowFieldName = rowFieldName;
        this.nullValueTitle =
                EventHandlerBase.localizeString(ContextStore.get().getEventHandlerContext(),
                    STRINGS[5], DataSet1D.class.getName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getType() {
        return STRINGS[4];
    }

    /**
     * Sets the totals record.
     *
     * @param totals record of totals over all records.
     */
    public void addTotals(final DataRecord totals) {
        this.totals = totals;
    }

    /**
     * Add a pre-aggregated record based on its row field value.
     *
     * @param record to be added.
     * @param rowValue value of the row field of the record.
     * @param subtotalRecord record that describes the row, or null.
     */
    public void addRecord(final DataRecord record, final DataValue rowValue,
            final DataRecord subtotalRecord) {
        if (null == rowValue.getValue()) {
            rowValue.setValue(this.nullValueTitle);
        }

        addRecord(record);

        final String key = rowValue.getNeutralValue();
        if (!this.rowValues.containsKey(key)) {
            this.rowValues.put(key, rowValue);
        }
        if (subtotalRecord != null) {
            this.rowRecords.put(key, subtotalRecord);
        }
    }

    /**
     * Adds records, each under its own row field value.
     *
     * @param records list to add.
     */
    @Override
    public void addRecords(final List<DataRecord> records) {
        for (final DataRecord rec : records) {
            addRecord(rec, rec.findField(this.rowFieldName), null);
        }
    }

    /**
     * Adds records, each under its own row field value, described by the same record.
     *
     * @param records list to add.
     * @param subtotalRecord record that describes the rows of the records.
     */
    public void addRecords(final List<DataRecord> records, final DataRecord subtotalRecord) {
        for (final DataRecord rec : records) {
            addRecord(rec, rec.findField(this.rowFieldName), subtotalRecord);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JSONObject toJSON() {
        final JSONObject json = super.toJSON();

        if (this.totals != null) {
            json.put(STRINGS[0], this.totals.toJSON());
        }

        final JSONArray values = new JSONArray();
        for (final DataValue value : this.rowValues.values()) {
            values.put(value.toJSON());
        }
        json.put(STRINGS[1], values);

        final JSONObject rows = new JSONObject();
        for (final Map.Entry<String, DataRecord> entry : this.rowRecords.entrySet()) {
            rows.put(entry.getKey(), entry.getValue().toJSON());
        }
        json.put(STRINGS[2], rows);

        json.put(STRINGS[3], this.nullValueTitle);

        return json;
    }
}
