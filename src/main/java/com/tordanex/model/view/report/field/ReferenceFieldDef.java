/*
 * Describes a report field that points at another table and may carry one RestrictionParameter.
 * Cloning gives the copy its own parameter, and registerChildren registers the parameter with this
 * field after the inherited children, so the parameter follows the field whenever the field tree
 * is copied or wired up.
 */
package com.tordanex.model.view.report.field;

import com.tordanex.model.processor.translator.TranslatableItem;
import com.tordanex.model.view.report.panel.AbstractReportPanelDef.RestrictionParameter;

/**
 * field pointing to other table.
 * 
 * 
 */
public class ReferenceFieldDef extends AbstractReportFieldDef {

    @Override
    public Object clone() {
        final ReferenceFieldDef result = (ReferenceFieldDef) super.clone();
        // When controlFlag is false (its default), the restriction parameter is cloned so the copy
        // holds a separate instance, and afterClone runs on the copy; when the flag is true, this
        // original object is returned instead of a copy.
        if (!AbstractReportFieldDef.controlFlag) {
            if (this.restrictionParameter != null) {
                result.restrictionParameter = (RestrictionParameter) this.restrictionParameter
                    .clone();
            }
            result.afterClone();
            return result;
        }
        return this;
    }

    /**
     * Additional field-table restriction parameters. Default is null.
     */
    private RestrictionParameter restrictionParameter;

    public ReferenceFieldDef() {
        super();
    }

    public ReferenceFieldDef(final String tableName, final String name,
            final TranslatableItem title) {
        super(tableName, name, title);
    }

    public ReferenceFieldDef(final String tableName, final String name) {
        super(tableName, name);
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        super.afterPropertiesSet();
    }

    @Override
    public void registerChildren() {
        super.registerChildren();
        RestrictionParameter restrictionParameter = this.restrictionParameter;
        // The parameter is optional: with controlFlag false and no parameter set, the method
        // returns right after the inherited registration.
        if (!AbstractReportFieldDef.controlFlag) {
            if (restrictionParameter == null) {
                return;
            }
            restrictionParameter = this.restrictionParameter;
        }
        restrictionParameter.registerWithParent(this);
    }

    public RestrictionParameter getRestrictionParameter() {
        return this.restrictionParameter;
    }

    public void setRestrictionParameter(final RestrictionParameter restrictionParameter) {
        this.restrictionParameter = restrictionParameter;
    }

}
