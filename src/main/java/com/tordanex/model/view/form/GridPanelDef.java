/*
 * Panel definition whose constructor replaces the inherited NONE type with GRID.
 */
package com.tordanex.model.view.form;

/**
 * Grid panel definition.
 */
public class GridPanelDef extends AbstractPanelDef {
    /**
     * Constructor.
     */
    public GridPanelDef() {
        super();

        this.type = PanelType.GRID;
    }
}
