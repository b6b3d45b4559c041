/*
 * Declares the record persistence contract, split into views by capability. Immutable adds
 * query-definition access, field lookup, record changes, raw SQL execution and statement builders
 * on top of the database and locale getters of RecordPersistenceBase. Mutable joins those with the
 * base setters. ThreadSafe combines Immutable with the empty Synchronized marker, so a caller
 * holding it sees no setters.
 */
package com.tordanex.db;

import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.schema.Record;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FastStringBuffer;

import java.util.Map;
import java.util.Vector;

import org.dom4j.Element;

public interface RecordPersistence {
    public interface Immutable extends RecordPersistenceBase.Immutable {

        QueryDef.ThreadSafe getQueryDef();

        TordanexFieldDefBase.Immutable findFieldDef(String fieldName) throws ExceptionBase;

        public void save(Map valueMap) throws ExceptionBase;

        public void addOrUpdate(Map valueMap) throws ExceptionBase;

        /**
         * Overload that receives an already retrieved record besides the value map, unlike the
         * map-only update below.
         */
        public void update(Record.Immutable retrievedRecord, Map valueMap) throws ExceptionBase;

        public void update(Map valueMap) throws ExceptionBase;

        public void executeSql(String sqlText, Map namedParameters, boolean commitTransaction) throws ExceptionBase;

        /**
         * Same as the overload above, plus a database name argument; the Vector overloads below
         * pair up the same way.
         */
        public void executeSql(String sqlText, Map namedParameters, boolean commitTransaction, String databaseName)
                throws ExceptionBase;

        public void executeSql(Vector sqlList, Map namedParameters, boolean commitTransaction) throws ExceptionBase;

        public void executeSql(Vector sqlList, Map namedParameters, boolean commitTransaction, String databaseName)
                throws ExceptionBase;

        public void delete(Map valueMap) throws ExceptionBase;

        public void add(Map valueMap) throws ExceptionBase;

        /**
         * Besides the primary key map, callers choose whether the record is read for update and
         * whether access is checked.
         */
        public Record.Immutable retrieve(boolean isForUpdate, Map primaryKeyMap, boolean checkAccess)
                throws ExceptionBase;

        public Map extractFieldValues(Element recordElement);

        /**
         * Takes the retrieved record like the matching update overload, and returns a StringBuffer
         * while the other builders return FastStringBuffer.
         */
        public StringBuffer buildUpdateStatement(Record.Immutable retrievedRecord, Map namedParameters);

        FastStringBuffer buildDeleteStatement(Map namedParameters);

        FastStringBuffer buildInsertStatement(Map namedParameters);

        FastStringBuffer buildInsertStatement(Map namedParameters, String databaseName);
    }

    public interface Mutable extends RecordPersistenceBase.Mutable, Immutable {
        /**
         * Empty marker interface, used only as a type tag by ThreadSafe.
         */
        public interface Synchronized {
        }
    }

    public interface ThreadSafe extends Immutable, Mutable.Synchronized {
    }
}
