package com.tordanex.model.view.datasource.grouping;

import com.tordanex.model.view.datasource.field.ReferenceFieldDef;

/**
 * Model object representing grouping reference field.
 */
public class GroupingReferenceFieldDef extends ReferenceFieldDef {
    /**
     * Constructor.
     */
    public GroupingReferenceFieldDef() {
        super();
    }

    /**
     * Constructor.
     * 
     * @param fullName field full name
     */
    public GroupingReferenceFieldDef(final String fullName) {
        super(fullName);
    }

    /**
     * Constructor.
     * 
     * @param tableName table name
     * @param fieldName field name
     */
    public GroupingReferenceFieldDef(final String tableName, final String fieldName) {
        super(tableName, fieldName);
    }

}
