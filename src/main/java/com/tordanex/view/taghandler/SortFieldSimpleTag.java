package com.tordanex.view.taghandler;

import com.tordanex.datasource.DataSourceImpl;
import com.tordanex.datasource.ObjectDataSourceImpl;
import com.tordanex.utility.ExceptionBase;

/**
 * Tag handler for a sort field: in a panel it is part of the panel's sort order, in a data source
 * it sorts the records of the data source.
 */
public class SortFieldSimpleTag extends SimpleTagBase {

    private String table = "";

    private String name = "";

    private boolean ascending = true;

    /**
     * Constructor.
     */
    public SortFieldSimpleTag() {
        super();
    }

    /**
     * @return the table name
     */
    public String getTable() {
        return this.table;
    }

    /**
     * @param table the table name
     */
    public void setTable(final String table) {
        this.table = table;
    }

    /**
     * @return the field name
     */
    public String getName() {
        return this.name;
    }

    /**
     * @param name the field name
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * @return true for ascending order
     */
    public boolean isAscending() {
        return this.ascending;
    }

    /**
     * @param ascending true for ascending order
     */
    public void setAscending(final boolean ascending) {
        this.ascending = ascending;
    }

    /**
     * @return the fully qualified field name
     */
    public String getFullName() {
        return this.table + ObjectDataSourceImpl.DOT + this.name;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void doTag() throws ExceptionBase {
        try {
            final PanelSimpleTag panel =
                    (PanelSimpleTag) findAncestorWithClass(this, PanelSimpleTag.class);
            if (panel != null) {
                panel.addSortOrderField(this);
            } else {
                final DataSourceSimpleTag dataSourceTag =
                        (DataSourceSimpleTag) findAncestorWithClass(this, DataSourceSimpleTag.class);
                if (dataSourceTag != null) {
                    final String order =
                            new DataSourceImpl.SortField(this.table, this.name, this.ascending).order;
                    dataSourceTag.getDataSource(getJspContext()).addSort(this.table, this.name,
                        order);
                }
            }
        } catch (final Throwable t) {
            handleException(t);
        }
    }
}
