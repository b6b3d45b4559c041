package com.tordanex.dao;

import static org.junit.Assert.fail;

import com.tordanex.config.H2Project;
import com.tordanex.config.Project;
import com.tordanex.datasource.DataSourceImpl;
import com.tordanex.service.DocumentServiceImpl;
import com.tordanex.utility.Utility;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A document checked in, then checked out, through the document service and its DAO on an H2 project. */
public class DocumentDaoImplTest {

    private Project.Immutable project;

    @Before
    public void setUp() {
        this.project = H2Project.open("documents");
    }

    @After
    public void tearDown() {
        H2Project.close(this.project);
    }

    /** Both stop where the data source of the document versions table (blank table and field names) is set up. */
    @Test
    public void testCheckinThenCheckOutStopAtBlankVersionsTable() throws Exception {
        final DocumentServiceImpl service = new DocumentServiceImpl();
        service.setDocumentDao(new DocumentDaoImpl());
        final Map<String, String> keys = Collections.singletonMap("id", "1");
        try {
            service.checkinNewFile(new ByteArrayInputStream("x".getBytes("UTF-8")), keys, "t1", "doc",
                "a.txt", "first", null);
            fail("checked in without a versions table");
        } catch (final StringIndexOutOfBoundsException e) {
            // Utility.java:340 fieldNameFromFullName("") from DataSourceImpl.createQuery:2220, before the new record
            H2Project.assertStopsAt(e, Utility.class, 340);
            H2Project.assertStopsAt(e, DataSourceImpl.class, 2220);
            H2Project.assertPasses(e, DocumentDaoImpl.class, "checkin");
        }
        try {
            service.checkOut(keys, "t1", "doc", null, true, "a.txt", null);
            fail("checked out without a versions table");
        } catch (final StringIndexOutOfBoundsException e) {
            // the same site (Utility.java:340), before the last version is looked up
            H2Project.assertStopsAt(e, Utility.class, 340);
            H2Project.assertPasses(e, DocumentDaoImpl.class, "retrieveVersion");
        }
    }
}
