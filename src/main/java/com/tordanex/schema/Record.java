package com.tordanex.schema;

import com.tordanex.datasource.data.DataRecord;
import com.tordanex.db.ViewField;
import com.tordanex.view.tablegroup.Visitor;

import java.util.Iterator;
import java.util.List;

public interface Record {
    
    public void addValue(final String key, final Object valueToAdd);
    
    public Field.Immutable addValue(FieldDefBase.Immutable fieldDef,
            final Object valueToAdd);
    
    public void setFields(final List<Field.Immutable> valuesAdded);
    
    public interface Immutable {
        /**
         * @return the child records.
         */
        public Iterator getChildren();
            
        /*
         * Find the field value by field name.
         *
         * @param fieldName field name.
         *
         * @return the value of field.
         */
        public Object findFieldValue(String fieldName);
        
        /**
         * Find the field by field name.
         *
         * @param fieldName field name.
         *
         * @return the field.
         */
        public Field.Immutable findField(String fieldName);
        
        /**
         * @return fieldsAdded
         */
        
        public List<Field.Immutable> getFields();
        
        /**
         * @return primary key values
         */
        
        public List<ViewField.Immutable> getKeyFields();
        
        public String toString();
        
        /**
         * Accept the visitor to process each node.
         *
         * @param visitor the visitor
         * @return true if the visitor accept the node
         */
        public boolean accept(Visitor visitor);
        
        /**
         * Convert to DataRecord.
         *
         * @return DataRecord object.
         */
        public DataRecord covertToDataRecord();
    }
}
