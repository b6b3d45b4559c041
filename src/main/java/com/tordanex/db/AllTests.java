/*
 * Collects the package's JUnit 3 test classes into one suite, which runners obtain by calling the
 * static suite() method.
 */
package com.tordanex.db;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class AllTests extends TestCase
{
    public AllTests(String name)
    {
        super(name);
    }

    /**
     * Each addTestSuite call adds that class's test methods to the suite, and the classes run in
     * the order listed here.
     */
    public static Test suite()
    {
        TestSuite suite = new TestSuite();

        suite.addTestSuite(TestDbExtendedExceptionError.class);
        suite.addTestSuite(TestMacroExpansion.class);
        suite.addTestSuite(TestQueryDefJoin.class);
        suite.addTestSuite(TestRecordLocale.class);
        suite.addTestSuite(TestRecordPersistence.class);
        suite.addTestSuite(TestRecordsPersistence.class);
        suite.addTestSuite(TestRestrictionParsedImpl.class);
        suite.addTestSuite(TestSortImpl.class);
        suite.addTestSuite(TestStatistic.class);
        suite.addTestSuite(TestViewField.class);

        return suite;
    }
}
