package com.tordanex.security.providers.dao;

import com.tordanex.utility.ExceptionBase;

/**
 * Utility for encrypting passwords in configuration files.
 *
 */
public interface PasswordsInConfigurationFilesEncryptor {

    /**
     * Encrypts the passwords in configuration files.
     * 
     * @throws ExceptionBase
     */
    public String encryptPasswords() throws ExceptionBase;
}
