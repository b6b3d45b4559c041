package com.tordanex.security.providers.encoding;

import org.springframework.dao.DataAccessException;

public interface Decoder {
    /**
     * String decodedAndRestoredPassword.
     * 
     * @param encryptedPassword
     *            String
     * @param salt
     *            String
     * @return String
     * @throws DataAccessException
     */
    String decode(String encryptedPassword, final String salt) throws DataAccessException;
}
