package com.tordanex.model.view.datasource.field;

/**
 * Model object for a data source field reference.
 * 
 * Examples of a data source field reference are: rm.bl_id, rm.site_id, and so forth.
 */
public class ReferenceFieldDef extends AbstractDataSourceFieldDef {
    @Override
    public Object clone() {
        final ReferenceFieldDef r = (ReferenceFieldDef) super.clone();
        r.afterClone();
        return r;
    }

    /**
     * Constructor.
     */
    public ReferenceFieldDef() {
        super();
    }

    /**
     * Constructor.
     * 
     * @param fullName field full name
     */
    public ReferenceFieldDef(final String fullName) {
        super(fullName);
    }

    /**
     * Constructor.
     * 
     * @param tableName table name
     * @param fieldName field name
     */
    public ReferenceFieldDef(final String tableName, final String fieldName) {
        super(tableName, fieldName);
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        super.afterPropertiesSet();
    }
}
