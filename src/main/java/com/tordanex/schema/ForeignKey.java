package com.tordanex.schema;

import com.tordanex.utility.ListWrapper;

public interface ForeignKey {
    
    public interface Immutable {

        /** Reference table. */
        public String getReferenceTable();
        
        /**
         * Get primary columns.
         *
         * @return List<String>
         */
        public ListWrapper.Immutable<String> getPrimaryColumns();
        
        /**
         * Translate to primary field name from a name of the foreign field, given the foreign key.
         *
         * @param fieldName Name of the foreign field.
         * @return Name of the primary field that corresponds to the specified foreign key field.
         */
        public String findPrimaryColumn(String fieldName);
        
        /**
         * Getter for lastField.
         *
         * @return the lastField.
         */
        public String getLastField();
        
        /**
         * Getter for lastPrimaryColumn.
         *
         * @return the lastPrimaryColumn.
         */
        public String getLastPrimaryColumn();
        
        /** Getter for foreignTable. */
        public String getForeignTable();

        /** Get foreign fields. */
        public ListWrapper.Immutable<String> getForeignFields();
        
        /** Getter for name. */
        public String getName();
    }
}
