package com.tordanex.model.drawing.drawingproperties.dao.datasource;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * JUnit test suite.
 *
 */
public class AllTests extends TestCase {

    /**
     * Constructor.
     *
     * @param name test
     */
    public AllTests(final String name) {
        super(name);
    }

    /**
     * Creates a Test for this test case class.
     *
     * @return test
     */
    public static Test suite() {
        final TestSuite suite = new TestSuite();

        suite.addTestSuite(TestDrawingPropertiesDataSource.class);

        return suite;
    }

}
