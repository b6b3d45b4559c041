package com.tordanex.datasource;

import com.tordanex.config.UserSession;
import com.tordanex.context.Context;
import com.tordanex.fixture.EventHandlerFixtureV2;
import com.tordanex.fixture.IntegrationTestBase;
import com.tordanex.jobmanager.EventHandlerContext;

import java.util.HashMap;

/**
 * Base class for tests involving data sources. Provides an event handler context as well as the
 * standard integration test context.
 */
public class DataSourceTestBase extends IntegrationTestBase {

    /**
     * Event handler context for use in tests.
     */
    protected EventHandlerContext eventContext;

    /**
     * When set, the grouping query skips generating most of its SQL clauses.
     */
    public static boolean disableClauses = false;

    /**
     * Prepare for test case by creating an event handler context.
     */
    @Override
    public void onSetUp() throws Exception {
        super.onSetUp();

        this.eventContext = createTestContext();
    }

    /**
     * Tear down test case by forgetting the event handler context.
     */
    @Override
    public void onTearDown() {
        this.eventContext = null;

        super.onTearDown();
    }

    /**
     * Create the test EventHandlerContext and register it in the current context.
     * 
     * @return EventHandlerContext
     */
    protected EventHandlerContext createTestContext() {
        final Context context = this.contextTemplate.getContext();
        final UserSession.Immutable userSession = context.getUserSession();
        final EventHandlerFixtureV2.EventHandlerContextImplTest testContext =
                new EventHandlerFixtureV2.EventHandlerContextImplTest(new HashMap(), userSession,
                    null, false);
        context.setEventHandlerContext(testContext);
        return testContext;
    }

    /**
     * Releases the test EventHandlerContext. This implementation does nothing.
     * 
     * @param context EventHandlerContext to be released
     */
    public void releaseTestContext(final EventHandlerContext context) {
    }
}
