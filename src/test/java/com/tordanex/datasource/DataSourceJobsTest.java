package com.tordanex.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tordanex.config.ActivityParameterManagerImpl;
import com.tordanex.config.ClassCreatorParameters;
import com.tordanex.config.H2Project;
import com.tordanex.config.Project;
import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.datasource.data.DataRecord;
import com.tordanex.datasource.data.DataSetList;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.ObjectCache;
import com.tordanex.utility.Utility;

import java.util.Collections;

import org.apache.log4j.Category;
import org.dom4j.DocumentException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Jobs 6-9 through DataSourceImpl on an H2 project up to their blank-constant stops; client restrictions. */
public class DataSourceJobsTest {

    private Project.Immutable project;

    @Before
    public void setUp() {
        this.project = H2Project.open("datasource");
    }

    @After
    public void tearDown() {
        H2Project.close(this.project);
    }

    /** Job 6: the field names of the data source are split by a blank separator. */
    @Test
    public void testReadRecordsStopsAtFieldNameSeparator() {
        try {
            DataSourceFactory.createDataSourceForFields("t", new String[] { "t.a", "t.b" }).getRecords();
            fail("read without a field name separator");
        } catch (final StringIndexOutOfBoundsException e) {
            // Utility.java:338 lastIndexOf("") gives the length; 340 takes substring(length + 1)
            H2Project.assertStopsAt(e, Utility.class, 340);
            H2Project.assertPasses(e, DataSourceImpl.class, "createQuery");
        }
    }

    /** The view cache (ViewXmlFactory) loads on its pool threads in the context of the caller that asks. */
    @Test
    public void testCacheLoadsInCallersContext() {
        final Context[] loadedIn = new Context[1];
        final ObjectCache cache = new ObjectCache("views", (context, key) -> {
            loadedIn[0] = ContextStore.get();
            return key;
        });
        final Context projectContext = ContextStore.get();
        final Context otherContext = new Context();
        try {
            cache.getObject(null, "first.axvw");
            assertSame(projectContext, loadedIn[0]);
            ContextStore.set(otherContext);
            cache.getObject(null, "second.axvw");
            assertSame(otherContext, loadedIn[0]);
        } finally {
            ContextStore.set(projectContext);
        }
    }

    /** A request interrupted while it hands the load to the pool leaves no pending entry: the next one loads. */
    @Test(timeout = 20000)
    public void testCacheLoadsAfterAnInterruptedRequest() {
        final ObjectCache cache = new ObjectCache("views", (context, key) -> key);
        cache.getObject(null, "first.axvw");
        Thread.currentThread().interrupt();
        try {
            cache.getObject(null, "second.axvw");
            fail("handed to the pool while interrupted");
        } catch (final ExceptionBase e) {
            assertTrue(e.getNested() instanceof InterruptedException);
        }
        assertEquals("second.axvw", cache.getObject(null, "second.axvw"));
    }

    /** Job 7: saving a record loads the table definition, keyed by a blank XPath in the cache. */
    @Test
    public void testSaveRecordStopsAtTableDefCacheKey() {
        final DataSource dataSource = DataSourceFactory.createDataSource();
        dataSource.addTable("t");
        try {
            dataSource.saveRecord(new DataRecord(true));
            fail("saved without a table definition");
        } catch (final RuntimeException e) {
            // ClassCreatorParameters.java:36 selectNodes("") from ProjectImpl.loadTableDef
            assertTrue(e.getClass().getName(), e instanceof org.dom4j.InvalidXPathException);
            H2Project.assertStopsAt(e, ClassCreatorParameters.class, 36);
            H2Project.assertPasses(e, DataSourceImpl.class, "saveRecord");
        }
    }

    /**
     * Job 8: the factory never gives the grouping kind (DataSourceFactory.java:54 compares the type with a
     * blank constant); the grouping data source itself computes totals after the same table-definition load.
     */
    @Test
    public void testGroupingTotalsStopAtTableDefCacheKey() {
        assertEquals(DataSourceImpl.class, DataSourceFactory.createDataSource("any type").getClass());
        assertEquals(DataSourceImpl.class, DataSourceFactory.createDataSource("").getClass());
        final DataSource dataSource = new DataSourceGroupingImpl();
        dataSource.addTable("t");
        try {
            ((DataSourceGroupingImpl) dataSource).getTotals(null);
            fail("totals without a table definition");
        } catch (final RuntimeException e) {
            H2Project.assertStopsAt(e, ClassCreatorParameters.class, 36);
            H2Project.assertPasses(e, DataSourceGroupingImpl.class, "getTotals");
        }
        // DataSetList.java:191,193 put the records and the more-records flag under the same blank key
        final DataSetList dataSet = new DataSetList(Collections.singletonList(new DataRecord()));
        dataSet.setHasMoreRecords(true);
        assertEquals("{\"\":true}", dataSet.toJSON().toString());
    }

    /** Job 9: the project's activity parameters, read through their object data source (blank table and key names), reach the same split. */
    @Test
    public void testActivityParametersReadStopsAtBlankNames() {
        try {
            new ActivityParameterManagerImpl().getParameterValue("x");
            fail("read with blank table and field names");
        } catch (final StringIndexOutOfBoundsException e) {
            H2Project.assertStopsAt(e, Utility.class, 340);
            H2Project.assertPasses(e, ObjectDataSourceImpl.class, "find");
        }
    }

    /**
     * Client restrictions: empty gives none; any other text is taken for XML (the prefix test is blank,
     * DataSourceRestrictionConverter.java:183), so plain SQL fails as XML and is reported as the
     * restriction error; unicode escapes are decoded.
     */
    @Test
    public void testParseClientRestrictions() {
        final DataSourceRestrictionConverter converter =
                new DataSourceRestrictionConverter(Category.getInstance(getClass()), null, null);
        assertTrue(converter.parseClientRestrictions(null, null, null, null).isEmpty());
        assertTrue(converter.parseClientRestrictions("", null, null, null).isEmpty());
        try {
            converter.parseClientRestrictions("t.a = 1", null, null, null);
            fail("plain SQL parsed");
        } catch (final ExceptionBase e) {
            assertTrue(e.getNested() instanceof DocumentException);
        }
        assertEquals("A = 'b'", converter.unescapeUnicode("\\u0041 = \\'b\\'"));
    }
}
