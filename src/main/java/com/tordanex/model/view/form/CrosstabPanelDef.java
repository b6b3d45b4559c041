/*
 * Panel definition that only replaces the inherited NONE type with CROSSTAB at construction.
 */
package com.tordanex.model.view.form;

/**
 * Crosstab panel definition.
 * 
 */
public class CrosstabPanelDef extends AbstractPanelDef {
    /**
     * Constructor.
     */
    public CrosstabPanelDef() {
        super();

        this.type = PanelType.CROSSTAB;
    }
}
