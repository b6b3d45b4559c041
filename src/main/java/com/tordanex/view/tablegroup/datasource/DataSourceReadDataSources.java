package com.tordanex.view.tablegroup.datasource;

import java.util.Vector;

/**
 * 
 * Immutable data source read interface used by crosstab and drawing data sources.
 * 
 */
public interface DataSourceReadDataSources {
    
    /**
     * 
     * Read interface.
     */
    public interface Immutable extends DataSourceReadBase.Immutable {

        Vector getDataSources();

    }
}
