package com.tordanex.view.tablegroup.datasource;

/**
 * 
 * Interface for drawing child data sources.
 * 
 */
public interface DataSourceReadDrawingChild {
    
    /**
     * Immutable interface for drawing child data sources.
     */
    public interface Immutable extends DataSourceRead.Immutable {
        boolean isLayersOn();

        String getLayerNameFormat();
    }
}
