package com.tordanex.security.providers.dao;

import com.tordanex.utility.ExceptionBase;

/**
 * For changing the SQL passwords of database users.
 */
public interface SqlPasswordChanger {

    /**
     * Changes the SQL security for the user account.
     * 
     * @throws ExceptionBase
     */
    public void changeSqlSecurityForUserAcccount(final String roleName, final String userAccount,
            final String rawNewPassword) throws ExceptionBase;

    /**
     * Changes the SQL security for the user role.
     * 
     * @throws ExceptionBase
     */
    public void changeSqlSecurityForUserRole(final String roleName, final String userAccount,
            final String rawNewPassword) throws ExceptionBase;
}
