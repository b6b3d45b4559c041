/*
 * Drawing-type loader; createObject yields a DataSourceDrawingImpl for the inherited loading
 * steps.
 */
package com.tordanex.view.tablegroup.datasource;

public class DataSourceLoaderDrawing extends DataSourceLoaderBase {
    @Override
    public DataSourceBaseImpl createObject() {
        return new DataSourceDrawingImpl();
    }
}
