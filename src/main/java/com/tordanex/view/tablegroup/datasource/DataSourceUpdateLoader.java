package com.tordanex.view.tablegroup.datasource;

import com.tordanex.db.QueryDef;
import com.tordanex.view.tablegroup.TableGroup;

/**
 * Loads the update part of table group data sources.
 */
public final class DataSourceUpdateLoader {

    /**
     * No instances.
     */
    private DataSourceUpdateLoader() {
    }

    /**
     * Create the update part of the data source of a table group: it writes the records of the
     * query definition of the read part.
     * 
     * @param tableGroup the table group.
     * @param queryDef the query definition of the read part, or null.
     * @return the update part, or null if the data source has no query definition.
     */
    public static DataSourceUpdate.Immutable getInstance(final TableGroup.Immutable tableGroup,
            final QueryDef.ThreadSafe queryDef) {
        if (queryDef == null) {
            return null;
        }
        return new DataSourceUpdateImpl(tableGroup, queryDef);
    }
}
