package com.tordanex.db;

import com.tordanex.schema.DbServer;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FastStringBuffer;

import java.util.Vector;

/**
 * Container for the immutable interface of restrictions that generate SQL.
 * 
 */
public interface RestrictionSqlBase {

    /**
     * Restriction that can be turned into a SQL WHERE clause.
     * 
     */
    public interface Immutable extends RestrictionBase.Immutable {

        /**
         * Adds a clause on the named field to this restriction.
         * 
         * @param tableName table name, or null
         * @param fieldName field name
         * @param value value of the clause
         */
        void addClause(String tableName, String fieldName, Object value);

        /**
         * Generates the SQL for this restriction.
         * 
         * @param queries query definitions (QueryDef.ThreadSafe) whose fields the restriction
         *            refers to
         * @param dbServer the database server, for the SQL dialect
         * @param doChecks true to check that the restriction applies to the queries
         * @return SQL of the restriction, or null if the restriction gives no SQL
         * @throws ExceptionBase if the SQL cannot be generated
         */
        FastStringBuffer generateSQL(Vector queries, DbServer.Immutable dbServer, boolean doChecks)
                throws ExceptionBase;
    }
}
