/*
 * Crosstab-type loader; createObject yields a DataSourceCrosstabImpl for the inherited loading
 * steps.
 */
package com.tordanex.view.tablegroup.datasource;

public class DataSourceLoaderCrosstab extends DataSourceLoaderBase {
    @Override
    public DataSourceBaseImpl createObject() {
        return new DataSourceCrosstabImpl();
    }
}
