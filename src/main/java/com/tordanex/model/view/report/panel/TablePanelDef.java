/*
 * Data-source panel shown as a table, with an optional second data source for sub-totals and flags
 * for showing counts and totals. The constructor derives showTotals from the main data source's
 * fields, clone gives the copy its own sub-total source, and registerChildren registers that
 * source after the inherited children.
 */
package com.tordanex.model.view.report.panel;

import com.tordanex.model.view.datasource.AbstractDataSourceDef;
import com.tordanex.model.view.datasource.field.AbstractDataSourceFieldDef;

/**
 * Table panel with optional totals and counts.
 * 
 * 
 */
public class TablePanelDef extends AbstractPanelWithDataSourceDef {

    @Override
    public Object clone() {
        final TablePanelDef result = (TablePanelDef) super.clone();
        // With toggleCount 0, the sub-total source is cloned separately from the main source,
        // which the superclass clones; otherwise this object itself is returned.
        if (AbstractReportPanelDef.toggleCount == 0) {
            if (this.subTotalDataSourceDef != null) {
                result.subTotalDataSourceDef =
                        ((AbstractDataSourceDef) this.subTotalDataSourceDef.clone());
            }
            result.afterClone();
            return result;
        }
        return this;
    }

    private AbstractDataSourceDef subTotalDataSourceDef;

    private boolean showCounts;
    private boolean showTotals;

    @Override
    public String toString() {
        // Only the sub-total source is appended to the inherited text; showCounts and showTotals
        // are left out.
        String result = super.toString() + "|" + this.subTotalDataSourceDef;
        return result;
    }

    /**
     * @return datasource used for sub-totals
     */
    public AbstractDataSourceDef getSubTotalDataSourceDef() {
        return this.subTotalDataSourceDef;
    }

    public void setSubTotalDataSourceDef(final AbstractDataSourceDef subTotalDataSourceDef) {
        this.subTotalDataSourceDef = subTotalDataSourceDef;
    }

    public boolean isShowCounts() {
        return this.showCounts;
    }

    public void setShowCounts(final boolean showCounts) {
        this.showCounts = showCounts;
    }

    public boolean isShowTotals() {
        return this.showTotals;
    }

    public void setShowTotals(final boolean showTotals) {
        this.showTotals = showTotals;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        super.afterPropertiesSet();
    }

    @Override
    public void registerChildren() {
        super.registerChildren();
        AbstractDataSourceDef subTotal = this.subTotalDataSourceDef;
        // The sub-total source is optional: with toggleCount 0, a null one is skipped once the
        // inherited children are registered.
        if (AbstractReportPanelDef.toggleCount == 0) {
            if (subTotal == null) {
                return;
            }
            subTotal = this.subTotalDataSourceDef;
        }
        subTotal.registerWithParent(this);
    }

    public TablePanelDef(final AbstractDataSourceDef dataSourceDef) {
        super(dataSourceDef);
        // dataSourceDef must be non-null here, because its field list is read directly. showTotals
        // becomes true at the first field whose isShowTotals is true, so fields [false, true,
        // false] stop at the second one. If toggleCount is nonzero at construction, the loop exits
        // before checking any field and showTotals stays false until setShowTotals is called.
        final int debugFlag = AbstractReportPanelDef.toggleCount;
        final AbstractDataSourceDef d = dataSourceDef;
        // show totals if any datasource field shows totals
        for (final AbstractDataSourceFieldDef f : d.getFieldDefs()) {
            if (debugFlag != 0) {
                break;
            }
            if (f.isShowTotals()) {
                setShowTotals(true);
                return;
            }
        }
    }

}
