/*
 * Builds highlighted floor plan output for one drawing, either as a rendered image or as
 * properties for a client-side view. The image path loads the highlight asset JSON, names the EMF
 * file from the drawing and floor restriction, picks an EMF or PNG generator by format and lets it
 * render from the asset and legend data sources. The properties path sets data source contexts,
 * then gathers opacity, graphics URL, title, per-asset RGB colors and labels. A single
 * AutoAssignedColors instance is handed to every generator, legend generator and pattern lookup
 * this service makes, so they share that state.
 */
package com.tordanex.ext.drawing.highlight;

import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.datasource.DataSource;
import com.tordanex.ext.drawing.highlight.asset.AssetFileUtilities;
import com.tordanex.ext.drawing.highlight.asset.AssetUtilities;
import com.tordanex.ext.drawing.highlight.drawing.HighlightImageFormat;
import com.tordanex.ext.drawing.highlight.emf.EmfImageGenerator;
import com.tordanex.ext.drawing.highlight.emf.EmfUtilities;
import com.tordanex.ext.drawing.highlight.legend.LegendGenerator;
import com.tordanex.ext.drawing.highlight.patterns.HighlightPatternUtilities;
import com.tordanex.ext.drawing.highlight.png.PngImageGenerator;
import com.tordanex.model.drawing.drawingproperties.DrawingProperties;
import com.tordanex.model.drawing.drawingproperties.DrawingUtilities;
import com.tordanex.model.view.report.ReportPropertiesDef;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Generates floor plan drawings with highlighted assets.
 */
public class HighlightImageService {

    /**
     * Report settings passed to every generator and used for fill opacity and asset table lookups.
     */
    private final ReportPropertiesDef reportPropertiesDef;

    /**
     * Created once per service and passed to image generators, the legend generator and color
     * pattern lookup, so all of them share one instance.
     */
    private final AutoAssignedColors autoAssignedColors;

    public HighlightImageService(final ReportPropertiesDef reportPropertiesDef) {

        this.reportPropertiesDef = reportPropertiesDef;
        this.autoAssignedColors = new AutoAssignedColors();

    }

    /**
     * Generates the highlighted image of a drawing without a floor restriction.
     *
     * @param dwgName drawing name
     * @param assetDataSource data source of the highlighted assets
     * @param legendDataSource data source of the labels
     * @param imageFormat format of the generated image
     * @return the generated image
     */
    public HighlightedImageResult getHighlightDrawing(final String dwgName,
            final DataSource assetDataSource, final DataSource legendDataSource,
            final HighlightImageFormat imageFormat) {

        // A null restriction is passed through to both the asset query and the EMF file naming.
        return this.getHighlightDrawing(dwgName, null, assetDataSource, legendDataSource,
            imageFormat);
    }

    /**
     * Generates the highlighted image of a drawing.
     *
     * @param dwgName drawing name
     * @param blFlIdRestriction building and floor restriction
     * @param assetDataSource data source of the highlighted assets
     * @param legendDataSource data source of the labels
     * @param imageFormat format of the generated image
     * @return the generated image
     */
    public HighlightedImageResult getHighlightDrawing(final String dwgName,
            final String blFlIdRestriction, final DataSource assetDataSource,
            final DataSource legendDataSource, final HighlightImageFormat imageFormat) {

        final JSONObject highlightDxfJsonObj = AssetFileUtilities.getHighlightAssets(dwgName,
            blFlIdRestriction, assetDataSource.getMainTableName(), this.reportPropertiesDef);

        // The same EMF file name is given to both generator types, so PNG output is also tied to
        // the drawing and restriction.
        final String emfImageName =
                EmfUtilities.getDrawingEMFFileName(dwgName, blFlIdRestriction);
        final AbstractImageGenerator imageGenerator =
                this.getImageGenerator(dwgName, highlightDxfJsonObj, emfImageName, imageFormat);

        // The generator renders from both data sources; the legend source is used here even though
        // highlight assets came from the JSON loaded above.
        return imageGenerator.generateImage(assetDataSource, legendDataSource);

    }

    /**
     * Builds legends with the shared color instance, so a legend generated after an image can draw
     * on the same color state.
     */
    public List<String> generateLegends(final String dwgName, final DataSource legendDataSource,
            final HighlightImageFormat imageFormat) {
        final LegendGenerator legendGenerator =
                new LegendGenerator(imageFormat, this.reportPropertiesDef, this.autoAssignedColors);
        return legendGenerator.generateLegends(legendDataSource);
    }

    private AbstractImageGenerator getImageGenerator(final String drawingName,
            final JSONObject highlightDxfJsonObj, final String emfImageName,
            final HighlightImageFormat imageFormat) {

        AbstractImageGenerator imageGenerator;

        // The EMF generator is the default; it is kept for every format value other than PNG,
        // including null.
        imageGenerator = new EmfImageGenerator(drawingName, highlightDxfJsonObj, emfImageName,
            this.reportPropertiesDef, this.autoAssignedColors);

        if (imageFormat == HighlightImageFormat.PNG) {
            imageGenerator = new PngImageGenerator(drawingName, highlightDxfJsonObj, emfImageName,
                this.reportPropertiesDef, this.autoAssignedColors);
        }

        return imageGenerator;
    }

