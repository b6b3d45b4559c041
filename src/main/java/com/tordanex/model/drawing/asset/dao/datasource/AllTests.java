/*
 * Groups the AssetTypeDataSource tests into one suite, which the asset package's AllTests nests in
 * its own suite.
 */
package com.tordanex.model.drawing.asset.dao.datasource;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class AllTests extends TestCase {
    /**
     * Called by the JUnit runner and by the parent suite.
     */
    public static Test suite() {
        final TestSuite suite = new TestSuite();
        // $JUnit-BEGIN$
        suite.addTestSuite(TestAssetTypeDataSource.class);
        // $JUnit-END$
        
        return suite;
    }
    
    public AllTests(final String name) {
        super(name);
    }
}
