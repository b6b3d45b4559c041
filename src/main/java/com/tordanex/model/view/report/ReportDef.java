package com.tordanex.model.view.report;

import com.tordanex.model.view.AbstractViewDef;
import com.tordanex.model.view.report.panel.AbstractReportPanelDef;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.Assert;

/**
 * Defines the report view model (or definition): the report properties and the panel definitions of the report.
 */
public class ReportDef extends AbstractViewDef {
    
    /**
     * List of AbstractReportPanelDef objects. The list assumes that elements are added in the correct order.
     */
    private List<AbstractReportPanelDef> panelDefs = new ArrayList<AbstractReportPanelDef>();
    
    /**
     * Report properties.
     */
    private ReportPropertiesDef reportPropertiesDef;
    
    /**
     * file path for this report view.
     */
    private String viewFilePath;
    
    /**
     *
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return super.toString() + "|" + getName() + "|" + getSchemaPath() + "|" + this.reportPropertiesDef
                + "|" + this.panelDefs;
    }
    
    /**
     *
     * {@inheritDoc}
     *
     * Asserts that the required properties are present.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        Assert.notNull(this.panelDefs);
        Assert.notNull(this.reportPropertiesDef);
        
        super.afterPropertiesSet();
    }
    
    /**
     * Invokes <code>super.registerChildren()</code>and main report children <code>registerWithParent()</code> method.
     */
    @Override
    public void registerChildren() {
        super.registerChildren();
        
        this.reportPropertiesDef.registerWithParent(this);
        for (final AbstractReportPanelDef panelDef : this.panelDefs) {
            panelDef.registerWithParent(this);
        }
    }
    
    /**
     *
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        final ReportDef reportDef = (ReportDef) super.clone();
        if (this.panelDefs != null) {
            reportDef.panelDefs = new ArrayList<AbstractReportPanelDef>();
            for (final AbstractReportPanelDef panelDef : this.panelDefs) {
                if (panelDef != null) {
                    final AbstractReportPanelDef panelDefClone = (AbstractReportPanelDef) panelDef.clone();
                    reportDef.panelDefs.add(panelDefClone);
                }
            }
        }
        if (this.reportPropertiesDef != null) {
            reportDef.reportPropertiesDef = (ReportPropertiesDef) this.reportPropertiesDef.clone();
        }
        
        reportDef.afterClone();
        return reportDef;
    }
    
    /** @return reportPropertiesDef */
    public ReportPropertiesDef getReportPropertiesDef() {
        return this.reportPropertiesDef;
    }
    
    /** @param reportPropertiesDef */
    public void setReportPropertiesDef(final ReportPropertiesDef reportPropertiesDef) {
        this.reportPropertiesDef = reportPropertiesDef;
    }
    
    /** @return panelDefs */
    public List<AbstractReportPanelDef> getPanelDefs() {
        return this.panelDefs;
    }
    
    /** @param viewFilePath */
    public void setViewFilePath(final String viewFilePath) {
        this.viewFilePath = viewFilePath;
    }
    
    /** @return viewFilePath */
    public String getViewFilePath() {
        return viewFilePath;
    }

}
