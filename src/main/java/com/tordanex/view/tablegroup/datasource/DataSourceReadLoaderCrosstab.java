/*
 * Supplies crosstab objects to the inherited data-source loading, which adds child data sources
 * and throws if fewer than two are found.
 */
package com.tordanex.view.tablegroup.datasource;

/**
 * Loads DataSourceReadCrosstab.
 * 
 */
public class DataSourceReadLoaderCrosstab extends DataSourceReadLoaderDataSources {
    /**
     * createObject.
     * @return a DataSourceReadCrosstabImpl
     */
    @Override
    public DataSourceReadBaseImpl createObject() {
        return new DataSourceReadCrosstabImpl();
    }
}
