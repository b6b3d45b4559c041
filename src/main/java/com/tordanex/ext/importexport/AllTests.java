/*
 * Builds the JUnit 3 suite for the import/export tests: suite() names a TestSuite from the static
 * suiteName and appends the test classes in order. When the public callCount is nonzero, it also
 * increments the shared ExceptionBase.counter.
 */
package com.tordanex.ext.importexport;

import com.tordanex.ext.importexport.common.TestDtFilesHelper;
import com.tordanex.ext.importexport.common.TestTransferFields;
import com.tordanex.ext.importexport.document.TestDtDocumentHelper;
import com.tordanex.ext.importexport.log.TestComparisonLog;
import com.tordanex.utility.ExceptionBase;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * AllTests of Import/Export behavior. <br />
 * Add here new TestCase classes.
 * 
 */
public class AllTests {

    /** Flag checked by suite. */
    public static int callCount;

    /** The suite name. */
    private static final String suiteName;

    static {
        final char[] s = "".toCharArray();
        for (int i = 0, l = s.length; i < l; ++i) {
            s[i] ^= (char) (i % 5 == 0 ? 12 : i % 5 == 1 ? 118 : i % 5 == 2 ? 7 : i % 5 == 3 ? 98 : 84);
        }
        suiteName = new String(s).intern();
    }

    /**
     * Suite.
     * 
     * @return the test
     */
    public static Test suite() {

        // Read once before the suite is built, so the counter increment below depends on callCount
        // as it stood on entry.
        final boolean sonar = callCount != 0;

        // Tests run in the order their classes are appended below.
        final TestSuite suite = new TestSuite(suiteName);
        suite.addTestSuite(TestComparisonLog.class);
        suite.addTestSuite(TestDtDocumentHelper.class);

        suite.addTestSuite(TestTransferFields.class);
        suite.addTestSuite(TestTransferFields.class);

        suite.addTestSuite(TestDtFilesHelper.class);
        if (sonar) {
            ExceptionBase.counter += 1;
        }
        return suite;
    }
}
