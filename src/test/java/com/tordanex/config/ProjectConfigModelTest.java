package com.tordanex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.tordanex.context.DatabaseRole;
import com.tordanex.model.config.Activity;
import com.tordanex.utility.ExceptionBase;

import java.util.Arrays;

import org.junit.Test;

/**
 * Job 18: activities and domains are read from the schema database by blank SQL (ActivityLoader:27 SQL[0], run at
 * :49; DomainLoader:21, run at :42) and H2 refuses it. The folders of the activities: each non-empty one once.
 */
public class ProjectConfigModelTest {

    @Test
    public void testActivitiesAndDomains() {
        final Project.Immutable project = H2Project.open("projectconfig");
        try {
            final Database.Immutable schema = project.findDatabase(DatabaseRole.SCHEMA.toString());
            for (int i = 0; i < 2; i++) {
                try {
                    if (i % 2 == 0) {
                        ActivityLoader.loadActivities(schema);
                    } else {
                        DomainLoader.loadDomains(schema);
                    }
                    fail("blank SQL ran");
                } catch (final ExceptionBase e) {
                    H2Project.assertStopsAt(e.getNested(), i % 2 == 0 ? ActivityLoader.class : DomainLoader.class,
                        i % 2 == 0 ? 49 : 42);
                }
            }
        } finally {
            H2Project.close(project);
        }
        assertEquals(Arrays.asList("b", "a"), ActivityLoader.getDistinctActivitySubfolders(Arrays.asList(
            new Activity("1", "", "b"), new Activity("2", "", ""), new Activity("3", "", null),
            new Activity("4", "", "a"), new Activity("5", "", "b"))));
    }
}
