package com.tordanex.ext.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.tordanex.config.H2Project;
import com.tordanex.config.Project;
import com.tordanex.datasource.DataSourceFactory;
import com.tordanex.ext.report.docx.PanelBuilderBase;
import com.tordanex.ext.report.xls.BuilderBase;
import com.tordanex.ext.report.xls.CrossTab1DBuilder;
import com.tordanex.ext.report.xls.GridBuilder;
import com.tordanex.model.controls.DataSetType;
import com.tordanex.model.drawing.Color;
import com.tordanex.model.view.report.ReportPropertiesDef;

import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 22 and 23 through the report builder factories on an H2 project. Every builder takes the currencies of
 * the project from its Spring context, which ProjectImpl loads only from the file elements it selects by the
 * blank attributeNames[15] (ProjectImpl:191): a project has none, and the builders stop before any file.
 */
public class ReportBuildersTest {

    private Project.Immutable project;

    @Before
    public void setUp() {
        this.project = H2Project.open("reportbuilders");
    }

    @After
    public void tearDown() {
        H2Project.close(this.project);
    }

    /** Job 22: the XLS factory gives a grid builder for a plain grid, a 1D crosstab builder for CROSSTAB_1D. */
    @Test
    public void testXlsBuildersStopAtProjectCurrencies() {
        final com.tordanex.ext.report.xls.PanelBuilderFactoryImpl factory =
                new com.tordanex.ext.report.xls.PanelBuilderFactoryImpl();
        final PanelReportProperties properties = new PanelReportProperties("rooms.axvw", null);
        try {
            factory.getXLSBuilder(properties, null);
            fail("grid builder made without project beans");
        } catch (final IllegalArgumentException e) {
            // BuilderBase:94 context.getProject().getCurrencies() (ProjectImpl:541, no project Spring context)
            H2Project.assertStopsAt(e, BuilderBase.class, 94);
            H2Project.assertPasses(e, GridBuilder.class, "<init>");
        }
        try {
            factory.getXLSBuilder(properties, DataSetType.CROSSTAB_1D);
            fail("crosstab builder made without project beans");
        } catch (final IllegalArgumentException e) {
            H2Project.assertStopsAt(e, BuilderBase.class, 94);
            H2Project.assertPasses(e, CrossTab1DBuilder.class, "<init>");
        }
    }

    /** Job 23: the DOCX factory makes a table panel builder for a data source, which stops at the same lookup. */
    @Test
    public void testDocxTablePanelStopsAtProjectCurrencies() {
        try {
            new com.tordanex.ext.report.docx.PanelBuilderFactoryImpl().getDocxBuilder(
                new PanelReportProperties("rooms.axvw", null), new ReportPropertiesDef(),
                DataSourceFactory.createDataSourceForFields("t", new String[] { "t.a" }),
                new ArrayList<Map<String, Object>>(), null, null);
            fail("table panel builder made without project beans");
        } catch (final IllegalArgumentException e) {
            // PanelBuilderBase:105 getCurrencies(), before the table builder's Color.decode("") (DocxTableBuilderBase:79)
            H2Project.assertStopsAt(e, PanelBuilderBase.class, 105);
            H2Project.assertPasses(e, com.tordanex.ext.report.docx.PanelBuilderFactoryImpl.class,
                "getStandardDocxBuilder");
        }
        // a table colour of the report properties reads its hexadecimal text form, as java.awt.Color.decode does
        assertEquals(new Color(0xFF0000).toString(), new Color("0xFF0000").toString());
    }
}
