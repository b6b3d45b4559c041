package com.tordanex.view.tablegroup.datasource;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 
 * Base class for crosstab and drawing data sources.
 * 
 */
abstract class DataSourceReadDataSourcesImpl extends DataSourceReadBaseImpl implements
        DataSourceReadDataSources.Immutable {

    /**
     * The vector of contained data sources.
     */
    private Vector dataSources;

    /**
     * @param dataSources dataSources
     */
    public void setDataSources(Vector dataSources) {
        this.dataSources = dataSources;
    }

    public Vector getDataSources() {
        return this.dataSources;
    }

    public ArrayList getKeyFields() {
        return ((DataSourceRead.Immutable) getDataSources().get(0)).getKeyFields();
    }

    @Override
    public String toString() {
        return super.toString() + "|" + getDataSources();
    }

}
