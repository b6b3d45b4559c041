package com.tordanex.ext.drawing.highlight;

import com.tordanex.datasource.DataSource;
import com.tordanex.ext.drawing.highlight.asset.AssetUtilities;
import com.tordanex.ext.drawing.highlight.drawing.HighlightImage;
import com.tordanex.ext.drawing.highlight.drawing.HighlightImageFormat;
import com.tordanex.ext.drawing.highlight.drawing.HighlightImageUtilities;
import com.tordanex.ext.drawing.highlight.emf.EmfRendererUtilities;
import com.tordanex.ext.drawing.highlight.emf.EmfRendererWithHeader;
import com.tordanex.model.view.report.ReportPropertiesDef;
import com.tordanex.utility.ExceptionBase;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Generates the highlighted image of a drawing: the drawing graphics (an EMF file) with the
 * highlight patterns and the labels of its assets, read from the records of data sources. The
 * subclasses write the image in their format.
 */
public abstract class AbstractImageGenerator {

    /**
     * Drawing name.
     */
    private final String drawingName;

    /**
     * Shapes and keys of the assets of the drawing.
     */
    private final JSONObject highlightAssets;

    /**
     * URL of the EMF file of the drawing.
     */
    private final String emfImageName;

    /**
     * Report properties with the drawing settings.
     */
    private final ReportPropertiesDef reportPropertiesDef;

    /**
     * Automatically assigned highlight patterns.
     */
    private final AutoAssignedColors autoAssignedColors;

    /**
     * Constructor.
     *
     * @param drawingName drawing name
     * @param highlightAssets shapes and keys of the assets of the drawing
     * @param emfImageName URL of the EMF file of the drawing
     * @param reportPropertiesDef report properties with the drawing settings
     * @param autoAssignedColors automatically assigned highlight patterns
     */
    public AbstractImageGenerator(final String drawingName, final JSONObject highlightAssets,
            final String emfImageName, final ReportPropertiesDef reportPropertiesDef,
            final AutoAssignedColors autoAssignedColors) {
        this.drawingName = drawingName;
        this.highlightAssets = highlightAssets;
        this.emfImageName = emfImageName;
        this.reportPropertiesDef = reportPropertiesDef;
        this.autoAssignedColors = autoAssignedColors;
    }

    /**
     * Generates the highlighted image.
     *
     * @param assetDataSource data source of the highlighted assets
     * @param legendDataSource data source of the labels, or null
     * @return the image
     * @throws ExceptionBase if the image cannot be generated
     */
    public abstract HighlightedImageResult generateImage(DataSource assetDataSource,
            DataSource legendDataSource) throws ExceptionBase;

    /**
     * Sets the size of the image in the resolution of the format.
     *
     * @param image the image
     * @param width width, in inches
     * @param height height, in inches
     */
    public abstract void setImageDimension(HighlightImage image, double width, double height);

    /**
     * Creates the highlight image of the drawing: the drawing graphics, the highlight patterns of
     * the assets of the drawing in the asset data source and their labels from the legend data
     * source, fitted into the default image size.
     *
     * @param assetDataSource data source of the highlighted assets
     * @param legendDataSource data source of the labels, or null
     * @param imageFormat format of the image
     * @return the image
     * @throws ExceptionBase if the image cannot be created
     */
    protected HighlightImage getHighlightImage(final DataSource assetDataSource,
            final DataSource legendDataSource, final HighlightImageFormat imageFormat)
            throws ExceptionBase {
        assetDataSource.setContext();
        final String dwgNameRestriction =
                HighLightUtilities.getDwgNameRestriction(assetDataSource.getMainTableDef(),
                    this.drawingName.toUpperCase());

        final Map<String, String> assetHighlightPatterns =
                AssetUtilities.getAssetHighlighPatterns(assetDataSource, dwgNameRestriction,
                    this.autoAssignedColors);
        Map<String, List<String>> assetLabels = null;
        if (legendDataSource != null) {
            assetLabels =
                    AssetUtilities.getAssetLabels(legendDataSource, dwgNameRestriction,
                        this.reportPropertiesDef.getAssetTables());
        }

        final HighlightImage image;
        try {
            image =
                    new HighlightImage(this.highlightAssets, assetHighlightPatterns, assetLabels,
                        this.reportPropertiesDef, imageFormat == HighlightImageFormat.PNG);
        } catch (final IOException e) {
            final ExceptionBase exception = new ExceptionBase();
            exception.setNested(e);
            throw exception;
        }
        image.setRenderer(getRenderer());
        setImageDimension(image, HighlightImageUtilities.DEFAULT_WIDTH,
            HighlightImageUtilities.DEFAULT_HEIGHT);

        return image;
    }

    /**
     * Gets the real size of the drawing: the frame of its EMF file, in millimeters.
     *
     * @return size of the drawing
     */
    protected Dimension getDrawingRealDimension() {
        final Rectangle frame = getRenderer().getHeader().getFrame();
        return new Dimension((double) frame.width / HighlightImageUtilities.METAMM_FACTOR,
            (double) frame.height / HighlightImageUtilities.METAMM_FACTOR);
    }

    /**
     * Gets the renderer of the EMF file of the drawing.
     *
     * @return the renderer
     */
    private EmfRendererWithHeader getRenderer() {
        return (EmfRendererWithHeader) EmfRendererUtilities.getEmfRenderer(this.emfImageName);
    }

}
