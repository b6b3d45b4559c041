/*
 * Opens an H2 project, writes a view file holding one data source, and calls the data source
 * service and the chart handler on it under a fresh event handler context. getDataSet is expected
 * to return null. getGroupingDataSet for a one-dimensional crosstab is expected to throw a
 * NullPointerException that passes through CrosstabDataHandler.getDataAs1D. getChartData is
 * expected to throw one that passes through EventHandlerBase.localizeString. The project is closed
 * in a finally block, so later tests start without it.
 */
package com.tordanex.eventhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.tordanex.config.H2Project;
import com.tordanex.config.Project;
import com.tordanex.context.ContextStore;
import com.tordanex.jobmanager.EventHandlerContextImpl;
import com.tordanex.jobmanager.JobStatus;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 15 on an H2 project with a view file holding a data source. ViewDefLoader reads data source elements by a
 * blank name (ViewDefLoader:94 ELEMENT_DATA_SOURCE, read at :283), so the services find none; ChartDataHandler
 * localizes its null-value title through the ConfigManager, which the start (job 1) never makes.
 */
public class DataServicesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void testDataServicesFindNoDataSource() throws Exception {
        final File view = this.folder.newFile("services.axvw");
        final FileWriter writer = new FileWriter(view);
        writer.write("<view><dataSource id=\"ds\"><table name=\"t\"/><field name=\"a\" table=\"t\"/></dataSource></view>");
        writer.close();
        final Project.Immutable project = H2Project.open("dataservices");
        // The event handler context, with empty input and response maps, is set on the store's
        // current context before the service is made.
        ContextStore.get().setEventHandlerContext(new EventHandlerContextImpl(new HashMap(), new HashMap()));
        final DataSourceService service = new DataSourceService();
        try {
            assertNull(service.getDataSet(view.getPath(), "ds", null));
            try {
                service.getGroupingDataSet(view.getPath(), "ds", "", "", "crosstab_1d", new JSONArray("[\"t.a\"]"),
                    null, null, null);
                fail("crosstab without data source");
            } catch (final NullPointerException e) {
                H2Project.assertPasses(e, CrosstabDataHandler.class, "getDataAs1D");
                // After the failed crosstab call, the service's status is still at JOB_STARTED,
                // not at an end code.
                assertEquals(JobStatus.JOB_STARTED, service.getStatus().getCode());
            }
            try {
                new ChartDataHandler().getChartData(view.getPath(), new JSONArray(), null, null, null);
                fail("chart handler without config manager");
            } catch (final NullPointerException e) {
                H2Project.assertPasses(e, EventHandlerBase.class, "localizeString");
            }
        } finally {
            H2Project.close(project);
        }
    }
}
