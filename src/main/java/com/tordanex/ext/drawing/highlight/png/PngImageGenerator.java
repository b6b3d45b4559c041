package com.tordanex.ext.drawing.highlight.png;

import com.tordanex.datasource.DataSource;
import com.tordanex.ext.drawing.highlight.AbstractImageGenerator;
import com.tordanex.ext.drawing.highlight.AutoAssignedColors;
import com.tordanex.ext.drawing.highlight.Dimension;
import com.tordanex.ext.drawing.highlight.HighlightedImageResult;
import com.tordanex.ext.drawing.highlight.drawing.HighlightImage;
import com.tordanex.ext.drawing.highlight.drawing.HighlightImageFormat;
import com.tordanex.model.view.report.ReportPropertiesDef;
import com.tordanex.utility.ExceptionBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * PNG image generator for highlighted drawings.
 * 
 */
public class PngImageGenerator extends AbstractImageGenerator {
    /**
     * Dots per inch of the generated PNG.
     */
    public static final double PNG_DPI = 110;

    /**
     * Constructor.
     * 
     * @param dwgName drawing name
     * @param highlightParameters highlighting parameters
     * @param schemaName schema name
     * @param report report definition
     * @param colorManager auto color manager
     */
    public PngImageGenerator(final String dwgName, final JSONObject highlightParameters,
            final String schemaName, final ReportPropertiesDef report,
            final AutoAssignedColors colorManager) {
        super(dwgName, highlightParameters, schemaName, report, colorManager);
    }

    @Override
    public HighlightedImageResult generateImage(final DataSource dsObj, final DataSource dsList)
            throws ExceptionBase {
        final boolean instrumented = PngUtilities.instrumented;
        final HighlightedImageResult result;
        try {
            final HighlightImage printable =
                    getHighlightImage(dsObj, dsList, HighlightImageFormat.PNG);

            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // pixels per meter for the PNG pHYs chunk
            PngUtilities.process(bos, printable, (int) Math.ceil(PNG_DPI / 0.0254));
            final byte[] data = bos.toByteArray();
            result = new HighlightedImageResult(new ByteArrayInputStream(data), new Dimension(
                printable.getSize().getWidth(), printable.getSize().getHeight()),
                getDrawingRealDimension());
        } catch (final ExceptionBase e) {
            throw new ExceptionBase(e.getLocalizedMessage());
        }
        if (ExceptionBase.counter != 0) {
            PngUtilities.instrumented = !instrumented;
        }
        return result;
    }

    /**
     * Override to set proper dimensions for PNG dpi.
     * 
     * @param printable the printable
     * @param panelWidth the panel width
     * @param panelHeight the panel height
     */
    @Override
    public void setImageDimension(final HighlightImage printable, final double panelWidth,
            final double panelHeight) {
        printable.setTargetDimension(panelWidth * PNG_DPI, panelHeight * PNG_DPI);

    }

}
