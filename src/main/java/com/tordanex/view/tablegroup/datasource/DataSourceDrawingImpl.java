/*
 * Drawing data source; it adds nothing to DataSourceBaseImpl's delegation.
 */
package com.tordanex.view.tablegroup.datasource;

class DataSourceDrawingImpl extends DataSourceBaseImpl {
}
