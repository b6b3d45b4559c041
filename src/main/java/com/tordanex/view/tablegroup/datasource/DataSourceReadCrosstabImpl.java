package com.tordanex.view.tablegroup.datasource;

/**
 * 
 * Implementation for reading crosstab data sources.
 */
class DataSourceReadCrosstabImpl extends DataSourceReadDataSourcesImpl {
}
