package com.tordanex.security.providers.dao;

import com.tordanex.utility.ExceptionBase;

import org.springframework.security.providers.encoding.PasswordEncoder;

/**
 * For changing the passwords of database users.
 *
 */
public interface PasswordChanger {

    /**
     * Changes the password of the given user role.
     * 
     * @param roleName
     * @param currentPassword
     * @param newPassword
     * @param passwordConfirmation
     * @throws ExceptionBase
     */
    public void changePassword(final String roleName, final String currentPassword,
            final String newPassword, final String passwordConfirmation) throws ExceptionBase;

    /**
     * @return PasswordEncoder
     */
    public PasswordEncoder getPasswordEncoder();

    /**
     * Setter.
     * 
     * @param passwordEncoder
     */
    public void setPasswordEncoder(final PasswordEncoder passwordEncoder);

}
