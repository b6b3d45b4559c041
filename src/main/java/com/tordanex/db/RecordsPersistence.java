package com.tordanex.db;

import com.tordanex.utility.ExceptionBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import javax.xml.rpc.holders.IntHolder;

/**
 * <p>
 * Interface containing operations common to RecordsPersistence objects.
 * <p>
 * 
 * Three states are possible:
 * <ul>
 * <li><strong>Immutable</strong> - read only access.</li>
 * <li><strong>Mutable</strong> - build the object and set the variables.</li>
 * <li><strong>Synchronized</strong> - tag for synchronized mutable instances.</li>
 * </ul>
 * 
 * 
 */
public interface RecordsPersistence {

    /**
     * <p>
     * Interface containing operations common to RecordsPersistence objects.
     * </p>
     * 
     */
    interface Immutable extends RecordPersistenceBase.Immutable {

        /**
         * <p>
         * Returns the queryDef provider.
         * </p>
         * 
         * @return field value
         */
        QueryDefBase.ThreadSafe getQueryDef();

        /**
         * Search and retrieve records.
         * 
         * @param updatable IN: leave records in an updatable state
         * @param fieldValues RecordPersistence object return values
         * @param restrictions Vector containing restriction objects
         * @param locale Locale used.
         * @throws ExceptionBase if database operation did not succeed
         * @return RetrievedRecords object
         */
        RetrievedRecords.Immutable searchAndRetrieve(boolean updatable, HashMap fieldValues,
                Vector<RestrictionSqlBase.Immutable> restrictions, Locale locale)
                                                                                 throws ExceptionBase;

        /**
         * Search and retrieve a page of records.
         * 
         * @param updatable IN: leave records in an updatable state
         * @param fieldValues RecordPersistence object return values
         * @param restrictions Vector containing restriction objects
         * @param locale Locale used.
         * @param startIndex IN: start index for paging
         * @param pageSize IN: number of records to be retrieved
         * @param totalCount OUT: total number of records for this query
         * @throws ExceptionBase if database operation did not succeed
         * @return RetrievedRecords object.
         */
        RetrievedRecords.Immutable searchAndRetrieve(boolean updatable, HashMap fieldValues,
                Vector<RestrictionSqlBase.Immutable> restrictions, Locale locale, int startIndex,
                int pageSize, IntHolder totalCount) throws ExceptionBase;

        /**
         * Search and retrieve records.
         * 
         * @param whereClause IN
         * @param vParameters IN
         * @param lockRecords IN: leave records in a locking state
         * @param locale IN
         * @throws ExceptionBase if database operation did not succeed
         * @return RetrievedRecords object
         */
        RetrievedRecords.Immutable searchAndRetrieve(String whereClause,
                ArrayList vParameters, boolean lockRecords, Locale locale) throws ExceptionBase;

        /**
         * Search and retrieve records of an SQL statement within record limits.
         * 
         * @param sql IN: SQL statement
         * @param fieldValues IN: ordered fields of the statement
         * @param lockRecords IN: leave records in a locking state
         * @param locale IN
         * @param recordLimitPerTgrp IN: record limit per table group
         * @param recordLimitPerView IN: record limit per view
         * @param matchesRecordCount IN/OUT: number of records retrieved so far
         * @throws ExceptionBase if database operation did not succeed
         * @return RetrievedRecords object
         */
        RetrievedRecords.Immutable searchAndRetrieve(String sql, ArrayList fieldValues,
                boolean lockRecords, Locale locale, int recordLimitPerTgrp, int recordLimitPerView,
                IntHolder matchesRecordCount) throws ExceptionBase;

        /**
         * Search and retrieve records using the given connection.
         * 
         * @param updatable IN: leave records in an updatable state
         * @param fieldValues IN: field values
         * @param restrictions IN: restriction objects
         * @param locale IN
         * @param connection IN: database connection
         * @throws ExceptionBase if database operation did not succeed
         * @return RetrievedRecords object
         */
        RetrievedRecords.Immutable searchAndRetrieve(boolean updatable, HashMap fieldValues,
                Vector restrictions, Locale locale, DbConnection.ThreadSafe connection)
                throws ExceptionBase;

    }

    /**
     * <p>
     * Mutable instances of a RecordsPersistence object.
     * </p>
     * 
     */
    interface Mutable extends Immutable {

        /**
         * sets queryDef provider.
         * 
         * @param queryDef field value
         */
        void setQueryDef(final QueryDefBase.ThreadSafe queryDef);

        /**
         * <p>
         * A tag interface to denote synchronized mutable instances.
         * </p>
         * 
         */
        interface Synchronized {
            // tag interface
        }
    }

    /**
     * <p>
     * Synchronized mutable instances of a RecordsPersistence object.
     * </p>
     * 
     */
    interface ThreadSafe extends Immutable, Mutable.Synchronized {
        // tag interface
    }

}
