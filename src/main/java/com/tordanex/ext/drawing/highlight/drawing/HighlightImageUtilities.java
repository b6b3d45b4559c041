package com.tordanex.ext.drawing.highlight.drawing;

import com.tordanex.ext.drawing.highlight.patterns.HatchPattern;
import com.tordanex.ext.drawing.highlight.patterns.PatternParser;
import com.tordanex.ext.report.ReportUtility;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.freehep.graphics2d.VectorGraphics;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utility class for HighlightImage. Holds the static utility methods for
 * HighlightImage.
 * 
 */
public final class HighlightImageUtilities {

    /**
     * 
     * Default width of a highlight image.
     */
    public static final double DEFAULT_WIDTH = 7;

    /**
     * 
     * Default height of a highlight image.
     */
    public static final double DEFAULT_HEIGHT = 5;

    /**
     * DPI of an EMF image.
     */
    public static final double EMF_DPI = 81;

    /**
     * DPI of a PNG image.
     */
    public static final double PNG_DPI = 110;

    /**
     * Metafile millimeter factor.
     */
    public static final int METAMM_FACTOR = 100;

    /**
     * Color index for labels.
     */
    public static final int LABEL_COLORINDEX = 0xff;

    /**
     * Max width factor for the label text.
     */
    public static final int LABEL_MAXTEXTWIDTHFACTOR = 20;

    /**
     * SWFGraphic key for the graphic type.
     */
    public static final String SWFGRAPHIC_TYPE = decode("");
    
    /**
     * SWFGraphic Value for End X.
     */
    public static final String SWFGRAPHIC_ENDX = decode("");
    
    /**
     * SWFGraphic Value for End Y.
     */
    public static final String SWFGRAPHIC_ENDY = decode("");
    
    /**
     * SWFGraphic Value for Control X.
     */
    public static final String SWFGRAPHIC_CONTROLX = decode("");
    
    /**
     * SWFGraphic Value for ControlY.
     */
    public static final String SWFGRAPHIC_CONTROLY = decode("");

    /**
     * SWFGraphic type value for a line.
     */
    public static final String SWFGRAPHIC_LINE = decode("");
    
    /**
     * SWFGraphic type value for a curve.
     */
    public static final String SWFGRAPHIC_CURVE = decode("");

    /**
     * Maximum number of fails before attempt to re-fit text.
     */
    public static final int DETERMINEFONTSIZE_MAXFAILS = 0xa;


    /**
     * Collection of decoded strings.
     */
    public static final String[] DECODED_STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
    
    /**
     * Constructor to prevent instantiation.
     */
    private HighlightImageUtilities() throws InstantiationException {
    }

