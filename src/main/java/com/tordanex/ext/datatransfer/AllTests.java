package com.tordanex.ext.datatransfer;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * 
 * Test Suite for the data transfer tests.
 * 
 */
public class AllTests {

    /**
     * Construct the test suite to run.
     * 
     * @return The TestSuite
     */
    public static Test suite() {
        
        final TestSuite suite = new TestSuite(suiteName);

        suite.addTestSuite(TestDataTransferUtility.class);
        suite.addTestSuite(TestDataTransferJob.class);
        
        return suite;
    }
    
    /** Suite name. */
    private static final String suiteName = decode("");

    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int x = 0; x < chars.length; x++) {
            chars[x] ^= x % 5 == 0 ? 126 : x % 5 == 1 ? 99 : x % 5 == 2 ? 27 : x % 5 == 3 ? 15 : 112;
        }
        return new String(chars).intern();
    }
}
