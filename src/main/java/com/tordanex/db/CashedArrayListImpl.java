/*
 * Carries a recordset as a cacheable context object; CashedArrayListLoader creates it, gives it a
 * key, registers it as a context listener, then fills it via setRecordset.
 */
package com.tordanex.db;

import com.tordanex.config.ContextImpl;
import com.tordanex.schema.Recordset;

class CashedArrayListImpl extends ContextImpl implements CachedArrayList.Immutable {

    private Recordset.Immutable recordset;

    /**
     * Default constructor.
     */
    public CashedArrayListImpl() {
        super();
    }

    public Recordset.Immutable getRecordset() {
        return this.recordset;
    }

    public void setRecordset(Recordset.Immutable recordset) {
        this.recordset = recordset;
    }

}
