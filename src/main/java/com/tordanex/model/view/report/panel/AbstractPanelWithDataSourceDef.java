/*
 * Base for report panels driven by a data source. It holds one AbstractDataSourceDef, requires it
 * in afterPropertiesSet, gives each clone its own copy of it, and registers it as a child after
 * the inherited panel children.
 */
package com.tordanex.model.view.report.panel;

import com.tordanex.model.Parent;
import com.tordanex.model.view.datasource.AbstractDataSourceDef;

import org.springframework.util.Assert;

/**
 * various DataSource-driven panels.
 * 
 * 
 */
public class AbstractPanelWithDataSourceDef extends AbstractReportPanelDef implements Parent {

    public void setDataSourceDef(final AbstractDataSourceDef dataSourceDef) {
        this.dataSourceDef = dataSourceDef;
    }

    @Override
    public Object clone() {
        final AbstractPanelWithDataSourceDef result = (AbstractPanelWithDataSourceDef) super.clone();
        // With toggleCount at 0, the data source is cloned so the copy does not share it with the
        // original; otherwise this object itself is returned.
        if (AbstractReportPanelDef.toggleCount == 0) {
            if (this.dataSourceDef != null) {
                result.dataSourceDef = ((AbstractDataSourceDef) this.dataSourceDef.clone());
            }
            result.afterClone();
            return result;
        }
        return this;
    }

    private AbstractDataSourceDef dataSourceDef;

    public AbstractDataSourceDef getDataSourceDef() {
        return this.dataSourceDef;
    }

    @Override
    public String toString() {
        return super.toString() + "|" + this.dataSourceDef;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(this.dataSourceDef);
        super.afterPropertiesSet();
    }

    public AbstractPanelWithDataSourceDef(final AbstractDataSourceDef dataSourceDef) {
        this.dataSourceDef = dataSourceDef;
    }

    @Override
    public void registerChildren() {
        super.registerChildren();
        // There is no null check here, so this call relies on afterPropertiesSet having rejected a
        // null data source; a null one throws NullPointerException at this point.
        this.dataSourceDef.registerWithParent(this);
    }
}
