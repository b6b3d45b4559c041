package com.tordanex.schema;

import com.tordanex.db.ViewField;

import java.util.Iterator;
import java.util.List;

/**
 *
 *
 * Set of records with their field definitions and key fields.
 *
 */
public interface Recordset {
    public interface Immutable {
        /**
         *
         *
         * @return iterator of <Record.Immutable>
         */
        Iterator getChildren();
        /**
         *
         *
         * @return <List<Record.Immutable>>
         */
        List<Record.Immutable> getRecords();
        /**
         *
         * @return string
         */
        String toString();
        
        List<TordanexFieldDefBase.Immutable> getFields();
        
        List<ViewField.Immutable> getKeyFields();
    }
    /**
     *
     * @param records List<Record.Immutable>
     */
    void setRecords(List<Record.Immutable> records);
    
    void setFields(List<TordanexFieldDefBase.Immutable> fields);
}
