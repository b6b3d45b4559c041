/*
 * Defines a report panel that prints highlighted drawings from one required highlight data source,
 * with an optional label data source and an optional legend panel. Cloning gives the copy its own
 * clones of whichever of the three parts are set, then calls afterClone on the copy.
 * afterPropertiesSet requires the highlight source. registerChildren registers each part that is
 * set with this panel as parent.
 */
package com.tordanex.model.view.report.panel;

import com.tordanex.model.Parent;
import com.tordanex.model.view.datasource.AbstractDataSourceDef;

import org.springframework.util.Assert;

/**
 * Panel that prints highlighted drawings: the highlight data source, an optional label data source
 * and an optional legend panel.
 * 
 * 
 */
public class DrawingPanelDef extends AbstractReportPanelDef implements Parent {

    /**
     * Data source of the highlighted assets.
     */
    private AbstractDataSourceDef highlightDataSourceDef;

    /**
     * Data source of the asset labels, or null.
     */
    private AbstractDataSourceDef labelDataSourceDef;

    /**
     * Legend panel printed with each drawing, or null.
     */
    private AbstractReportPanelDef legendPanelDef;

    public DrawingPanelDef(final AbstractDataSourceDef highlightDataSourceDef) {
        this.highlightDataSourceDef = highlightDataSourceDef;
    }

    @Override
    public Object clone() {
        final DrawingPanelDef result = (DrawingPanelDef) super.clone();
        // The null checks leave an unset label source or legend unset in the copy rather than
        // cloning a null.
        if (this.highlightDataSourceDef != null) {
            result.highlightDataSourceDef =
                    (AbstractDataSourceDef) this.highlightDataSourceDef.clone();
        }
        if (this.labelDataSourceDef != null) {
            result.labelDataSourceDef = (AbstractDataSourceDef) this.labelDataSourceDef.clone();
        }
        if (this.legendPanelDef != null) {
            result.legendPanelDef = (AbstractReportPanelDef) this.legendPanelDef.clone();
        }
        // Runs only after all three parts have been replaced, so it sees the copy's own children
        // and not the original's.
        result.afterClone();
        return result;
    }

    public AbstractDataSourceDef getHighlightDataSourceDef() {
        return this.highlightDataSourceDef;
    }

    public void setHighlightDataSourceDef(final AbstractDataSourceDef highlightDataSourceDef) {
        this.highlightDataSourceDef = highlightDataSourceDef;
    }

    public AbstractDataSourceDef getLabelDataSourceDef() {
        return this.labelDataSourceDef;
    }

    public void setLabelDataSourceDef(final AbstractDataSourceDef labelDataSourceDef) {
        this.labelDataSourceDef = labelDataSourceDef;
    }

    public AbstractReportPanelDef getLegendPanelDef() {
        return this.legendPanelDef;
    }

    public void setLegendPanelDef(final AbstractReportPanelDef legendPanelDef) {
        this.legendPanelDef = legendPanelDef;
    }

    @Override
    public String toString() {
        // Unset label source or legend parts print as "null" between the separators.
        return super.toString() + "|" + this.highlightDataSourceDef + "|" + this.labelDataSourceDef
                + "|" + this.legendPanelDef;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Only the highlight source is checked here; the label source and legend panel may stay
        // null.
        Assert.notNull(this.highlightDataSourceDef);
        super.afterPropertiesSet();
    }

    @Override
    public void registerChildren() {
        super.registerChildren();
        // No null check, unlike the two parts below: this relies on the highlight source being
        // set, as afterPropertiesSet asserts, or it throws a NullPointerException.
        this.highlightDataSourceDef.registerWithParent(this);
        if (this.labelDataSourceDef != null) {
            this.labelDataSourceDef.registerWithParent(this);
        }
        if (this.legendPanelDef != null) {
            this.legendPanelDef.registerWithParent(this);
        }
    }
}
