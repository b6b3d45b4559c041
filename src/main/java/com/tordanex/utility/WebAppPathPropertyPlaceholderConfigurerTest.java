/*
 * Tests WebAppPathPropertyPlaceholderConfigurer through a nested subclass that makes its protected
 * parseStringValue callable. JUnit runs setUp before each test method and tearDown after it, so
 * each test gets a new configurer whose placeholder prefix comes from the string pool. One test
 * resolves a pooled string against the configurer's prepared local properties, and the other only
 * requires afterPropertiesSet to finish without throwing.
 */
package com.tordanex.utility;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import junit.framework.TestCase;

import org.springframework.beans.factory.BeanDefinitionStoreException;

/**
 * JUnit Test Case for class 'WebAppPathPropertyPlaceholderConfigurer'.
 * <p>
 * 
 */
public class WebAppPathPropertyPlaceholderConfigurerTest extends TestCase {

    /**
     * Scrambled string pool.
     */
    private static final String[] decodedStrings = {
            unscramble(""),
            unscramble(""),
            unscramble("")};

    /**
     * The mockupWebAppPathPropertyPlaceholderConfigurer.
     */
    private MockupWebAppPathPropertyPlaceholderConfigurer mockupWebAppPathPropertyPlaceholderConfigurer;

    /**
     * Reverses the character-wise XOR scrambling of a pooled string.
     * 
     * @param scrambled scrambled string
     * @return the unscrambled, interned string
     */
    private static String unscramble(final String scrambled) {
        // Each character is XORed with a mask chosen by its position, and XOR undoes itself, so
        // the same masks both scramble and restore a string.
        final char[] chars = scrambled.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The masks repeat every five characters: index 5 reuses the mask of index 0, and
            // index 7 reuses the mask of index 2.
            switch (i % 5) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 39;
                    break;
                case 3:
                    mask = 47;
                    break;
                default:
                    mask = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning makes equal pooled strings share one instance.
        return new String(chars).intern();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setUp() throws Exception {
        super.setUp();

    	this.mockupWebAppPathPropertyPlaceholderConfigurer = new MockupWebAppPathPropertyPlaceholderConfigurer();
        // The prefix has to be set before parsing, because it decides which parts of a string are
        // treated as placeholders.
        this.mockupWebAppPathPropertyPlaceholderConfigurer.setPlaceholderPrefix(decodedStrings[2]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void tearDown() throws Exception {
    	this.mockupWebAppPathPropertyPlaceholderConfigurer = null;

        super.tearDown();
    }

    /**
     * Test method for 'prepareLocalProperties()'.
     */
    public final void testPrepareLocalProperties() {
        final Properties properties = this.mockupWebAppPathPropertyPlaceholderConfigurer
            .prepareLocalProperties();
        final String propertyName = decodedStrings[0];
        // Each call gets a new empty visited set, which the Spring parser uses to detect circular
        // placeholder references.
        assertEquals(decodedStrings[1], this.mockupWebAppPathPropertyPlaceholderConfigurer
            .parseStringValue(decodedStrings[0], properties, new HashSet<String>()));
    }

    /**
     * Test method for 'afterPropertiesSet'.
     * 
     * @throws Exception
     */
    public final void testAfterPropertiesSet() throws Exception {
        // The test passes as long as no exception is thrown.
        this.mockupWebAppPathPropertyPlaceholderConfigurer.afterPropertiesSet();
    }

    /**
     * Class MockupWebAppPathPropertyPlaceholderConfigurer.
     * <p>
     * 
     */
    static class MockupWebAppPathPropertyPlaceholderConfigurer extends
            WebAppPathPropertyPlaceholderConfigurer {
        /**
         * {@inheritDoc}
         */
        @Override
        public String parseStringValue(final String strVal, final Properties props,
                final Set visitedPlaceholders) throws BeanDefinitionStoreException {
            // Only delegates, but it widens access to public so the test can call it.
            return super.parseStringValue(strVal, props, visitedPlaceholders);
        }
    }
}
