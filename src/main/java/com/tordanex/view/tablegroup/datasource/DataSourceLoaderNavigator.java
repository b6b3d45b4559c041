/*
 * Navigator-type loader; createObject yields a DataSourceNavigatorImpl for the inherited loading
 * steps.
 */
package com.tordanex.view.tablegroup.datasource;

public class DataSourceLoaderNavigator extends DataSourceLoaderBase {
    @Override
    public DataSourceBaseImpl createObject() {
        return new DataSourceNavigatorImpl();
    }
}
