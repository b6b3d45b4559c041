package com.tordanex.ext.drawing.highlight;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.tordanex.config.ClassCreatorParameters;
import com.tordanex.config.H2Project;
import com.tordanex.config.Project;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceFactory;
import com.tordanex.ext.drawing.highlight.drawing.HighlightImageFormat;
import com.tordanex.ext.drawing.highlight.legend.LegendGenerator;
import com.tordanex.ext.drawing.highlight.legend.LegendUtilities;
import com.tordanex.ext.drawing.highlight.png.PngImageGenerator;
import com.tordanex.model.view.report.ReportPropertiesDef;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Job 24, PNG: both callers of PngUtilities.process (PngImageGenerator, LegendGenerator) stop before it, so the
 * blank writer format name (PngUtilities:96) is never reached, nor is a PNG file written.
 */
public class PngHighlightTest {

    @Test
    public void testPngDrawingAndLegendStopBeforeWriter() throws Exception {
        final Project.Immutable project = H2Project.open("pnghighlight");
        try {
            final DataSource assets = DataSourceFactory.createDataSource();
            assets.addTable("rm");
            try {
                new PngImageGenerator("d1", new JSONObject(), "d1.emf", new ReportPropertiesDef(),
                    new AutoAssignedColors()).generateImage(assets, null);
                fail("highlighted drawing without a table definition");
            } catch (final RuntimeException e) {
                // the asset data source loads its table definition under a blank XPath key (ClassCreatorParameters:36)
                H2Project.assertStopsAt(e, ClassCreatorParameters.class, 36);
                H2Project.assertPasses(e, AbstractImageGenerator.class, "getHighlightImage");
            }
            final File legend = File.createTempFile("legend", ".png");
            legend.delete();
            try {
                new LegendGenerator(HighlightImageFormat.PNG, new ReportPropertiesDef(), new AutoAssignedColors())
                    .generateLegend(legend.getPath(), new HashMap<String, String>(), 20, 10, 110);
                fail("legend image from a blank legend value");
            } catch (final JSONException e) {
                // LegendUtilities:133 new JSONArray(legendStrings[1]), blank (LegendGenerator:60)
                H2Project.assertStopsAt(e, LegendUtilities.class, 133);
                H2Project.assertPasses(e, LegendGenerator.class, "generateLegend");
            }
            assertFalse(legend.exists());
        } finally {
            H2Project.close(project);
        }
    }
}