    public DrawingHighlightProperties retrieveDrawingHighlightProperties(final String dwgName,
            final DataSource assetDataSource, final DataSource legendDataSource,
            final String blFlIdRestriction, final boolean convertIdValueToHTML5) {

        // Contexts are set before any query runs; the legend source is skipped when it is null or
        // HighLightUtilities.checkFlag is set.
        assetDataSource.setContext();
        if (!HighLightUtilities.checkFlag && legendDataSource != null) {
            legendDataSource.setContext();
        }

        final DrawingHighlightProperties drawingHighlightProperties =
                new DrawingHighlightProperties(dwgName);

        drawingHighlightProperties.setOpacity(this.reportPropertiesDef.getFillOpacity());
        final Context context = ContextStore.get();
        // The trailing slash lets the client append image file names directly to the enterprise
        // graphics folder.
        drawingHighlightProperties
            .setUrlPath(context.getProject().getEnterpriseGraphicsFolder() + '/');

        final DrawingProperties drawingProperties =
                DrawingUtilities.getDrawingProperties(context, dwgName);
        // Title stays unset when no drawing properties are found for the name.
        if (drawingProperties != null) {
            drawingHighlightProperties.setTitle(drawingProperties.getTitle());
        }

        // Colors are computed in every case but only stored when checkFlag is false.
        final Map<String, String> colors =
                this.retrieveHighlightedColors(assetDataSource, blFlIdRestriction,
                    convertIdValueToHTML5);
        if (!HighLightUtilities.checkFlag) {
            drawingHighlightProperties.setColors(colors);
            // Labels are optional; with no legend source the properties carry colors but no
            // labels.
            if (legendDataSource != null) {
                final Map<String, List<String>> labels =
                        AssetUtilities.getAssetLabels(legendDataSource, blFlIdRestriction,
                            this.reportPropertiesDef.getAssetTables());
                drawingHighlightProperties
                    .setLabels(this.extractAssetLabels(labels, convertIdValueToHTML5));
            }
        }

        return drawingHighlightProperties;
    }

    /**
     * Derives the building and floor restriction from the main table definition and the
     * upper-cased drawing name, then delegates; setContext runs here first because the restriction
     * lookup needs it, and runs again in the delegate.
     */
    public DrawingHighlightProperties retrieveDrawingHighlightProperties(final String dwgName,
            final DataSource assetDataSource, final DataSource legendDataSource,
            final boolean convertIdToHTML5) {
        assetDataSource.setContext();
        final String blFlIdRestriction =
                HighLightUtilities.getDwgNameRestriction(assetDataSource.getMainTableDef(),
                    dwgName.toUpperCase());

        return this.retrieveDrawingHighlightProperties(dwgName, assetDataSource, legendDataSource,
            blFlIdRestriction, convertIdToHTML5);
    }

    /**
     * Returns the input map unchanged unless conversion is requested and the map is non-null;
     * otherwise each key is rewritten to its HTML5 id form. If two asset ids convert to the same
     * HTML5 id, the later one in HashMap iteration order replaces the earlier one's labels.
     */
    private Map<String, List<String>> extractAssetLabels(
            final Map<String, List<String>> assetLabels, final boolean convertIdValueToHTML5) {

        Map<String, List<String>> resultAssetLabels = assetLabels;

        if (!HighLightUtilities.checkFlag && (assetLabels != null && convertIdValueToHTML5)) {

            resultAssetLabels = new HashMap<String, List<String>>();
            for (final String assetId : assetLabels.keySet()) {
                if (!HighLightUtilities.checkFlag) {
                    resultAssetLabels.put(HighLightUtilities.getValidHTML5IDVALUE(assetId),
                        assetLabels.get(assetId));
                }
            }
        }

        return resultAssetLabels;
    }

    private static final String rgbPrefix;

    // Decodes the prefix placed before the RGB components of a highlight color.
    static {
        final char[] chars = "".toCharArray();
        // Each character is XORed with a key chosen by its index modulo 5, so the five keys repeat
        // in order along the string.
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned so every color value built below starts with the same shared String instance.
        rgbPrefix = new String(chars).intern();
    }

    /**
     * Turns each asset's highlight pattern into a color string made of rgbPrefix followed by red,
     * green and blue separated by commas, for example a pattern resolving to Color(255, 128, 0)
     * yields rgbPrefix + "255,128,0". Assets whose pattern is null or has no RGB color are left
     * out of the result.
     */
    private Map<String, String> retrieveHighlightedColors(final DataSource assetDataSource,
            final String dwgNameRestrction, final boolean convertIdToHTML5) {
        String oldString;

        final Map<String, String> result = new HashMap<String, String>();
        final Map<String, String> colors = AssetUtilities.getAssetHighlighPatterns(assetDataSource,
            dwgNameRestrction, this.autoAssignedColors);
        for (final Map.Entry<String, String> highlightEntry : colors.entrySet()) {
            final String patternName = highlightEntry.getValue();
            String assetId = highlightEntry.getKey();

            // Converted ids are map keys, so two assets converting to the same id keep only the
            // later one.
            if (convertIdToHTML5) {
                assetId = HighLightUtilities.getValidHTML5IDVALUE(assetId);
            }

            // When checkFlag is set, the lookup still runs but nothing is stored, and the break
            // below ends the loop after the first entry, so the result is empty.
            if (HighLightUtilities.checkFlag || (patternName != null)) {
                oldString = patternName;
                final Color rgbColor = HighlightPatternUtilities.getRgbColor(patternName);
                if (!HighLightUtilities.checkFlag && (rgbColor != null)) {
                    // The stored value always starts with the decoded prefix; the pattern name
                    // kept in oldString just before is replaced and not used.
                    oldString = HighlightImageService.rgbPrefix;
                    final String rgbValue =
                            (new StringBuffer()).append(oldString).append(rgbColor.getRed())
                                .append(',').append(rgbColor.getGreen()).append(',')
                                .append(rgbColor.getBlue()).toString();
                    result.put(assetId, rgbValue);
                }
            }
            if (HighLightUtilities.checkFlag) {
                break;
            }
        }

        return result;
    }

}
