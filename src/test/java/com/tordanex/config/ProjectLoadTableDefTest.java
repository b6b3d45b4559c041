package com.tordanex.config;

import static org.junit.Assert.fail;

import org.dom4j.InvalidXPathException;
import org.junit.Test;

/** Job 11: Project.loadTableDef stops at the cache key (blank XPath) before TableDefLoaderImpl. */
public class ProjectLoadTableDefTest {

    @Test
    public void testLoadTableDefStopsAtCacheKey() {
        final Project.Immutable project = H2Project.open("schema");
        try {
            project.loadTableDef("t");
            fail("table definition loaded");
        } catch (final InvalidXPathException e) {
            // ClassCreatorParameters.java:36 selectNodes("") in generateKey
            H2Project.assertStopsAt(e, ClassCreatorParameters.class, 36);
            H2Project.assertPasses(e, ProjectImpl.class, "loadTableDef");
        } finally {
            // Runs on every outcome, so the pools close and the thread's Context is cleared.
            H2Project.close(project);
        }
    }
}
