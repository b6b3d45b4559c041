package com.tordanex.model.view.report.field;

import com.tordanex.model.processor.translator.TranslatableItem;
import com.tordanex.model.view.AbstractPanelFieldDef;

/**
 * 
 * Definition of field in report panel. Extends AbstractPanelFieldDef.
 * 
 */
public class AbstractReportFieldDef extends AbstractPanelFieldDef {

    @Override
    public Object clone() {
        final AbstractReportFieldDef result = (AbstractReportFieldDef) super.clone();
        result.afterClone();
        return result;
    }

    public AbstractReportFieldDef() {
        super();
    }

    public AbstractReportFieldDef(final String tableName, final String name,
            final TranslatableItem title) {
        super(tableName, name, title);
    }

    public AbstractReportFieldDef(final String tableName, final String name) {
        super(tableName, name, null);
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        super.afterPropertiesSet();
    }

    /** Shared control-flow flag checked by the report field classes; false by default. */
    public static boolean controlFlag;

}
