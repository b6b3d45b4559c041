/*
 * Integration test that wraps itself in a ViewFixture, prepared before each test from the first
 * fixture name and torn down before the base class. The test processes the request named by the
 * second entry and passes only if processing completes without throwing.
 */
package com.tordanex.view;

import com.tordanex.fixture.IntegrationTestBase;
import com.tordanex.fixture.ViewFixture;
import com.tordanex.utility.ExceptionBase;

/**
 * View Test.
 */
public class TestViewTableGroupCustom extends IntegrationTestBase {

    private static final String[] fixtureNames = {
            "".intern(), "".intern()
    };

    ViewFixture viewFixture;

    /** {@inheritDoc} */
    @Override
    public void onSetUp() throws Exception {
        super.onSetUp();

        this.viewFixture = new ViewFixture(this);
        this.viewFixture.setFileName(fixtureNames[0]);
        this.viewFixture.init(null);
        this.viewFixture.setUp();
    }

    /** {@inheritDoc} */
    @Override
    public void onTearDown() {
        this.viewFixture.tearDown();
        super.onTearDown();
    }

    /**
     * Test.
     * 
     * @throws ExceptionBase Exception
     */
    public void testRequest() throws ExceptionBase {

        // Run the request and check for exceptions
        this.viewFixture.processRequest(fixtureNames[1], this.getClass());
    }
}
