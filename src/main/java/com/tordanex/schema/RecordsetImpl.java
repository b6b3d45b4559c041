package com.tordanex.schema;

import com.tordanex.db.ViewField;
import com.tordanex.view.tablegroup.Visitable;
import com.tordanex.view.tablegroup.Visitor;

import java.util.Iterator;
import java.util.List;

/**
 *
 * Contains records, their field definitions and key fields.
 *
 */
public class RecordsetImpl extends Visitable.Default implements Recordset.Immutable {
    private List<Record.Immutable> records;
    private List<TordanexFieldDefBase.Immutable> fields;
    private List<ViewField.Immutable> keyFields;
    public RecordsetImpl() {
        super();
    }
    public RecordsetImpl(List<TordanexFieldDefBase.Immutable> fields, List<ViewField.Immutable> keyFields) {
        setFields(fields);
        setKeyFields(keyFields);
    }
    /**
     *
     *
     * @return iterator of child records.
     */
    @Override
    public Iterator getChildren() {
        return this.getRecords().iterator();
    }
    /**
     *
     * Visitor that passes each visited record to visitRecord.
     */
    public class VisitorRecord extends Visitor.Default {
        /**
         *
         * @return false
         */
        @Override
        public boolean isSkipRoot() {
            return false;
        }
        /**
         *
         * @param visitable <Visitable>
         * @return boolean
         */
        @Override
        public boolean visit(Visitable visitable) {
            return visitRecord((Record.Immutable) visitable);
        }
        /**
         *
         * @param record <Record.Immutable>
         * @return boolean true
         */
        public boolean visitRecord(Record.Immutable record) {
            return true;
        }
    }
    /**
     * @return List(Record.Immutable)
     */
    public List<Record.Immutable> getRecords() {
        return this.records;
    }
    /**
     * @param records - list of records.
     */
    public void setRecords(List<Record.Immutable> records) {
        this.records = records;
    }
    /**
     * @return String
     */
    @Override
    public String toString() {
        String result = super.toString() + "|" + this.records.toString();
        return result;
    }
    /**
     *
     * @return <TordanexFieldDefBase.Immutable>
     */
    public List<TordanexFieldDefBase.Immutable> getFields() {
        return this.fields;
    }
    /**
     *
     * @param fields <TordanexFieldDefBase.Immutable>
     */
    public void setFields(List<TordanexFieldDefBase.Immutable> fields) {
        this.fields = fields;
    }
    /**
     *
     * @return List(ViewField.Immutable)
     */
    public List<ViewField.Immutable> getKeyFields() {
        return this.keyFields;
    }
    /**
     *
     * @param keyFields List(ViewField.Immutable)
     */
    public void setKeyFields(List<ViewField.Immutable> keyFields) {
        this.keyFields = keyFields;
    }
}
