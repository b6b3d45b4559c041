/*
 * JUnit 3 suite that gathers the data source test classes so they can be run together through the
 * static suite method.
 */
package com.tordanex.datasource;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class AllTests extends TestCase {

    /**
     * Named-test constructor required by TestCase; the name goes straight to the superclass.
     */
    public AllTests(final String testName) {
        super(testName);
    }

    /**
     * Suite test.
     * 
     * @return test
     */
    public static Test suite() {
        // Each addTestSuite call wraps one TestCase class; the eleven classes run in the order
        // they are added.
        TestSuite suite = new TestSuite();
        suite.addTestSuite(TestDataSource.class);
        suite.addTestSuite(TestDataSourceCache.class);
        suite.addTestSuite(TestDataSourceDataAccess.class);
        suite.addTestSuite(TestDataSourceGroupingImpl.class);
        suite.addTestSuite(TestDataSourceLocale.class);
        suite.addTestSuite(TestDataSourcePaging.class);
        suite.addTestSuite(TestDataSourceRecordPersistence.class);
        suite.addTestSuite(TestExpressionContext.class);
        suite.addTestSuite(TestFieldOperation.class);
        suite.addTestSuite(TestSqlUtils.class);
        suite.addTestSuite(TestObjectDataSource.class);
        return suite;
    }
}
