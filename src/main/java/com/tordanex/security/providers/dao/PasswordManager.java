package com.tordanex.security.providers.dao;

import com.tordanex.utility.ExceptionBase;

/**
 * Interface for simple password manager.
 * 
 */
public interface PasswordManager {
    /**
     * Encrypts the password.
     * 
     * @param rawPassword
     * @throws ExceptionBase
     */
    public void encryptPassword(String rawPassword) throws ExceptionBase;

    /**
     * Sets a new password for the user role.
     * 
     * @param roleName
     * @param newPassword
     * @throws ExceptionBase
     */
    public void resetPassword(String roleName, String newPassword) throws ExceptionBase;

    /**
     * Sends the forgotten password to the user.
     * 
     * @param roleName
     * @param userEmail
     * @throws ExceptionBase
     */
    public void sendForgottenPassword(String roleName, String userEmail) throws ExceptionBase;

    /**
     * Requests a new password for the user.
     * 
     * @param roleName
     * @param userEmail
     * @throws ExceptionBase
     */
    public void requestNewPassword(String roleName, String userEmail) throws ExceptionBase;

    /**
     * Sends the new password to the user.
     * 
     * @param roleName
     * @param rawNewPassword
     * @throws ExceptionBase
     */
    public void sendNewPassword(String roleName, String rawNewPassword) throws ExceptionBase;

    /**
     * Sends a temporary password to the user.
     * 
     * @param roleName
     * @throws ExceptionBase
     */
    public void sendTemporaryPassword(String roleName) throws ExceptionBase;

}
