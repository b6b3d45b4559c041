/*
 * Data-source panel laid out in a configurable number of columns, one by default. Its only extra
 * state is the column count, which toString appends after the inherited text, e.g. "...|3" for
 * three columns. afterPropertiesSet does not check the count, so zero or negative values pass.
 */
package com.tordanex.model.view.report.panel;

import com.tordanex.model.view.datasource.AbstractDataSourceDef;

/**
 * Panel laid out in columns.
 * 
 * 
 */
public class ColumnPanelDef extends AbstractPanelWithDataSourceDef {

    @Override
    public Object clone() {
        final ColumnPanelDef result = (ColumnPanelDef) super.clone();
        result.afterClone();
        return result;
    }

    public ColumnPanelDef(final AbstractDataSourceDef dataSourceDef) {
        super(dataSourceDef);
    }

    public int getColumns() {
        return this.columns;
    }

    public void setColumns(final int columns) {
        this.columns = columns;
    }

    private int columns = 1;

    @Override
    public String toString() {
        final String result = super.toString() + "|" + this.columns;
        return result;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        super.afterPropertiesSet();
    }

}
