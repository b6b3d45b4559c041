package com.tordanex.db;

import com.tordanex.config.Database;
import com.tordanex.schema.TordanexFieldDefBase;
import com.tordanex.schema.TableDef;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FastStringBuffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

/**
 * <p>
 * 
 * Defines the immutable and mutable interfaces used by the QueryDefImpl and QueryDefJoinImpl
 * classes.
 */
public interface QueryDefBase {

    /**
     * Combines the immutable interface with the synchronized mutators.
     */
    public interface ThreadSafe extends QueryDefBase.Immutable, QueryDefBase.Mutable.Synchronized {
    }

    /**
     * 
     * Mutable base interface for query definitions.
     * 
     */
    public interface Mutable extends QueryDefBase.Immutable {

        /**
         * 
         * Methods for setting class variables in a synchronized manner.
         * 
         */
        public interface Synchronized {
            /**
             * Sets the tableDef.
             * 
             * @param tableDef table definition
             */
            public void setTableDef(TableDef.ThreadSafe tableDef);

            /**
             * Gets the table definition.
             * 
             * @return table definition
             */
            public TableDef.ThreadSafe getTableDef();
        }

        /**
         * 
         * Set the sort to apply to the generated SQL.
         * 
         * @param sort Sort object
         */
        public void setSort(Sort.Immutable sort);

        /**
         * Defines the group by clause for this query def.
         * 
         * @param groupByClause the group by
         */
        public void setGroupBy(Vector groupByClause);

        /**
         * Sets whether distinct values are selected.
         * 
         * @param setTo true to select distinct values
         */
        public void setDistinct(boolean setTo);

        /**
         * Defines the restrictions in SQL syntax for this query def.
         * 
         * @param restrictionsVector restrictions
         */
        public void setRestrictions(Vector<RestrictionSqlBase.Immutable> restrictionsVector);

        /**
         * Sets the database.
         * 
         * @param dbToConnectTo the database
         */
        public void setDatabase(Database.Immutable dbToConnectTo);

        /**
         * Defines values for filtered fields in this query def.
         * 
         * @param filterValuesMap the map
         */
        public void setFilterValues(HashMap filterValuesMap);

        /**
         * Add a filter value for the named view field.
         * 
         * @param key field name
         * @param value filter value
         */
        public void addFilterValue(Object key, Object value);

        /**
         * Sets the permission to edit primary keys.
         * 
         * @param flag Permission
         */
        public void setHasPermissionEditPrimaryKeys(boolean flag);
    }

    /**
     * 
     * Read-only base interface for query definitions.
     * 
     */
    public interface Immutable {

        /**
         * 
         * Get any explicitly defined view fields or all fields as defined in the tableDef.
         * 
         * @return ArrayList view or database definitions
         */
        public ArrayList getViewFieldsOrFieldDefs();

        /**
         * 
         * Get the view fields.
         * 
         * @return ArrayList view fields
         */
        public ArrayList getViewFields();

        /**
         * Gets the list of key fields.
         * 
         * @return ArrayList of fields
         */
        public ArrayList getKeyFields();

        /**
         * 
         * Get the sort definition.
         * 
         * @return the sort for this query def
         */
        public Sort.Immutable getSort();

        /**
         * 
         * @see QueryDefBase.Mutable#setGroupBy(Vector)
         * 
         * @return Vector group by clause
         */
        public Vector getGroupBy();

        /**
         * Gets the query definitions.
         * 
         * @return Vector of queries
         */
        public Vector getQueryDefs();

        /**
         * Builds the SQL SELECT statement that can be used to query database tables or views.
         * 
         * @param fieldsToUse the view or table fields to use
         * @param parameters parameter values
         * @param extraRestrictions extra restrictions
         * @param locale The locale for the field names.
         * 
         * @return FastStringBuffer SQL
         * @throws ExceptionBase if an error occurs
         */
        public FastStringBuffer buildSelectStatement(
                ArrayList<TordanexFieldDefBase.Immutable> fieldsToUse, HashMap parameters,
                Vector<RestrictionSqlBase.Immutable> extraRestrictions, Locale locale)
                throws ExceptionBase;

        /**
         * Builds WHERE clause strings from contained restrictions.
         * 
         * @param restrictions Vector of Restriction.Immutable restrictions
         * @return FastStringBuffer
         * @throws ExceptionBase if an invalid format error occurs
         */
        public FastStringBuffer buildWhereClauseFromRestrictions(
                Vector<RestrictionSqlBase.Immutable> restrictions) throws ExceptionBase;

        /**
         * Builds WHERE clause strings from contained restrictions.
         * 
         * @param restrictions Vector of Restriction.Immutable restrictions
         * @param includeFilter for filtered fields
         * @return FastStringBuffer
         * @throws ExceptionBase if an invalid format error occurs
         */
        public FastStringBuffer buildWhereClauseFromRestrictions(
                Vector<RestrictionSqlBase.Immutable> restrictions, boolean includeFilter)
                throws ExceptionBase;

        /**
         * Finds the named field in the defined view fields.
         * 
         * @param fieldName field name
         * @param includeVirtual whether or not to include virtual fields
         * @return Immutable field definition
         */
        public TordanexFieldDefBase.Immutable findField(String fieldName, boolean includeVirtual);

        /**
         * Flag indicating whether to generate particular SQL for distinct values.
         * 
         * @return true means generate a DISTINCT clause
         */
        public boolean isDistinct();

        /**
         * Accessor for the named class variable.
         * 
         * @return Vector restrictions
         */
        public Vector<RestrictionSqlBase.Immutable> getRestrictions();

        /**
         * Gets the database.
         * 
         * @return the database
         */
        public Database.Immutable getDatabase();

        /**
         * Accessor for the named class variable.
         * 
         * @return HashMap of filter values
         */
        public HashMap getFilterValues();

        /**
         * Permission accessor for updating key fields.
         * 
         * @return true if user has permission
         */
        public boolean isHasPermissionEditPrimaryKeys();

        /**
         * Finds a view field definition matching the supplied table and field name.
         * 
         * @param tableName table name
         * @param fieldName field name
         * @return Immutable virtual field definition if found
         */
        public ViewField.Immutable findVirtualField(String tableName, String fieldName);

        /**
         * Returns the SQL expression of the calculated field.
         * 
         * @param field field definition
         * @return SQL expression
         */
        public String getCalculatedFieldSql(ViewField.Immutable field);

    }
}
