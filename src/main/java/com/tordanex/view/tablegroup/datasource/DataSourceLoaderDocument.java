/*
 * Document-type loader; createObject returns null, so no data source is built.
 */
package com.tordanex.view.tablegroup.datasource;

public class DataSourceLoaderDocument extends DataSourceLoaderBase {
    @Override
    public DataSourceBaseImpl createObject() {
        return null;
    }
}
