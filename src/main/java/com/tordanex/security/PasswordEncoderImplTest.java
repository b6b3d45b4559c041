/*
 * JUnit 3 tests for PasswordEncoderVersion2Impl, run against a new encoder that setUp builds
 * before each test. Each test first sets the encoder's case and encoding flags. It then calls
 * isPasswordValid either directly or through the private helper, which builds the stored value the
 * same way the encoder treats the tested password. A separate test round-trips the static encode
 * and decode methods with two keys. The test values are unmasked once, when the class is
 * initialised.
 */
package com.tordanex.security;

import junit.framework.TestCase;

/**
 * Tests for the PasswordEncoderVersion2Impl class.
 * 
 */
public class PasswordEncoderImplTest extends TestCase {

    /** Class under test. */
    PasswordEncoderVersion2Impl passwordEncoder;

    /**
     * Test values, stored masked.
     */
    private static final String[] testStrings = { unmask(""), unmask(""), unmask(""), unmask(""),
            unmask(""), unmask("") };

    /**
     * Reverses the XOR masking of a stored test value.
     * 
     * @param masked The masked value.
     * @return The unmasked, interned value.
     */
    private static String unmask(String masked) {
        // toCharArray returns a new array, so the loop rewrites that array and the masked argument
        // is left unchanged.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles through five values by position. For example, i = 7 gives 7 % 5 = 2
            // and key 100, and i = 5 wraps back to case 0 and key 34.
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 88;
                    break;
            }
            // XOR with the same key undoes itself, so this step restores the value masked at this
            // position; the cast is needed because ^ on chars yields an int.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal unmasked values share one String instance.
        return new String(chars).intern();
    }

    /**
     * {@inheritDoc}   <p>
     * 
     * Overriden to set up fixture(s).
     */
    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // A new encoder starts with all three flags false, so each test must set every flag it
        // relies on.
        this.passwordEncoder = new PasswordEncoderVersion2Impl();
    }

    /**
     * {@inheritDoc}   <p>
     * 
     * Overriden to tear down the fixture.
     */
    @Override
    protected void tearDown() throws Exception {
        // Dropping the reference means this test instance no longer holds the encoder once the
        // test ends.
        this.passwordEncoder = null;
        super.tearDown();
    }

    /**
     * Test method for {@link com.tordanex.security.PasswordEncoderVersion2Impl#isPasswordValid(java.lang.String, java.lang.String, java.lang.Object)}
     * .
     */
    public void testIsPasswordValid_Valid_IgnorePasswordAndUsernameCase() {
        
        this.passwordEncoder.setIgnorePasswordCase(true);
        this.passwordEncoder.setIgnoreUsernameCase(true);
        this.passwordEncoder.setUseEncoding(true);
        // With encoding on, the encoder upper-cases both the tested password and the salt before
        // encoding. It then compares the result with the stored value ignoring case, so both case
        // flags affect the outcome.
        assertEquals(true, this.passwordEncoder.isPasswordValid(testStrings[4], // encoded password
                testStrings[5], // correct password
                testStrings[1] // username
                ));
    }

    /**
     * Test method for {@link com.tordanex.security.PasswordEncoderVersion2Impl#isPasswordValid(java.lang.String, java.lang.String, java.lang.Object)}
     * .
     */
    public void testIsPasswordValid_Valid_IgnorePasswordCase() {
        
        this.passwordEncoder.setIgnorePasswordCase(true);
        this.passwordEncoder.setUseEncoding(false);
        // With encoding off, the helper stores suppliedUsername as is, and the encoder compares it
        // directly with password ignoring case. Each true here therefore needs the two strings to
        // match ignoring case, whatever the salt.
        assertEquals(true, isPasswordValid(testStrings[1], true, testStrings[1], false));
        assertEquals(true, isPasswordValid(testStrings[1], false, testStrings[1], false));
        assertEquals(true, isPasswordValid(testStrings[5], true, testStrings[1], false));
        assertEquals(true, isPasswordValid(testStrings[5], false, testStrings[1], false));
        assertEquals(true, isPasswordValid(testStrings[5], true, testStrings[5], false));
        assertEquals(true, isPasswordValid(testStrings[5], false, testStrings[5], false));
        assertEquals(true, isPasswordValid(testStrings[1], true, testStrings[5], false));
        assertEquals(true, isPasswordValid(testStrings[1], false, testStrings[5], false));
        // From here the helper encodes the stored value with the rules the encoder applies to the
        // tested password. ignoreUsernameCase is still false from setUp, so the salt keeps the
        // case the helper gives it.
        this.passwordEncoder.setUseEncoding(true);
        assertEquals(true, isPasswordValid(testStrings[1], true, testStrings[1], true));
        assertEquals(true, isPasswordValid(testStrings[1], false, testStrings[1], true));
        assertEquals(true, isPasswordValid(testStrings[5], true, testStrings[1], true));
        assertEquals(true, isPasswordValid(testStrings[5], false, testStrings[1], true));
        assertEquals(true, isPasswordValid(testStrings[5], true, testStrings[5], true));
        assertEquals(true, isPasswordValid(testStrings[5], false, testStrings[5], true));
        assertEquals(true, isPasswordValid(testStrings[1], true, testStrings[5], true));
        assertEquals(true, isPasswordValid(testStrings[1], false, testStrings[5], true));
    }

    /**
     * Test method for {@link com.tordanex.security.PasswordEncoderVersion2Impl#isPasswordValid(java.lang.String, java.lang.String, java.lang.Object)}
     * .
     */
    public void testIsPasswordValid_Valid_NotIgnorePasswordCase() {
        
        this.passwordEncoder.setIgnorePasswordCase(false);
        this.passwordEncoder.setUseEncoding(false);
        // With case checked exactly, only pairs of the same index are expected to match, whether
        // or not the salt is upper-cased.
        assertEquals(true, isPasswordValid(testStrings[1], true, testStrings[1], false));
        assertEquals(true, isPasswordValid(testStrings[1], false, testStrings[1], false));
        assertEquals(false, isPasswordValid(testStrings[5], true, testStrings[1], false));
        assertEquals(false, isPasswordValid(testStrings[5], false, testStrings[1], false));
        assertEquals(true, isPasswordValid(testStrings[5], true, testStrings[5], false));
        assertEquals(true, isPasswordValid(testStrings[5], false, testStrings[5], false));
        assertEquals(false, isPasswordValid(testStrings[1], true, testStrings[5], false));
        assertEquals(false, isPasswordValid(testStrings[1], false, testStrings[5], false));
        // With ignorePasswordCase false, neither the helper nor the encoder upper-cases the
        // password, so a case difference survives encoding and fails the exact comparison.
        this.passwordEncoder.setUseEncoding(true);
        assertEquals(true, isPasswordValid(testStrings[1], true, testStrings[1], true));
        assertEquals(true, isPasswordValid(testStrings[1], false, testStrings[1], true));
        assertEquals(false, isPasswordValid(testStrings[5], true, testStrings[1], true));
        assertEquals(false, isPasswordValid(testStrings[5], false, testStrings[1], true));
        assertEquals(true, isPasswordValid(testStrings[5], true, testStrings[5], true));
        assertEquals(true, isPasswordValid(testStrings[5], false, testStrings[5], true));
        assertEquals(false, isPasswordValid(testStrings[1], true, testStrings[5], true));
        assertEquals(false, isPasswordValid(testStrings[1], false, testStrings[5], true));
    }

    /**
     * Test method for {@link com.tordanex.security.PasswordEncoderVersion2Impl#isPasswordValid(java.lang.String, java.lang.String, java.lang.Object)}
     * .
     */
    public void testIsPasswordValidInvalid() {
        
        this.passwordEncoder.setIgnorePasswordCase(true);
        this.passwordEncoder.setUseEncoding(false);
        // testStrings[0] stands as the wrong password, checked both unencoded and encoded with
        // case ignored.
        assertEquals(false, isPasswordValid(testStrings[0], true, testStrings[1], false));
        this.passwordEncoder.setUseEncoding(true);
        assertEquals(false, isPasswordValid(testStrings[0], true, testStrings[1], true));
    }

    /**
     * Test method for {@link com.tordanex.security.PasswordEncoderVersion2Impl#encodePassword(java.lang.String, java.lang.String)}
     * .
     */
    public void testEncodeDecodePassword() {
        String key = testStrings[1];
        String inputPassword = testStrings[1];
        // Both arguments are Strings, so Java chooses the more specific static
        // encodePassword(String, String) overload. The result therefore does not depend on the
        // instance flags.
        String encodedPassword = this.passwordEncoder.encodePassword(inputPassword, key);
        assertEquals(testStrings[4], encodedPassword);
        // decodePassword drops the first two characters as the header, so this round trip holds
        // only when the header built by encodePassword is two characters long.
        String passwordAfterDecode = this.passwordEncoder.decodePassword(encodedPassword, key);
        assertEquals(inputPassword, passwordAfterDecode);
        // A second key is expected to give a different stored value, testStrings[3], for the same
        // password.
        key = testStrings[2];
        inputPassword = testStrings[1];
        encodedPassword = this.passwordEncoder.encodePassword(inputPassword, key);
        assertEquals(testStrings[3], encodedPassword);
        passwordAfterDecode = this.passwordEncoder.decodePassword(encodedPassword, key);
        assertEquals(inputPassword, passwordAfterDecode);
    }

    /**
     * 
     * Gets a boolean flag indicating whether the argument for password is valid.
     * 
     * @param password The password to check.
     * @param canChangeCase true to upper-case the value used as salt before validating.
     * @param suppliedUsername The value to validate against; encoded first if passwordEncoded is
     *            true.
     * @param passwordEncoded true if suppliedUsername is to be encoded before validating,
     *            otherwise false.
     * @return the result of passwordEncoder.isPasswordValid for the prepared values.
     */
    private boolean isPasswordValid(String password, boolean canChangeCase,
            String suppliedUsername, boolean passwordEncoded) {
        // The salt is always testStrings[5], upper-cased when canChangeCase is true.
        String passwordToMatchAgainst = testStrings[5];
        if (canChangeCase) {
            passwordToMatchAgainst = passwordToMatchAgainst.toUpperCase();
        }
        String usernameToUse = suppliedUsername;
        if (passwordEncoded) {
            String encoded = suppliedUsername;
            // These steps mirror encodePasswordEnforceCase: the value is upper-cased when password
            // case is ignored, and the salt when username case is ignored.
            if (this.passwordEncoder.isIgnorePasswordCase()) {
                encoded = suppliedUsername.toUpperCase();
            }
            String toEncodeAgainst = passwordToMatchAgainst;
            if (this.passwordEncoder.isIgnoreUsernameCase()) {
                toEncodeAgainst = toEncodeAgainst.toUpperCase();
            }
            // This calls the static encoder directly, so the result does not depend on
            // useEncoding.
            usernameToUse = PasswordEncoderVersion2Impl.encodePassword(encoded, toEncodeAgainst);
        }
        // The argument order is the stored value, then the password under test, then the salt.
        return this.passwordEncoder.isPasswordValid(usernameToUse, password,
                passwordToMatchAgainst);
    }
}
