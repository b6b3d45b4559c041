package com.tordanex.datasource.data;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * DataSetGrid enables to return index records along with the data records.
 * </p>
 * 
 */
public class DataSetGrid extends DataSetList {

    /**
     * Index records.
     */
    JSONArray indexRecords;

    /**
     * Strings used by this class, decoded once at class load.
     */
    private static final String[] STRINGS = new String[2];

    static {
        STRINGS[0] = decode("");
        STRINGS[1] = decode("");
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
                    key = 106;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Constructs empty instance.
     * 
     */
    public DataSetGrid() {
        this.indexRecords = new JSONArray();
    }

    /**
     * {@inheritDoc}
     */
    protected String getType() {
        return STRINGS[1];
    }

    /**
     * Sets index records.
     * 
     * @param indexRecords array.
     */
    public void setIndexRecords(final JSONArray indexRecords) {
        this.indexRecords = indexRecords;
    }

    /**
     * {@inheritDoc}
     */
    public JSONObject toJSON() {
        JSONObject json = super.toJSON();
        json.put(STRINGS[0], this.indexRecords);
        return json;
    }
}
