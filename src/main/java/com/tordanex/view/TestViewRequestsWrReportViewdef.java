/*
 * Runs a repeated test that delegates every step to a ViewRequestsFixture created from the test
 * name: setUp prepares the fixture and then points it at the request path, testProcessRequests
 * runs it, and tearDown releases it.
 */
package com.tordanex.view;

import com.tordanex.fixture.RepeatedTestCase;
import com.tordanex.fixture.ViewRequestsFixture;

public class TestViewRequestsWrReportViewdef extends RepeatedTestCase {
    /**
     * script folder.
     */
    private static final String requestsPathName = "".intern();

    String requestsRelativePath = requestsPathName;

    private ViewRequestsFixture viewRequestsFixture;

    /**
     * Constructor, calls the super constructor.
     * 
     * @param name of the test
     */
    public TestViewRequestsWrReportViewdef(final String name) {
        super(name);
        this.viewRequestsFixture = new ViewRequestsFixture(name);
        // The repeat count is read from the fixture, so the fixture must be created before this
        // call.
        this.setTimesRepeat(this.viewRequestsFixture.getTimesRepeat());
    }

    /**
     * set up.
     */
    @Override
    protected void setUp() {
        this.viewRequestsFixture.setUp();
        this.viewRequestsFixture.init(this.requestsRelativePath);
    }

    @Override
    protected void tearDown() {
        this.viewRequestsFixture.tearDown();
    }

    /**
     * Process views folder.
     * 
     */
    public void testProcessRequests() {
        this.viewRequestsFixture.testProcessRequests();
    }
}
