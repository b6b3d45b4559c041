package com.tordanex.view.tablegroup.xmlgenerator;

import com.tordanex.config.ContextImpl;
import com.tordanex.db.RestrictionSqlBase;
import com.tordanex.schema.Record;
import com.tordanex.utility.ExceptionBase;

import java.util.Vector;

/**
 * A record retrieved for a table group, as the context of the data of its child table groups: the
 * child table groups read the records restricted by the restrictions of this record.
 */
public class RetrievedRecord extends ContextImpl {

    /**
     * The record, or null for an empty recordset.
     */
    private final Record.Immutable record;

    /**
     * Restriction that selects this record, or null.
     */
    private final RestrictionSqlBase.Immutable recordRestriction;

    /**
     * Restrictions for the child table groups: those of the parent record, then the restriction of
     * this record.
     */
    private final Vector restrictions = new Vector();

    /**
     * True for the first record of the recordset.
     */
    private final boolean firstRecord;

    /**
     * True if the recordset has this record only.
     */
    private final boolean singleRecord;

    /**
     * Constructor.
     * 
     * @param record the record, or null for an empty recordset.
     * @param recordRestriction restriction that selects the record, or null.
     * @param parentRestrictions restrictions of the parent record, or null.
     * @param firstRecord true for the first record of the recordset.
     * @param singleRecord true if the recordset has this record only.
     * @throws ExceptionBase if the context cannot be created.
     */
    public RetrievedRecord(final Record.Immutable record,
            final RestrictionSqlBase.Immutable recordRestriction, final Vector parentRestrictions,
            final boolean firstRecord, final boolean singleRecord) throws ExceptionBase {
        super();
        this.record = record;
        this.recordRestriction = recordRestriction;
        if (parentRestrictions != null) {
            this.restrictions.addAll(parentRestrictions);
        }
        if (recordRestriction != null) {
            this.restrictions.add(recordRestriction);
        }
        this.firstRecord = firstRecord;
        this.singleRecord = singleRecord;
    }

    /**
     * @return the record, or null for an empty recordset.
     */
    public Record.Immutable getRecord() {
        return this.record;
    }

    /**
     * @return the restriction that selects this record, or null.
     */
    public RestrictionSqlBase.Immutable getRecordRestriction() {
        return this.recordRestriction;
    }

    /**
     * @return the restrictions for the child table groups.
     */
    public Vector getRestrictions() {
        return this.restrictions;
    }

    /**
     * @return true for the first record of the recordset.
     */
    public boolean isFirstRecord() {
        return this.firstRecord;
    }

    /**
     * @return true if the recordset has this record only.
     */
    public boolean isSingleRecord() {
        return this.singleRecord;
    }

    /**
     * @return true if the recordset is empty: this stands for no record.
     */
    public boolean isEmptyRecordset() {
        return this.record == null;
    }
}
