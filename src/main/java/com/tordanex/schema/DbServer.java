package com.tordanex.schema;

import com.tordanex.config.ConfigJdbc;

/**
 * <p>
 * Interface for syntax adapters for specific RDBMS vendors. Implementations are available for
 * Oracle, Sybase and SQL Server.
 *
 * <p>
 * Methods are intended for generating SQL syntax not fully compatible with all RDBMS vendors, for
 * example, the syntax for defining a field size.
 */
public interface DbServer {
    /**
     * Immutable sub-interface.
     */
    interface Immutable

    {

        /**
         * Return a buffer containing an SQL definition of the size of a field based on its type.
         *
         * @param pszType string containing the SQL type of the field size being created
         * @param iSize integer    containing the size of the field passed (for non-numeric types)
         * @param iDecimals integer    containing the number of decimal places (for only numeric types)
         *
         * @return the StringBuffer containing the SQL syntax of the field size.
         */
        StringBuffer generateSizeForSql(String pszType, int iSize, int iDecimals);

        /**
         * Returns the reference to the ConfigJdbc.
         */
        ConfigJdbc.Immutable getConfigJDBC();
    }

    /**
     * Sets the reference to the ConfigJdbc.
     */
    void setConfigJDBC(ConfigJdbc.Immutable configJDBC);

}
