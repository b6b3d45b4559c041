package com.tordanex.db;

import com.tordanex.schema.Recordset;
import com.tordanex.view.tablegroup.Visitable;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class to hold the results (Recordset) plus other metadata of retrieving records from records
 * matching a Query.
 *
 */
public class RetrievedRecordsImpl extends Visitable.Default implements RetrievedRecords.Immutable,
        RetrievedRecords.Mutable {
    /**
     * @return iterator over the children, if any.
     */
    @Override
    public Iterator getChildren() {
        return getRecordset().getRecords().iterator();
    }

    /**
     * Return true if the query would have returned more than maxRecords records.
     * @return true if there were more records than this.rows.
     *
     * @see com.tordanex.db.RetrievedRecords.Immutable#isMoreRecords()
     */
    public boolean isMoreRecords() {
        return this.moreRecords;
    }

    /**
     * @param moreRecords whether there were probably more records available.
     * @see com.tordanex.db.RetrievedRecords.Mutable#setMoreRecords(boolean)
     */
    public void setMoreRecords(final boolean moreRecords) {
        this.moreRecords = moreRecords;
    }

    /**
     * Flag that there were probably more records available.
     * Truthfully, there may actually be exactly as many records as maxRecords, but
     * most likely some recordset was cut off.
     */
    private boolean moreRecords = false;

    /**
     * @return Returns the recordset.
     * @see com.tordanex.db.RetrievedRecords.Immutable#getRecordset()
     */
    public Recordset.Immutable getRecordset() {
        return this.recordset;
    }

    /**
     * @param recordset The recordset to set.
     */
    public void setRecordset(final Recordset.Immutable recordset) {
        this.recordset = recordset;
    }

    /**
     * @return String representation of this object.
     *
     * @see com.tordanex.db.RetrievedRecords.Immutable#toString()
     */
    @Override
    public String toString() {
        return super.toString() + "" + this.recordset + "" + this.statistics + ""
                + ((this.moreRecords) ? RetrievedRecordsImpl.moreRecordsSuffix : "");
    }

    /**
     * Recordset with records and field values.
     */
    private Recordset.Immutable recordset;

    private static final String moreRecordsSuffix = unmask("");

    /**
     * @see com.tordanex.db.RetrievedRecords.Immutable#getStatistics()
     */
    public ArrayList getStatistics() {
        return this.statistics;
    }

    /**
     * @param statistics The statistics to set.
     */
    public void setStatistics(final ArrayList statistics) {
        this.statistics = statistics;
    }

    /**
     * Statistics of the retrieved records.
     */
    private ArrayList statistics;

    /**
     * Decodes a masked string constant.
     *
     * @param masked the masked characters
     * @return the decoded, interned string
     */
    private static String unmask(final String masked) {
        final char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
