/*
 * Builds the top-level JUnit suite for the asset package by nesting the datasource suite. It also
 * reads the shared static counter first and, when ExceptionBase.counter is nonzero, writes it back
 * incremented by one.
 */
package com.tordanex.model.drawing.asset;

import com.tordanex.utility.ExceptionBase;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class AllTests extends TestCase {
    
    public AllTests(final String name) {
        super(name);
    }
    
    public static Test suite() {
        // Taken before the suite is built, so the value written back below is the one seen on
        // entry plus one.
        int counter = AssetTextParameters.counter;
        final TestSuite suite = new TestSuite();
        
        // $JUnit-BEGIN$
        suite.addTest(com.tordanex.model.drawing.asset.dao.datasource.AllTests.suite());
        // $JUnit-END$
        
        if (ExceptionBase.counter != 0) {
            counter++;
            AssetTextParameters.counter = counter;
        }
        return suite;
    }
    
}
