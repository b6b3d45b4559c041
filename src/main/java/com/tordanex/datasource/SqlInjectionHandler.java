package com.tordanex.datasource;

import com.tordanex.utility.ExceptionBase;

/**
 * Checks strings that are put into SQL statements as they are (client restrictions, parameter
 * expressions) for SQL injection. Data sources use it when the application context defines it as
 * a bean.
 *
 * @see SqlInjectionHandlerImpl
 */
public interface SqlInjectionHandler {

    /**
     * Checks the string: unbalanced quotes, statement separators and reserved words are refused.
     *
     * @param unfilteredString string to be put into an SQL statement
     * @throws ExceptionBase if the string fails the check
     */
    void checkString(String unfilteredString) throws ExceptionBase;

    /**
     * Sets the reserved words that may not appear as words in a checked string.
     *
     * @param reservedWords the upper case reserved words
     */
    void setReservedWords(String[] reservedWords);
}
