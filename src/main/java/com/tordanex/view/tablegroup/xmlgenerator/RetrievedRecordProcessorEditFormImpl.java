/*
 * Filters retrieved records for an edit form so that only two kinds reach the base processor: the
 * record matching the table group's single selection, and the entry for an empty recordset.
 * onCurrentRecordChange may first move the selection to the current record and then compares
 * against it. afterRetrieveRecords runs after all records have been seen and relies on the first
 * record stored along the way.
 */
package com.tordanex.view.tablegroup.xmlgenerator;

/**
 * Specific implementation for creating data records in xml document for editForm view.
 *
 */
class RetrievedRecordProcessorEditFormImpl extends RetrievedRecordProcessor {

    private boolean foundRecordMatchingSelection = false;

    private RetrievedRecord firstRecord;

    @Override
    public void onCurrentRecordChange(final RetrievedRecord currentRecord) {
        if (currentRecord.isFirstRecord()) {
            this.setFirstRecord(currentRecord);
        }
        // When the user did not make the selection, every record overwrites it. Each record with a
        // non-null restriction then matches and is passed on, and afterRetrieveRecords later moves
        // the selection back to the first record.
        boolean createRecord =
                !this.getTableGroup().getSelection().isMadeByUser();
        if (this.getTableGroup().getSelection().isFirstRecord()
                && currentRecord.isFirstRecord()) {
            createRecord = true;
        }
        if (currentRecord.isEmptyRecordset()) {
            createRecord = true;
        }
        if (createRecord) {
            this.getTableGroup().getSelection()
                .setSingleSelection(currentRecord.getRecordRestriction());
        }
        createRecord = false;
        if (currentRecord.getRecordRestriction() != null
                && currentRecord.getRecordRestriction().equals(
                    this.getTableGroup().getSelection().getSingleSelection())) {
            createRecord = true;
            this.setFoundRecordMatchingSelection(true);
        } else if (currentRecord.isEmptyRecordset()) {
            createRecord = true;
        }
        if (createRecord) {
            super.onCurrentRecordChange(currentRecord);
        }
    }

    @Override
    public void afterRetrieveRecords() {
        // Only an automatic selection is reset to the first record, at position "0". A user's
        // choice is kept even if no record matched it.
        if (!this.getTableGroup().getSelection().isMadeByUser()) {
            if (this.getFirstRecord() != null) {
                this.getTableGroup()
                    .getSelection()
                    .setSingleSelection(
                        this.getFirstRecord().getRecordRestriction());
                this.setSelectedPosition("0");
            }
        }
        super.afterRetrieveRecords();

    }

    public boolean isFoundRecordMatchingSelection() {
        return this.foundRecordMatchingSelection;
    }

    public void setFoundRecordMatchingSelection(
            final boolean foundRecordMatchingSelection) {
        this.foundRecordMatchingSelection = foundRecordMatchingSelection;
    }

    public RetrievedRecord getFirstRecord() {
        return this.firstRecord;
    }

    public void setFirstRecord(final RetrievedRecord firstRecord) {
        this.firstRecord = firstRecord;
    }
}
