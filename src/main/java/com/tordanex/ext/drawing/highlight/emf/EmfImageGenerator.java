package com.tordanex.ext.drawing.highlight.emf;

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
 * 
 * Highlight EMF drawing.
 * 
 * 
 */
public class EmfImageGenerator extends AbstractImageGenerator {

    /**
     * Scale factor applied to the target width and height of the image.
     */
    private static final double FACTOR = 81.0d;

    /**
     * 
     * Constructor.
     * 
     * @param sourceDrawingName drawing name without extension
     * @param params HPattern values in JSON format
     * @param outputPath output directory
     * @param reportProperties report definition from gridProps
     * @param autoAssignedColors auto assigned colors
     */
    public EmfImageGenerator(final String sourceDrawingName, final JSONObject params,
            final String outputPath, final ReportPropertiesDef reportProperties,
            final AutoAssignedColors autoAssignedColors) {
        super(sourceDrawingName, params, outputPath, reportProperties, autoAssignedColors);
    }

    /**
     * Generate the highlighted drawing image.
     * 
     * @param columnsDataSource the data source for the columns.
     * @param keysDataSource the data source for the keys.
     * @return the highlighted EMF image result.
     * @throws ExceptionBase if the image cannot be generated
     */
    @Override
    public HighlightedImageResult generateImage(final DataSource columnsDataSource,
            final DataSource keysDataSource) throws ExceptionBase{

        
        try {
            // create an HighlightImage
            final HighlightImage jdpi
                = getHighlightImage(columnsDataSource, keysDataSource, HighlightImageFormat.EMF);
            // Fill byte array
            final ByteArrayOutputStream os = new ByteArrayOutputStream();
           EmfUtilities.process(os, jdpi);
            // get content from byteArrayOutputStream
            return new HighlightedImageResult( new ByteArrayInputStream(os.toByteArray()),
                    new Dimension(jdpi.getSize().getWidth(), jdpi.getSize().getHeight()),
                    getDrawingRealDimension());
        } catch (ExceptionBase e) {
            throw new ExceptionBase(e.getLocalizedMessage());

        }
    }

    /** {@inheritDoc} */
    @Override
    public void setImageDimension(final HighlightImage jdpi, final double width,
            final double height){
        jdpi.setTargetDimension(width * EmfImageGenerator.FACTOR, height
            * EmfImageGenerator.FACTOR);
    }
}
