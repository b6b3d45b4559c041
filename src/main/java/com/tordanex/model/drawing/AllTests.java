/*
 * Builds a JUnit 3 suite that runs the suites of the asset, drawingproperties and version drawing
 * subpackages together, added in that order.
 */
package com.tordanex.model.drawing;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class AllTests extends TestCase {

	public AllTests(String name) {
		super(name);
	}

	public static Test suite() {
	    TestSuite suite= new TestSuite();
		suite.addTest(com.tordanex.model.drawing.asset.AllTests.suite());
		suite.addTest(com.tordanex.model.drawing.drawingproperties.AllTests.suite());
		suite.addTest(com.tordanex.model.drawing.version.AllTests.suite());
		return suite;
	}

}
