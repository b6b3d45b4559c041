/*
 * Panel definition whose constructor replaces the inherited NONE type with FORM.
 */
package com.tordanex.model.view.form;

/**
 * Form panel definition.
 */
public class FormPanelDef extends AbstractPanelDef {
    /**
     * Constructor.
     */
    public FormPanelDef() {
        super();

        this.type = PanelType.FORM;
    }
}
