package com.tordanex.schema;

import com.tordanex.utility.ListWrapper;

public interface PrimaryKey {
    
    public interface Immutable {
        
        /**
         * Is auto-increment type.
         *
         * @return the autoNumberKey.
         */
        public boolean isAutoNumber();
        
        /** Key fields count. */
        public int getCount();

        /** Fields. */
        public ListWrapper.Immutable<TordanexFieldDefBase.Immutable> getFields();
        
        /**
         * Examine if this primary key has a field with the specified fieldName.
         *
         * @param fieldName name of field to search.
         * @param exceptLast true to skip the last field in the list.
         * @return whether the table def has a field with the specified name and if the field is the
         *         last field of the primary key.
         */
        public boolean containsField(String fieldName, boolean exceptLast);
        
        /**
         * Getter for lastField.
         *
         * @return the lastField.
         */
        public TordanexFieldDefBase.Immutable getLastField();
        
    }
}
