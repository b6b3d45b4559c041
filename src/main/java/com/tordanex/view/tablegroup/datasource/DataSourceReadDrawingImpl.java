package com.tordanex.view.tablegroup.datasource;

/**
 * 
 * Standard implementation for drawing data sources.
 * 
 */
class DataSourceReadDrawingImpl extends DataSourceReadDataSourcesImpl {

}
