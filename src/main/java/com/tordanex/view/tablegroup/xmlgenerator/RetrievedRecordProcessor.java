package com.tordanex.view.tablegroup.xmlgenerator;

import com.tordanex.config.ContextCacheable;
import com.tordanex.controller.Message;
import com.tordanex.db.RestrictionSqlBase;
import com.tordanex.schema.Record;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.view.tablegroup.TableGroup;
import com.tordanex.view.tablegroup.VisitorSelectionChanged;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.dom4j.Element;

/**
 * Processes the records retrieved for a table group, one by one, into the XML of the table group:
 * each record becomes a record element below the records element, and the child table groups
 * generate their data for the record.
 * <p>
 * The generator of the table group calls {@link #Init()}, then {@link #onCurrentRecordChange} for
 * each retrieved record, then {@link #afterRetrieveRecords()}. Subclasses decide which records are
 * written and how the selection follows them.
 */
class RetrievedRecordProcessor implements com.tordanex.utility.ThreadLocal {

    /**
     * Names of the XML for XSL: [0] record element, [1] selected attribute of a record, [2] value
     * of a set flag, [3] selected position attribute of the records element. They are hidden
     * (blank) in the given code; they are not known here and stay blank.
     */
    private static final String[] NAMES = { "".intern(), "".intern(), "".intern(), "".intern() };

    /** Logger. */
    protected final Logger logger = Logger.getLogger(this.getClass());

    /**
     * The table group whose records are processed.
     */
    protected TableGroup.Immutable tableGroup;

    /**
     * The request being answered.
     */
    private Message message;

    /**
     * The element that receives the record elements.
     */
    private Element elementRecords;

    /**
     * The table group elements of the output; a child table group element is removed when it gets
     * no data and parents without children are not shown.
     */
    private ArrayList tableGroupsOut = new ArrayList();

    /**
     * Position of the selected record among the records written, or null.
     */
    private String selectedPosition;

    /**
     * Count of the records written.
     */
    private int recordCount;

    /**
     * Initialize the processor before the records are processed.
     * 
     * @throws ExceptionBase if the processor cannot be initialized.
     */
    public void Init() throws ExceptionBase {
        this.selectedPosition = null;
        this.recordCount = 0;
    }

    /**
     * Process the next retrieved record: a record of a non-empty recordset is written.
     * 
     * @param currentRecord the record.
     */
    public void onCurrentRecordChange(final RetrievedRecord currentRecord) {
        if (currentRecord.isEmptyRecordset()) {
            return;
        }
        final RestrictionSqlBase.Immutable restriction = currentRecord.getRecordRestriction();
        final boolean inSelection =
                (restriction != null)
                        && restriction.equals(this.tableGroup.getSelection().getSingleSelection());
        forRecord(currentRecord.getRecord(), currentRecord, currentRecord.isFirstRecord(),
            inSelection);
    }

    /**
     * Write a record: a record element with one attribute per field, flagged if the record is in
     * the selection; then the child table groups generate their data for the record, with the
     * record as context.
     * 
     * @param currentRecord the record.
     * @param cacheBase the context of the record (its restrictions restrict the child table
     *            groups).
     * @param firstRecordOfCurrentTable true for the first record of the table.
     * @param isCurrentRecordInSelectionSet true if the record is in the selection.
     * @throws ExceptionBase if the data of a child table group cannot be generated.
     */
    public void forRecord(final Record.Immutable currentRecord,
            final ContextCacheable.Immutable cacheBase, final boolean firstRecordOfCurrentTable,
            final boolean isCurrentRecordInSelectionSet) throws ExceptionBase {
        final Element elementRecord = this.getElementRecords().addElement(NAMES[0]);
        final VisitorFieldToRecordElement visitor = new VisitorFieldToRecordElement();
        visitor.elementRecord = elementRecord;
        currentRecord.accept(visitor);
        if (isCurrentRecordInSelectionSet) {
            elementRecord.addAttribute(NAMES[1], NAMES[2]);
            this.setSelectedPosition(String.valueOf(this.recordCount));
        }
        this.recordCount++;

        if (!this.tableGroup.getTableGroups().isEmpty()) {
            final VisitorSelectionChanged visitorSelectionChanged =
                    this.prepareVisitorSelectionChanged(cacheBase);
            visitorSelectionChanged.setElementTableGroup(elementRecord);
            this.tableGroup.accept(visitorSelectionChanged);
        }
    }

    /**
     * After all records are processed: the records element gets the position of the selected
     * record, if any.
     */
    public void afterRetrieveRecords() {
        if (this.selectedPosition != null) {
            this.getElementRecords().addAttribute(NAMES[3], this.selectedPosition);
        }
    }

    /**
     * Prepare the visitor that makes the child table groups of this table group (and not their
     * children) generate their data for a record.
     * 
     * @param cacheBase the context of the record.
     * @return the visitor.
     */
    protected VisitorSelectionChanged prepareVisitorSelectionChanged(
            final ContextCacheable.Immutable cacheBase) {
        final VisitorSelectionChanged visitorSelectionChanged = new VisitorSelectionChanged();
        visitorSelectionChanged.context = cacheBase;
        visitorSelectionChanged.setMessage(this.message);
        visitorSelectionChanged.setTableGroupsOut(this.tableGroupsOut);
        visitorSelectionChanged.setSkipRoot(false);
        visitorSelectionChanged.setMaxDepth(1);
        return visitorSelectionChanged;
    }

    /**
     * Returns true if the records are added to the copy of the table group output: when records
     * were written.
     * 
     * @return boolean
     * @throws ExceptionBase if the table group cannot tell.
     */
    boolean isCreateCopyTableGroupOutAddRecords() throws ExceptionBase {
        return this.recordCount > 0;
    }

    /**
     * @return the table group whose records are processed.
     */
    public TableGroup.Immutable getTableGroup() {
        return this.tableGroup;
    }

    /**
     * @param tableGroup the table group whose records are processed.
     */
    public void setTableGroup(final TableGroup.Immutable tableGroup) {
        this.tableGroup = tableGroup;
    }

    /**
     * @return the request being answered.
     */
    public Message getMessage() {
        return this.message;
    }

    /**
     * @param message the request being answered.
     */
    public void setMessage(final Message message) {
        this.message = message;
    }

    /**
     * @return the element that receives the record elements.
     */
    public Element getElementRecords() {
        return this.elementRecords;
    }

    /**
     * @param elementRecords the element that receives the record elements.
     */
    public void setElementRecords(final Element elementRecords) {
        this.elementRecords = elementRecords;
    }

    /**
     * @return the table group elements of the output.
     */
    public ArrayList getTableGroupsOut() {
        return this.tableGroupsOut;
    }

    /**
     * @param tableGroupsOut the table group elements of the output.
     */
    public void setTableGroupsOut(final ArrayList tableGroupsOut) {
        this.tableGroupsOut = tableGroupsOut;
    }

    /**
     * @return the position of the selected record among the records written, or null.
     */
    public String getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * @param selectedPosition the position of the selected record among the records written.
     */
    public void setSelectedPosition(final String selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * @return the count of the records written.
     */
    public int getRecordCount() {
        return this.recordCount;
    }
}
