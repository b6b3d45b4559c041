package com.tordanex.model.view.form;

/**
 * Types of the panels of a form view definition.
 */
public enum PanelType {
    /** A panel without a type of its own. */
    NONE,
    /** A form panel: one record. */
    FORM,
    /** A grid panel: a list of records. */
    GRID,
    /** A crosstab panel: grouped records. */
    CROSSTAB
}
