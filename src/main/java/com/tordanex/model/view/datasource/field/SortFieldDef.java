package com.tordanex.model.view.datasource.field;

/**
 * Model object representing a data source sort field.
 */
public class SortFieldDef extends AbstractDataSourceFieldDef {
    /**
     * Indicates whether sort order is ascending.
     */
    private boolean ascending = true;

    /**
     * Constructs SortFieldDef.
     */
    public SortFieldDef() {
        super();
    }

    /**
     * Constructs SortFieldDef.
     * 
     * @param tableName field table name
     * @param fieldName field name
     * @param ascending indicates whether sort order is ascending
     */
    public SortFieldDef(final String tableName, final String fieldName, final boolean ascending) {
        super(tableName, fieldName);
        this.ascending = ascending;
    }

    @Override
    public Object clone() {
        final SortFieldDef s = (SortFieldDef) super.clone();

        s.afterClone();

        return s;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        super.afterPropertiesSet();
    }

    @Override
    public String toString() {
        return super.toString() + "|" + this.ascending;
    }

    public boolean isAscending() {
        return this.ascending;
    }

    public void setAscending(final boolean ascending) {
        this.ascending = ascending;
    }

}
