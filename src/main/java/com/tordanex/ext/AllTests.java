/*
 * Builds one JUnit 3 suite that runs the import/export, deployment, drawing highlight and report
 * test suites, in the order they are added.
 */
package com.tordanex.ext;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class AllTests extends TestCase {
    
    public AllTests(final String title) {
        super(title);
    }
    
    public static Test suite() {
        final TestSuite suite = new TestSuite();
        // Each nested package supplies its tests through its own static suite() method, so another
        // package's tests are included by adding one more line here.
        suite.addTest(com.tordanex.ext.importexport.AllTests.suite());
        suite.addTest(com.tordanex.ext.deployment.AllTests.suite());
        suite.addTest(com.tordanex.ext.drawing.highlight.AllTests.suite());
        suite.addTest(com.tordanex.ext.report.AllTests.suite());
        return suite;
    }
}
