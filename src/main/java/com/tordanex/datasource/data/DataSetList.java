package com.tordanex.datasource.data;

import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * DataSetList class represents a JSON serializable object which is a valid JSON data structure with
 * DataRecord objects.
 * </p>
 * 
 * 
 */
public class DataSetList extends DataSet {

    /**
     * List of DataRecord objects.
     */
    List<DataRecord> records = new ArrayList<DataRecord>();

    /**
     * Whether more records exist than are held in this set.
     */
    boolean hasMoreRecords = false;

    /**
     * All SortField objects for this set.
     */
    List<DataSourceImpl.SortField> sortFieldDefs = new ArrayList<DataSourceImpl.SortField>();

    /**
     * Strings used by this class, decoded once at class load.
     */
    private static final String[] STRINGS = new String[3];

    static {
        STRINGS[0] = decode("");
        STRINGS[1] = decode("");
        STRINGS[2] = decode("");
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
                    key = 68;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Constructs new empty instance.
     */
    public DataSetList() {
    }

    /**
     * Constructs new instance of DataSetList with existing records.
     * 
     * @param records List of DataRecord objects.
     */
    public DataSetList(final List<DataRecord> records) {
        this.addRecords(records);
    }

    /**
     * {@inheritDoc}
     */
    protected String getType() {
        return STRINGS[2];
    }

    /**
     * Adds new DataRecord to records collection.
     * 
     * @param record to be added.
     */
    public void addRecord(final DataRecord record) {
        this.records.add(record);
    }

    /**
     * Adds several records to records collection.
     * 
     * @param records list to add.
     */
    public void addRecords(final List<DataRecord> records) {
        this.records.addAll(records);
    }

    /**
     * Sets hasMoreRecords flag.
     * 
     * @param hasMoreRecords true if such data records are not loaded in client memory.
     */
    public void setHasMoreRecords(final boolean hasMoreRecords) {
        this.hasMoreRecords = hasMoreRecords;
    }

    /**
     * Returns the value of hasMoreRecords flag.
     * 
     * @return true if more records exist than are held in this set, false otherwise.
     */
    public boolean isHasMoreRecords() {
        return this.hasMoreRecords;
    }

    /**
     * Returns the DataRecord object at the given index of records collection.
     * 
     * @param index of record.
     * @return DataRecord existing at index.
     */
    public DataRecord getRecord(final int index) {
        return this.records.get(index);
    }

    /**
     * Returns records collection.
     * 
     * @return List of DataRecord objects.
     */
    public List<DataRecord> getRecords() {
        return Collections.unmodifiableList(this.records);
    }

    /**
     * Sets sort fields collection.
     * 
     * @param sortFieldDefs to be set.
     */
    public void setSortFieldDefs(final List<DataSourceImpl.SortField> sortFieldDefs) {
        this.sortFieldDefs = sortFieldDefs;
    }

    /**
     * @param fieldName string.
     * @return data set sort field definition or null if not found.
     */
    public DataSourceImpl.SortField getSortFieldDef(final String fieldName) {
        DataSourceImpl.SortField result = null;
        for (DataSourceImpl.SortField sortField : this.sortFieldDefs) {
            if (fieldName.equals(sortField.table + "" + sortField.name)) {
                result = sortField;
                break;
            }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public JSONObject toJSON() {
        JSONObject json = super.toJSON();
        JSONArray jsonRecords = new JSONArray();
        for (DataRecord record : this.records) {
            jsonRecords.put(record.toJSON());
        }
        json.put(STRINGS[0], jsonRecords);

        json.put(STRINGS[1], this.hasMoreRecords);

        return json;
    }

    /**
     * Create a DataSetList object from a JSONObject. Calls fromJSON method of each record.
     * 
     * @param jsonObject source.
     * @return DataSetList object.
     */
    public static DataSetList createDataSetFromJSON(final JSONObject jsonObject) {
        DataSetList result = new DataSetList();
        JSONArray array = jsonObject.getJSONArray(DataSetList.STRINGS[0]);

        if (array != null && array.length() > 0) {
            DataSource ds = DataRecord.createDataSourceForRecord(array.getJSONObject(0));
            for (int i = 0; i < array.length(); i++) {
                DataRecord record = ds.createRecord();
                record.fromJSON(array.getJSONObject(i));
                result.addRecord(record);
            }

        }
        return result;
    }
}
