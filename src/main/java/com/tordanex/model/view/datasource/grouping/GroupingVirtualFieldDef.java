package com.tordanex.model.view.datasource.grouping;

import com.tordanex.model.view.datasource.field.AbstractVirtualFieldDef;

/**
 * Model object for a grouping data source virtual field.
 */
public class GroupingVirtualFieldDef extends AbstractVirtualFieldDef {

    /**
     * Constructor.
     */
    public GroupingVirtualFieldDef() {
        super();
    }

    /**
     * Constructor.
     * 
     * @param fullName field full name
     * @param label field label
     */
    public GroupingVirtualFieldDef(final String fullName, final String label) {
        super(fullName, label);
    }

}
