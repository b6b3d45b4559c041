package com.tordanex.db;

import com.tordanex.config.ContextCacheable;
import com.tordanex.schema.Recordset;

/**
 * An interface for returning a cached recordset.
 */
public interface CachedArrayList {

    public interface Immutable extends ContextCacheable.Immutable {

        /**
         * @return the recordset
         */
        Recordset.Immutable getRecordset();

    }

}
