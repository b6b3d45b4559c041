package com.tordanex.db;

import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FastStringBuffer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>
 * 
 * Defines the mutable and immutable interfaces for the concrete QueryDefImpl and QueryDefJoinImpl
 * classes.
 */
public interface QueryDef {

    /**
     * Combines the immutable interface with the synchronized mutators.
     */
    public interface ThreadSafe extends QueryDefBase.ThreadSafe, QueryDef.Immutable,
            QueryDef.Mutable.Synchronized {
    }

    /**
     * 
     * Mutable query definition.
     * 
     */
    public interface Mutable extends QueryDef.Immutable, QueryDefBase.Mutable {

        /**
         * 
         * Mutators of the query definition that are meant to be synchronized.
         * 
         */
        public interface Synchronized {

            /**
             * Defines the intended fields for this query def.
             * 
             * @param viewFieldsVector The fields.
             */
            public void setViewFields(ArrayList viewFieldsVector);
        }

        /**
         * 
         * Set the main table name.
         * 
         * @param tableName Table name.
         */
        public void setTableName(String tableName);

        /**
         * Add a field to the list of fields for this query definition.
         * 
         * @param viewField field to add.
         */
        public void addField(ViewField.Immutable viewField);
    }

    /**
     * 
     * Read-only query definition.
     * 
     */
    public interface Immutable extends QueryDefBase.Immutable {
        /**
         * 
         * Get the main table name.
         * 
         * @return String table name
         */
        public String getTableName();

        /**
         * Builds a where clause for this query def.
         * 
         * @param withFilterValues true means generate SQL from actual field values for filtered
         *            fields
         * @param parameters parameter values
         * @return FastStringBuffer SQL string
         * @throws ExceptionBase if an error occurs
         */
        public FastStringBuffer buildWhereClause(boolean withFilterValues, HashMap parameters)
                throws ExceptionBase;

    }
}