    /**
     * Decodes an encoded string by XOR-ing each character with a rotating key.
     * 
     * @param encoded encoded string
     * @return decoded and interned string
     */
    private static String decode(final String encoded) {

        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Create a set of labels from an SWF structure.
     * 
     * @param highlightAssets SWF structure of the Highlight assets
     * @param assetLabels label map
     * @param scale amount to scale Highlight assets to 'fit' drawing
     * @return set of labels
     */
    public static Set<DrawText> getLabelText(final JSONObject highlightAssets, final Map<String, List<String>> assetLabels,
            final double scale) {

        final Set<DrawText> labelText = new HashSet<DrawText>();
        final JSONArray jsonData = highlightAssets.getJSONArray(DECODED_STRINGS[2]);
        for (int i = 0; i < jsonData.length(); i++) {
            final JSONObject element = jsonData.getJSONObject(i);

            final JSONArray poly = element.getJSONArray(DECODED_STRINGS[3]);

            final JSONArray key = element.getJSONArray(DECODED_STRINGS[4]);
            if (!HighlightImageFormat.alternateFlow) {
                if (poly.length() > 0 && assetLabels != null) {
                    if (key == null) {
                        continue;
                    }
                    final GeneralPath roomShape = getRoomShape(poly, scale);
                    final List<String> labelList = assetLabels.get(key.toString());
                    if (labelList != null && !labelList.isEmpty()) {
                        labelText.add(new DrawText(labelList, roomShape));
                    }
                }
            }
            if (HighlightImageFormat.alternateFlow) {
                break;
            }
        }

        return labelText;
    }

    /**
     * Get room shape.
     * 
     * @param jsonData json definition of the shape
     * @param scale scale factor
     * @return {@link GeneralPath} of room shape
     * @throws NoSuchElementException if element does not exist
     */
    public static GeneralPath getRoomShape(final JSONArray jsonData, final double scale) throws NoSuchElementException {

        final GeneralPath roomShape = new GeneralPath();
        roomShape.moveTo((float) (jsonData.getJSONObject(0).getDouble(DECODED_STRINGS[0]) * scale),
            (float) (jsonData.getJSONObject(0).getDouble(DECODED_STRINGS[1]) * scale));
        for (int i = 0; i < jsonData.length(); i++) {

            final JSONObject value = jsonData.getJSONObject(i);
            if (HighlightImageFormat.alternateFlow) {
                return roomShape;
            }
            boolean value1 = value.getString(HighlightImageUtilities.SWFGRAPHIC_TYPE).equals(
                HighlightImageUtilities.SWFGRAPHIC_LINE);
            if (!HighlightImageFormat.alternateFlow) {
                if (value1) {
                    roomShape.lineTo((float) (value.getDouble(HighlightImageUtilities.SWFGRAPHIC_ENDX) * scale),
                        (float) (value.getDouble(HighlightImageUtilities.SWFGRAPHIC_ENDY) * scale));
                    if (!HighlightImageFormat.alternateFlow) {
                        continue;
                    }
                }
                value1 = value.getString(HighlightImageUtilities.SWFGRAPHIC_TYPE).equals(
                    HighlightImageUtilities.SWFGRAPHIC_CURVE);
            }
            if (value1) {
                roomShape.quadTo((float) (value.getDouble(HighlightImageUtilities.SWFGRAPHIC_CONTROLX) * scale),
                    (float) (value.getDouble(HighlightImageUtilities.SWFGRAPHIC_CONTROLY) * scale),
                    (float) (value.getDouble(HighlightImageUtilities.SWFGRAPHIC_ENDX) * scale),
                    (float) (value.getDouble(HighlightImageUtilities.SWFGRAPHIC_ENDY) * scale));
            }
            if (HighlightImageFormat.alternateFlow) {
                break;
            }
        }
        roomShape.closePath();

        return roomShape;
    }

    /**
     * Gets the labels whose text does not fit into their shape.
     * 
     * @param graphics VectorGraphic object
     * @param labels set of labels to check
     * @return set of labels where text is wider or taller than the shape
     */
    public static Set<DrawText> getFailes(final VectorGraphics graphics, final Set<DrawText> labels) {

        final Set<DrawText> fails = new HashSet<DrawText>();
        final Iterator<DrawText> iter = labels.iterator();

        for (int i = 0, max = Math.min(50, labels.size()); iter.hasNext()
                && (HighlightImageFormat.alternateFlow || (i < max && (HighlightImageFormat.alternateFlow
                        || fails.size() <= HighlightImageUtilities.DETERMINEFONTSIZE_MAXFAILS))); i++) { // Try
                                                                                                         // for
                                                                                                         // 50
                                                                                                         // labels
            final DrawText label = iter.next();
            double height = 0;
            for (final String line : label.getText()) {
                final Rectangle2D bounds = graphics.getFont().getStringBounds(line, graphics.getFontRenderContext());
                if (bounds.getWidth() > label.getShape().getBounds().getWidth()) {
                    fails.add(label); // The text box is too narrow
                    if (!HighlightImageFormat.alternateFlow) {
                        break;
                    }
                }
                height += bounds.getHeight();
                if (height > label.getShape().getBounds().getHeight()) {
                    fails.add(label); // The text box is too short
                    if (!HighlightImageFormat.alternateFlow) {
                        break;
                    }
                }
            }

        }
        return fails;
    }

    /**
     * Determines the correct font size for a set of labels.
     * 
     * @param graphics VectorGraphic object
     * @param labels set of labels the font must fit on
     * @param initialSize initial font size
     * @param minimumFontSize minimum allowed font size
     * @return font size that fits
     */
    public static int getFontSize(final VectorGraphics graphics, final Set<DrawText> labels, final int initialSize, final int minimumFontSize) {

        int fontSize = initialSize;
        graphics.setFont(graphics.getFont().deriveFont((float) fontSize));
        final Set<DrawText> failes = HighlightImageUtilities.getFailes(graphics, labels);
        if (failes.size() > HighlightImageUtilities.DETERMINEFONTSIZE_MAXFAILS) {
            fontSize = HighlightImageUtilities.getFontSize(graphics, failes, fontSize - 1, minimumFontSize);
            if (fontSize <= minimumFontSize) {
                fontSize = minimumFontSize;
            } else {
                fontSize = HighlightImageUtilities.getFontSize(graphics, labels, fontSize, minimumFontSize);
            }
        }
        return fontSize;
    }

    /**
     * Load hatch patterns.
     * 
     * @return hatch patterns by name
     */
    public static Map<String, HatchPattern> getHatchPatterns() {

        final String patternPath =
                ReportUtility.getConfigPath() + '/' + HighlightImageUtilities.DECODED_STRINGS[5];

        return PatternParser.parsePatterns(patternPath);
    }

}
