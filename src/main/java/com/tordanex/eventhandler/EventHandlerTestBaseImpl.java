/*
 * Test base that adds an event-handler fixture on top of the data source test setup, creates it
 * after the parent is set up and tears it down before the parent, and offers helpers for building
 * a test context and collecting view file paths.
 */
package com.tordanex.eventhandler;

import com.tordanex.datasource.DataSourceTestBase;
import com.tordanex.fixture.EventHandlerFixtureV2;

import java.io.File;
import java.util.Map;
import java.util.Set;

public class EventHandlerTestBaseImpl extends DataSourceTestBase {

    protected EventHandlerFixtureV2.EventHandlerContextImplTest createTestContext(
            final Map inputParameters) {
        // Requires onSetUp to have run, since the user session comes from the fixture.
        return new EventHandlerFixtureV2.EventHandlerContextImplTest(inputParameters,
            fixture.getUserSession(), null, false);
    }

    @Override
    public void onTearDown() {
        // Teardown runs in the reverse order of setup.
        fixture.tearDown();
        super.onTearDown();
    }

    @Override
    public void onSetUp() throws Exception {
        super.onSetUp();

        fixture = new EventHandlerFixtureV2(this, S[0]);
        fixture.setUp();
    }

    protected void getViewNames(final File contextRoot, final Set views) {

        final String contextRootPath = contextRoot.getPath();

        // contextRoot must be a readable directory, otherwise list() returns null and the loop
        // throws.
        final String[] files = contextRoot.list();
        for (final String file : files) {
            final File tstFile = new File(contextRootPath, file);
            // Files whose names contain S[3] are collected by full path; directories matching S[1]
            // ignoring case, or starting with S[2], are not searched.
            if (tstFile.isFile() && tstFile.getName().indexOf(S[3]) != -1) {
                views.add(contextRootPath + File.separator + tstFile.getName());
            } else if (!tstFile.isDirectory()
                || tstFile.getName().equalsIgnoreCase(S[1])
                || tstFile.getName().startsWith(S[2])) {
                // Skip plain files and excluded directories.
            } else {
                getViewNames(tstFile, views);
            }

        }
    }

    protected EventHandlerFixtureV2 fixture = null;

    /**
     * Strings used in this class.
     */
    private static final String[] S = { "".intern(), "".intern(), "".intern(),
        "".intern() };

}
