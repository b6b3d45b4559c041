package com.tordanex.security;

import org.springframework.dao.DataAccessException;
import org.springframework.security.providers.encoding.BasePasswordEncoder;

/**
 * Strategy for Password Encoding. Handles optional case for password and optional case for
 * username.
 *
 */
public class PasswordEncoderVersion2Impl extends BasePasswordEncoder implements
        com.tordanex.security.providers.encoding.Decoder {

    /**
     * True to ignore case of password, false otherwise.
     */
    private boolean ignorePasswordCase = false;

    /**
     * True to ignore case of username, false otherwise.
     */
    private boolean ignoreUsernameCase = false;

    /**
     * True to use encoding, false otherwise.
     */
    private boolean useEncoding = false;

    /**
     * {@inheritDoc}   <p>
     * Gets a value indicating whether the testPassword and pwd salted with salt are equal.
     * 
     * @param pwd The encoded password to match against.
     * @param testPassword The password to test for a match.
     * @param salt The salt use to decode.
     * @return true if the two are the same, otherwise false.
     */
    @Override
    public boolean isPasswordValid(String pwd, String testPassword, Object salt) {
        String passwordToCompare = testPassword;
        if (isUseEncoding()) {
            passwordToCompare = encodePassword(testPassword, salt);
        }
        return comparePasswords(pwd, passwordToCompare, isIgnorePasswordCase());
    }

    /**
     * Gets a value indicating whether two strings representing passwords are equal. One or the
     * other can be encoded, or both encoded or both unencoded.
     * 
     * @param a One of the two strings.
     * @param b The other of the two strings.
     * @param ignoreCase true if case should be ignored; otherwise false.
     * @return true if the two are equal, else false.
     */
    static boolean comparePasswords(String a, String b, boolean ignoreCase) {
        
        boolean result = false;
        if (ignoreCase) {
            result = (a.compareToIgnoreCase(b) == 0);
        } else {
            result = a.equals(b);
        }
        return result;
    }

    /**
     * @return the ignorePasswordCase
     */
    public boolean isIgnorePasswordCase() {
        return this.ignorePasswordCase;
    }

    /**
     * @param ignorePasswordCase the ignorePasswordCase to set
     */
    public void setIgnorePasswordCase(boolean ignorePasswordCase) {
        this.ignorePasswordCase = ignorePasswordCase;
    }

    /**
     * {@inheritDoc}
     * 
     * Encodes the password.
     * 
     * @param rawPassword  The password to encode.
     * @param salt  The salt with which to encode it.
     */
    @Override
    public String encodePassword(String rawPassword, Object salt) throws DataAccessException {
        if (this.useEncoding) {
            return encodePasswordEnforceCase(rawPassword, (String) salt);
        } else {
            return rawPassword;
        }

    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public String decode(String formatted, String username) throws DataAccessException {
        String string = formatted;
        if (this.useEncoding) {
            string = decodePassword(formatted, isIgnoreUsernameCase() ? username.toUpperCase() : username);
        }
        return string;
    }

    // -------------------------------------------------------------------------
    // Encoding / decoding operations.

    /**
     * Encodes the password accoring to the given rules regarding case.
     * 
     * @param rawPassword The password to encode.
     * @param salt The salt with which to encode it.
     * @return The encoded password.
     */
    String encodePasswordEnforceCase(String rawPassword, String salt) {
        String coercedPassword = rawPassword;
        boolean mustUseUpperCase = isIgnorePasswordCase();
        if (mustUseUpperCase) {
            coercedPassword = coercedPassword.toUpperCase();
        }
        mustUseUpperCase = isIgnoreUsernameCase();
        if (mustUseUpperCase) {
            salt = salt.toUpperCase();
        }
        
        return encodePassword(coercedPassword, salt);
    }

    /**
     * Encodes the given password using the salt to customize the encryption.
     * 
     * @param password The password to encode.
     * @param salt Text that customizes encryption.
     * @return The encrypted password.
     */
    static String encodePassword(String password, String salt) {
        // Build the encrypted portion, keyed by the salt.
        String decode1 = new Decoder1().Encode(password, salt);
        // Build the unencrypted header.
        Decoder decoder0 = new Decoder0();
        String decode0 = decoder0.Encode("1", salt.toUpperCase());
        String decode2 = decoder0.Encode(" ", salt.toUpperCase()).toUpperCase();
        return decode0 + decode2 + decode1;
    }

    /**
     * Decodes the given password using the salt.
     * 
     * @param ecrypedPassword The encrypted password.
     * @param salt The salt used in encryption.
     * @return The password if salt is correct, garbage if not.
     */
    static String decodePassword(String ecrypedPassword, String salt) {
        // Remove the unecrypted header.
        String string = ecrypedPassword.substring(2);
        // Decode with the salt value.
        return new Decoder1().Decode(string, salt);
    }

    /**
     * Gets a boolean value indicating whether the username should be matched by case.
     * @return the ignoreUsernameCase
     */
    public boolean isIgnoreUsernameCase() {
        return this.ignoreUsernameCase;
    }

    /**
     * @param ignoreUsernameCase the ignoreUsernameCase to set
     */
    public void setIgnoreUsernameCase(boolean ignoreUsernameCase) {
        this.ignoreUsernameCase = ignoreUsernameCase;
    }

    /**
     * @return the useEncoding
     */
    public boolean isUseEncoding() {
        return this.useEncoding;
    }

    /**
     * @param useEncoding the useEncoding to set
     */
    public void setUseEncoding(boolean useEncoding) {
        this.useEncoding = useEncoding;
    }

}
