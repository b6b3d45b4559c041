/*
 * Gathers the drawing, translator and view package suites into one JUnit suite, so running this
 * class runs all three; the constructor just passes the test name to TestCase.
 */
package com.tordanex.model;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * The Class AllTests.
 * 
 */
public class AllTests extends TestCase {
    
    /**
     * Constructor.
     * 
     * @param name the name
     */
    public AllTests(final String name) {
        super(name);
    }
    
    /**
     * Suite.
     * 
     * @return the test
     */
    public static Test suite() {
        final TestSuite suite = new TestSuite();
        // Sub-suites run in the order they are added here.
        suite.addTest(com.tordanex.model.drawing.AllTests.suite());
        suite.addTest(com.tordanex.model.processor.translator.AllTests.suite());
        suite.addTest(com.tordanex.model.view.AllTests.suite());
        return suite;
    }
    
}
