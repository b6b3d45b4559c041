package com.tordanex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tordanex.config.ClassCreatorParameters;
import com.tordanex.config.H2Project;
import com.tordanex.config.Project;
import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.context.DatabaseRole;
import com.tordanex.context.utility.CallbackWithWrappedException;
import com.tordanex.context.utility.TransactionTemplate;
import com.tordanex.utility.ExceptionBase;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Jobs 10 and 12 on H2 through the project's pool and TransactionTemplate; SQL restrictions' macros. */
public class DbJobsTest {

    private Project.Immutable project;

    @Before
    public void setUp() {
        this.project = H2Project.open("db");
    }

    @After
    public void tearDown() {
        H2Project.close(this.project);
    }

    /** Run the SQL statements in one transaction of role DATA. */
    private static void execute(final String... statements) {
        final TransactionTemplate template = new TransactionTemplate(Category.getInstance(DbJobsTest.class));
        template.setRole(DatabaseRole.DATA);
        template.doWithContext(new CallbackWithWrappedException() {
            public Object doWithContext(final Context context) {
                for (final String sql : statements) {
                    context.getDbConnection().executeUpdate(sql);
                }
                return null;
            }
        });
    }

    /** Job 10: adding a record checks its keys against the table definition, which stops at the cache key. */
    @Test
    public void testRecordPersistenceAddStopsAtTableDefCacheKey() {
        final Map<String, Object> values = Collections.<String, Object> singletonMap("t.a", "1");
        final RecordPersistenceImpl record =
                RecordPersistenceImpl.create(this.project, values, "", DatabaseRole.DATA.toString());
        assertSame(this.project.findDatabase(DatabaseRole.DATA.toString()), record.getDatabase());
        try {
            record.add(values);
            fail("added without a table definition");
        } catch (final RuntimeException e) {
            // ClassCreatorParameters.java:36 selectNodes("") from ProjectImpl.loadTableDef
            H2Project.assertStopsAt(e, ClassCreatorParameters.class, 36);
            H2Project.assertPasses(e, RecordPersistenceImpl.class, "checkHasAllKeys");
        }
    }

    /**
     * Job 12: a duplicate key on H2 inside TransactionTemplate is rolled back and rethrown by
     * HandlerSqlException as a mapped, translatable exception for the user, nesting the original.
     */
    @Test
    public void testSqlErrorMappedForUser() throws Exception {
        execute("DROP TABLE IF EXISTS job12", "CREATE TABLE job12 (id NUMBER(10) PRIMARY KEY)",
            "INSERT INTO job12 VALUES (1)");
        try {
            execute("INSERT INTO job12 VALUES (2)", "INSERT INTO job12 VALUES (1)");
            fail("duplicate key accepted");
        } catch (final ExceptionBase e) {
            assertTrue(e.isSqlExceptionMapped());
            assertTrue(e.isForUser());
            assertTrue(e.isTranslatable());
            assertTrue(e.getNested() instanceof ExceptionBase);
            assertTrue(((ExceptionBase) e.getNested()).findCause() instanceof java.sql.SQLException);
            // the message codes are blank, so every message equals the unique-key one (HandlerSqlException:88)
            assertEquals(2, e.getErrorNumber());
        }
        // the failed transaction was rolled back: its first row can be inserted again
        execute("INSERT INTO job12 VALUES (2)");
        // the Context of the thread is restored after the failed callback
        assertEquals(DatabaseRole.DATA, ContextStore.get().getRole());
    }

    /** Clauses of a restriction that are equal are found as one in a hash set. */
    @Test
    public void testEqualClausesHashAlike() {
        final Set<Clause.Immutable> clauses = new HashSet<Clause.Immutable>();
        for (int i = 0; i < 2; i++) {
            final ClauseImpl clause = new ClauseImpl();
            clause.setTableName("rm");
            clause.setFieldName("rm_id");
            clause.setOp("=");
            clause.setValue("101");
            clauses.add(clause);
        }
        assertEquals(1, clauses.size());
    }
}
