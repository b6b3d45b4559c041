package com.tordanex.schema;

import com.tordanex.config.ContextCacheable;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.ListWrapper;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 *
 *
 * Definition of a database table: its field definitions, primary key and foreign keys.
 *
 */
public interface TableDef {
    /**
     *
     *
     */
    public interface ThreadSafe extends Immutable, Mutable.Synchronized {
    }
    
    /**
     *
     *
     * Modifiable table definition.
     */
    public interface Mutable extends Immutable {
        /**
         *
         * @param fieldDef <TordanexFieldDefBase.Immutable>
         * @throws ExceptionBase
         */
        void addFieldDef(TordanexFieldDefBase.Immutable fieldDef) throws ExceptionBase;
        /**
         *
         * @param isView boolean
         */
        void setIsSQLView(boolean isView);
        /**
         *
         * @param isAutoNumber boolean
         */
        void setIsAutoNumber(boolean isAutoNumber);
        /**
         *
         * @param primaryKey <PrimaryKey.Immutable>
         */
        void setPrimaryKey(PrimaryKey.Immutable primaryKey);
        /**
         *
         * @param string name used in SQL.
         */
        void setNameForSql(String string);
        /**
         *
         *
         */
        public interface Synchronized {
            /**
             *
             *
             * @return <ListWrapper.Immutable>
             * @exception ExceptionBase
             */
            ListWrapper.Immutable<ForeignKey.Immutable> getForeignKeys() throws ExceptionBase;
        }
    }
    
    /**
     *
     *
     */
    public interface Immutable extends ContextCacheable.Immutable {
        /**
         *
         *
         * @param table <TableDef.ThreadSafe>
         * @return <List<String>>
         * @exception ExceptionBase
         */
        List<String> relate(ThreadSafe table) throws ExceptionBase;
        /**
         *
         * @param type <TordanexFieldType>
         * @return <TordanexFieldDefBase.Immutable>
         * @exception ExceptionBase
         */
        TordanexFieldDefBase.Immutable findTordanexTypeField(TordanexFieldType type) throws ExceptionBase;
        /**
         * 
         * @return<TordanexFieldDefBase.Immutable>
         * @exception ExceptionBase
         */
        TordanexFieldDefBase.Immutable getDescriptionOrStandardField() throws ExceptionBase; 
        /**
         *
         *
         * @return <TordanexFieldDefBase.Immutable>
         */
        TordanexFieldDefBase.Immutable getHierarchialTraceField() throws ExceptionBase;
        /**
         * @return <TordanexFieldDefBase.Immutable>
         */
        TordanexFieldDefBase.Immutable getCurrencyField() throws ExceptionBase;
        /**
         *
         *
         * @return Map Name: TableDefFields
         */
        Map<String, 
                TordanexFieldDefBase.Immutable> getFields();
        /**
         *
         *
         * @return list of the field definitions
         */
        ListWrapper.Immutable<TordanexFieldDefBase.Immutable> getFieldsList();
        /**
         *
         * @return <ListWrapper.Immutable<String>>
         */
        ListWrapper.Immutable<String> getFieldNames();
        /**
         *
         *
         * @param alias
         *            of field name
         * @return name of primary key column .
         */
        String findPrimaryColumn(String alias);
        /**
         *
         *
         * @return <PrimaryKey.Immutable>
         */
        PrimaryKey.Immutable getPrimaryKey();
        /**
         *
         *
         * @param name <String>
         * @return Throws an exception if not found.:
         *         <TordanexFieldDefBase.Immutable>
         * @exception ExceptionBase if the field def cannot be found.
         */
        TordanexFieldDefBase.Immutable getFieldDef(String name) throws ExceptionBase;
        /**
         * @param name a String.
         * @return TordanexFieldDefBase.Immutable
         */
        TordanexFieldDefBase.Immutable findFieldDef(String name);
        /**
         *
         * @return boolean
         */
        boolean getIsAutoNumber();
        /**
         *
         * @return boolean
         */
        boolean getIsSQLView();
        /**
         *
         * @param locale <Locale>
         * @return String
         */
        String getHeading(Locale locale);
        /**
         *
         * @return <String>
         */
        String getNameForSql();
        /**
         *
         *
         * @param foreignField like 'asgn_to'
         * @return <ForeignKey.Immutable> null if not found.
         * @exception ExceptionBase if the ForeignKeys cannot be loaded.
         */
        ForeignKey.Immutable findForeignKey(String foreignField) throws ExceptionBase;
        /**
         *
         *
         * @param referenceTable like 'em'
         * @return <ForeignKey.Immutable> null if not found.
         * @exception ExceptionBase if the ForeignKeys cannot be loaded.
         */
        ForeignKey.Immutable findForeignKeyByReferenceTable(String referenceTable) throws ExceptionBase;
    }
}
