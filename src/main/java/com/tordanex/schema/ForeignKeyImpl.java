package com.tordanex.schema;

import com.tordanex.utility.ListWrapper;

import java.util.Iterator;

public class ForeignKeyImpl implements ForeignKey.Immutable {
    
    /** Getter for name. */
    public String getName() {
        return this.name;
    }
    
    /*
     * Constructor.
     */
    public ForeignKeyImpl(final String name1, final String foreignTable1,
            final String referenceTable1, final ListWrapper.Immutable<String> foreignFields1,
            final ListWrapper.Immutable<String> primaryColumns1) {
        super();
        this.name = name1;
        this.foreignTable = foreignTable1;
        this.referenceTable = referenceTable1;
        this.foreignFields = foreignFields1;
        this.primaryColumns = primaryColumns1;
    }
    
    /** Reference table. */
    @Override
    public String getReferenceTable() {
        return this.referenceTable;
    }
    
    /**
     * Get primary columns.
     *
     * @return List<String>
     */
    @Override
    public ListWrapper.Immutable<String> getPrimaryColumns() {
        return this.primaryColumns;
    }
    
    /**
     * Translate to primary field name from a name of the foreign field, given the foreign key.
     *
     * @param fieldName Name of the foreign field.
     * @return Name of the primary field that corresponds to the specified foreign key field.
     */
    @Override
    public String findPrimaryColumn(final String fieldName) {
        String result = null;
        final Iterator<String> iterator = this.primaryColumns.iterator();
        for (final String field : getForeignFields()) {
            final String primaryColumn = iterator.next();
            if (fieldName.equals(field)) {
                result = primaryColumn;
                break;
            }
        }
        return result;
    }
    
    /**
     * Getter for lastField.
     *
     * @return the lastField.
     */
    @Override
    public String getLastField() {
        return this.foreignFields.get(this.foreignFields.size() - 1);
    }
    
    /**
     * Getter for lastPrimaryColumn.
     *
     * @return the lastPrimaryColumn.
     */
    @Override
    public String getLastPrimaryColumn() {
        return this.primaryColumns.get(this.primaryColumns.size() - 1);
    }
    
    /** {@inheritDoc} */
    @Override
    public String toString() {
        String result = super.toString();
        final String cookedDelimiter = "|";
        
        result += cookedDelimiter + this.name;
        
        result += cookedDelimiter + this.foreignFields;
        
        result += cookedDelimiter + this.foreignTable;
        
        result += cookedDelimiter + this.primaryColumns;
        
        result += cookedDelimiter + this.referenceTable;
        
        return result;
    }
    
    /** Getter for foreignTable. */
    @Override
    public String getForeignTable() {
        return this.foreignTable;
    }
    
    /** Get foreign fields. */
    @Override
    public ListWrapper.Immutable<String> getForeignFields() {
        return this.foreignFields;
    }
    
    private final String name;
    
    private final String foreignTable;
    
    private final String referenceTable;
    
    private final ListWrapper.Immutable<String> foreignFields;
    
    private final ListWrapper.Immutable<String> primaryColumns;
    
}
