/*
 * Checks both password encoders through the Spring PasswordEncoder calls the login uses, with the
 * user name as salt. Version 2 is switched step by step: encoding on, then user-name case ignored,
 * then password case ignored. The flags stay set for the later steps, so each stored value is
 * encoded under all flags set so far. Version 1 is checked on values in its old stored format.
 */
package com.tordanex.security;

import junit.framework.TestCase;

import org.springframework.security.providers.encoding.PasswordEncoder;

/** Login passwords (job 3), checked as loginDo does: isPasswordValid(stored, typed, user name as salt). */
public class PasswordEncoderTest extends TestCase {

    public void testVersion2EncodesWithTheDecoderCipherAndChecks() {
        final PasswordEncoderVersion2Impl version2 = new PasswordEncoderVersion2Impl();
        final PasswordEncoder encoder = version2;
        // With encoding off, the stored value is the typed password itself, and the check that
        // follows still tells letter case apart.
        assertEquals("Secret9", encoder.encodePassword("Secret9", "jsmith"));
        assertFalse(encoder.isPasswordValid("Secret9", "secret9", "jsmith"));

        version2.setUseEncoding(true);
        final String stored = encoder.encodePassword("Secret9", "jsmith");
        // With encoding on, decode with the same user name gives back the typed password.
        assertEquals("Secret9", version2.decode(stored, "jsmith"));
        assertTrue(encoder.isPasswordValid(stored, "Secret9", "jsmith"));
        assertFalse(encoder.isPasswordValid(stored, "Secret8", "jsmith"));
        assertFalse(encoder.isPasswordValid(stored, "secret9", "jsmith"));
        // The user name takes part in encoding, so the same password fails under another user.
        assertFalse(encoder.isPasswordValid(stored, "Secret9", "jdoe"));

        version2.setIgnoreUsernameCase(true);
        // The stored value is encoded under the capitalised user name but is expected to check and
        // decode under the lower-case one.
        final String storedAnyUserCase = encoder.encodePassword("Secret9", "JSmith");
        assertTrue(encoder.isPasswordValid(storedAnyUserCase, "Secret9", "jsmith"));
        assertEquals("Secret9", version2.decode(storedAnyUserCase, "jsmith"));

        version2.setIgnorePasswordCase(true);
        final String storedIgnoringCase = encoder.encodePassword("Secret9", "jsmith");
        // With password case ignored, a password typed in inverted case passes, but a different
        // digit still fails.
        assertTrue(encoder.isPasswordValid(storedIgnoringCase, "sECRET9", "jsmith"));
        assertFalse(encoder.isPasswordValid(storedIgnoringCase, "Secret8", "jsmith"));
    }

    public void testVersion1AcceptsOldFormatInAnyCase() {
        final PasswordEncoderVersion1Impl encoder = new PasswordEncoderVersion1Impl();
        // the old format: the password encoded with a blank key and with the user name as key
        final String stored = encoder.encodeOldFormat("SECRET9", "jsmith");
        // The value was stored in upper case, so every casing of the same letters is expected to
        // pass.
        assertTrue(encoder.isPasswordValid(stored, "secret9", "jsmith"));
        assertTrue(encoder.isPasswordValid(stored, "SeCrEt9", "jsmith"));
        assertFalse(encoder.isPasswordValid(stored, "secret8", "jsmith"));
        assertFalse(encoder.isPasswordValid(stored, "secret9", "jdoe"));
        // a password stored as typed matches as typed
        assertTrue(encoder.isPasswordValid(encoder.encodeOldFormat("Secret9", "jsmith"), "Secret9", "jsmith"));
    }
}
