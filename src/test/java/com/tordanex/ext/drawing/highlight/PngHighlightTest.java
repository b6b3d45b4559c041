package com.tordanex.ext.drawing.highlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.tordanex.config.ClassCreatorParameters;
import com.tordanex.config.H2Project;
import com.tordanex.config.Project;
import com.tordanex.datasource.DataSource;
import com.tordanex.datasource.DataSourceFactory;
import com.tordanex.ext.drawing.highlight.drawing.DashedStroke;
import com.tordanex.ext.drawing.highlight.drawing.HatchLine;
import com.tordanex.ext.drawing.highlight.drawing.HighlightImageFormat;
import com.tordanex.ext.drawing.highlight.legend.LegendGenerator;
import com.tordanex.ext.drawing.highlight.legend.LegendUtilities;
import com.tordanex.ext.drawing.highlight.patterns.HatchPatternUtilities;
import com.tordanex.ext.drawing.highlight.patterns.PatternParser;
import com.tordanex.ext.drawing.highlight.png.PngImageGenerator;
import com.tordanex.model.view.report.ReportPropertiesDef;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.freehep.graphics2d.VectorGraphics;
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

    /** A dashed polyline turns at its vertex: no dash runs past the end of a line, and the last line is drawn to its end. */
    @Test
    public void testDashedStrokeFollowsEachLine() {
        final GeneralPath polyline = new GeneralPath();
        polyline.moveTo(0, 0);
        polyline.lineTo(10, 0);
        polyline.lineTo(10, 10);
        final Rectangle2D bounds = new DashedStroke(1f, new HatchLine(0, 0, 0, 0, 0, new double[] { 4, -2 }), 1)
            .createStrokedShape(polyline).getBounds2D();
        assertEquals(10.5, bounds.getMaxX(), 0.01);
        assertEquals(10.5, bounds.getMaxY(), 0.01);
    }

    /** A pattern file is read from its first line: a header there starts the first pattern. */
    @Test
    public void testPatternFileKeepsItsFirstPattern() throws Exception {
        final File file = File.createTempFile("hatch", ".pat");
        file.deleteOnExit();
        Files.write(file.toPath(), "*LINES, lines\n45, 0,0, 0,.125\n*DOTS, dots\n0, 0,0, 0,1, 0,-1\n".getBytes("UTF-8"));
        assertEquals(new HashSet<String>(Arrays.asList("LINES", "DOTS")),
            PatternParser.parsePatterns(file.getPath()).keySet());
    }

    /** Hatch lines with a zero or negative offset end once the shape diagonal is covered. */
    @Test(timeout = 20000)
    public void testHatchLinesWithoutPositiveOffsetEnd() {
        final VectorGraphics graphics =
                VectorGraphics.create(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB).createGraphics());
        for (final double offsetY : new double[] { 0, -2 }) {
            HatchPatternUtilities.drawHatchLine(graphics, new HatchLine(0, 0, 45, 0, offsetY, new double[0]),
                new Rectangle2D.Double(0, 0, 20, 20), 28.3, 1);
        }
    }
}
