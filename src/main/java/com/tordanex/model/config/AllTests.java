package com.tordanex.model.config;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * 
 * Test the com.tordanex.model.config classes.
 * 
 */
public class AllTests {
    
    /**
     * Returns a test suite for the com.tordanex.model.config package.
     * 
     * @return a JUnit test suite for the com.tordanex.model.config package.
     */
    public static Test suite() {
        
        final TestSuite suite = new TestSuite(AllTests.class.getName());
        
        suite.addTestSuite(TestCurrencies.class);
        
        return suite;
    }
}
