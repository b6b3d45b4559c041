package com.tordanex.security;

import org.springframework.dao.DataAccessException;
import org.springframework.security.providers.encoding.BasePasswordEncoder;

/**
 * Encoder used to validate passwords in the old format.
 * 
 */
public class PasswordEncoderVersion1Impl extends BasePasswordEncoder {

    /* (non-Javadoc)
     * @see org.springframework.security.providers.encoding.PasswordEncoder#isPasswordValid(java.lang.String, java.lang.String, java.lang.Object)
     */
    public boolean isPasswordValid(String encodedPassword, String rawPassword, Object salt) {
        return isPasswordSameOldFormat(encodedPassword, rawPassword, (String) salt);
    }

    /**
     * Gets a value indicating whether the password in the old format matches the
     * suppliedPassword.
     * 
     * This method tests if the old-format encoding of the supplied password as-is matches. If not,
     * it tests if the supplied password in upper case will match.
     * 
     * @param allowedPassword the encoded password to match against.
     * @param suppliedPassword the supplied password, not yet encoded.
     * @param suppliedUsername the supplied (raw) user name.
     * @return true if the allowed password matches the supplied password, else false.
     */
    private boolean isPasswordSameOldFormat(String allowedPassword, String suppliedPassword,
            String suppliedUsername) {
        
        boolean isValid = PasswordEncoderVersion2Impl.comparePasswords(allowedPassword,
            encodeOldFormat(suppliedPassword, suppliedUsername), true);
        
        if (!isValid) {
            isValid = PasswordEncoderVersion2Impl.comparePasswords(allowedPassword,
                encodeOldFormat(suppliedPassword.toUpperCase(), suppliedUsername), true);
        }
        
        if (!isValid) {
            isValid = false;
        }
        
        return isValid;
    }

    /**
     * Encodes the password and username in the old format.
     * 
     * @param password The password to encode.
     * @param username The username used to encode the password.
     * @return The encoding.
     */
    String encodeOldFormat(String password, String username) {
        return PasswordEncoderVersion2Impl.encodePassword(password, " ").toUpperCase()
                + PasswordEncoderVersion2Impl.encodePassword(password, username);
    }

    /* (non-Javadoc)
     * @see org.springframework.security.providers.encoding.PasswordEncoder#encodePassword(java.lang.String, java.lang.Object)
     */
    public String encodePassword(String rawPassword, Object salt) throws DataAccessException {
        return PasswordEncoderVersion2Impl.encodePassword(rawPassword, (String) salt);
    }
}
