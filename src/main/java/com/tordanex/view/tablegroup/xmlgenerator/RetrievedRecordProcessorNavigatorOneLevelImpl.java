/*
 * Passes on only the record whose restriction equals the table group's single selection, and drops
 * records without a restriction. When a retrieval yields a single record and the user has not
 * chosen one, that record becomes the selection first, so it always passes.
 */
package com.tordanex.view.tablegroup.xmlgenerator;

import com.tordanex.config.Selection;
import com.tordanex.db.RestrictionBase;

/**
 * Navigator implementation that only passes on records matching the single selection.
 *
 */
class RetrievedRecordProcessorNavigatorOneLevelImpl
        extends RetrievedRecordProcessorNavigatorImpl {
    
    /**
     * Debug text logged when a single record is selected automatically. It is built by the same
     * XOR loop pattern as the other constants.
     */
    private static final String message;
    static {
      char[] cs = "".toCharArray();
      for (int i = 0, len = cs.length; i < len; i++) {
        cs[i] ^= i % 5 == 0 ? 5
            : i % 5 == 1 ? 82
            : i % 5 == 2 ? 116
            : i % 5 == 3 ? 38
            : 77;
      }
      message = new String(cs).intern();
    }

    @Override
    public void onCurrentRecordChange(final RetrievedRecord currentRecord) {
        if (currentRecord.isSingleRecord()) {
            if (!this.getTableGroup().getSelection().isMadeByUser()) {
            	logger.debug(message);
                this.getTableGroup()
                    .getSelection()
                    .setSingleSelection(currentRecord.getRecordRestriction());
            }
        }
        if (currentRecord.getRecordRestriction() == null) {
            return;
        }
        if (currentRecord
            .getRecordRestriction()
            .equals(this.getTableGroup().getSelection().getSingleSelection())) {
            super.onCurrentRecordChange(currentRecord);
        }
    }
}
