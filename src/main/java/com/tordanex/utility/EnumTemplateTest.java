package com.tordanex.utility;

import junit.framework.TestCase;

public class EnumTemplateTest extends TestCase {
    /**
     * @throws java.lang.Exception
     *             Exception
     * @see junit.framework.TestCase#setUp()
     */
    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    /**
     * @throws java.lang.Exception
     *             Exception
     * @see junit.framework.TestCase#tearDown()
     */
    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }
    
    // @non-translatable
    private static final String failMessage = "".intern();
    
    /**
     * Test method for
     * {@link com.tordanex.utility.EnumTemplate#toString(java.lang.Object[][], java.lang.Object)}.
     */
    public final void testToStringObjectArrayArrayObject() {
        fail(EnumTemplateTest.failMessage);
    }

    /**
     * Test method for
     * {@link com.tordanex.utility.EnumTemplate#fromString(java.lang.String, java.lang.Object[][], java.lang.Class)}
     * .
     */
    public final void testFromString() {
        fail(EnumTemplateTest.failMessage);
    }

}
