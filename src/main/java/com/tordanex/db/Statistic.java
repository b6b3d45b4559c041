package com.tordanex.db;

import com.tordanex.utility.ExceptionBase;

import java.util.Vector;

/**
 * Container for the statistic interface.
 * 
 * A statistic is an aggregate value (for example a sum or a count) of a field of a table over
 * the records that match the restrictions of a data source.
 * 
 */
public interface Statistic {

    /**
     * Immutable statistic interface.
     * 
     */
    public interface Immutable {

        /**
         * Whether the statistic is computed with all restrictions of the data source, or only
         * with its persistent restrictions.
         * 
         * @return true to apply all restrictions
         */
        boolean isApplyAllRestrictions();

        /**
         * Whether the value is formatted with the number format of the user's locale.
         * 
         * @return true to format the value for the locale
         */
        boolean isApplyLocaleFormatting();

        /**
         * Retrieves the value of the statistic from the database.
         * 
         * @param restrictions restrictions (RestrictionSqlBase.Immutable) of the records
         * @return the value, or null if the database gives no value
         * @throws ExceptionBase if the value cannot be retrieved
         */
        Double retrieveValue(Vector restrictions) throws ExceptionBase;
    }
}
