/*
 * Supplies drawing objects to the same inherited loading, which needs two or more child data
 * sources.
 */
package com.tordanex.view.tablegroup.datasource;

/**
 * Loads DataSourceReadDrawing.
 * 
 */
public class DataSourceReadLoaderDrawing extends DataSourceReadLoaderDataSources {
    /**
     * createObject.
     * @return a DataSourceReadDrawingImpl
     */
    @Override
    public DataSourceReadBaseImpl createObject() {
        // The inherited load casts the object it receives to DataSourceReadDataSourcesImpl, so
        // this type must pass that cast.
        return new DataSourceReadDrawingImpl();
    }
}
