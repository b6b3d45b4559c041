package com.tordanex.model.view.datasource.grouping;

/**
 * A formula field used as a grouping field of a grouping data source.
 * 
 */
public class GroupingFormulaFieldDef extends CalculatedFormulaFieldDef {

    /**
     * Constructs GroupingFormulaFieldDef.
     */
    public GroupingFormulaFieldDef() {
        super();
    }
}
