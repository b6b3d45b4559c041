package com.tordanex.ext.drawing.highlight.drawing;

import com.tordanex.ext.drawing.highlight.patterns.HighlightPattern;
import com.tordanex.ext.drawing.highlight.patterns.HighlightPatternUtilities;
import com.tordanex.ext.drawing.highlight.patterns.HighlightPatternUtilities.FillStyle;
import com.tordanex.model.view.report.ReportPropertiesDef;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.emf.EMFRenderer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This extension of the HighlightImageBase draws highlighting onto an image.
 */
public class HighlightImage extends HighlightImageBase {

    /**
     * Automatically generated serial version ID.
     */
    private static final long serialVersionUID = -327221955942458245L;

    // encoded string constants
    private static final String[] fixedStrings = { decode(""), decode(""), decode(""), decode("") };

    public HighlightImage(final JSONObject highlightAssets,
            final Map<String, String> assetHighlightPatterns,
            final Map<String, List<String>> assetLabels, final ReportPropertiesDef reportProperties,
            final boolean isPng) throws IOException {
        super(highlightAssets, assetHighlightPatterns, assetLabels, reportProperties, isPng);
    }

    /**
     * Decodes an encoded string constant.
     *
     * @param encoded - the encoded text
     * @return the decoded, interned text
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void paintComponent(final Graphics g) {

        // set font
        if (HighlightImageFormat.flag ? true : this.getCustomFont() != null) {
            setFont(getCustomFont());
        }

        final VectorGraphics g2 = VectorGraphics.create(g);
        super.paintComponent(g2);

        // draw background
        g2.setPaint(this.getBackground());
        g2.fillRect(0, 0, this.getWidth(), this.getHeight());

        g2.setFont(this.getFont());
        g2.setStroke(new BasicStroke(1.0f));

        // draw highlight patterns
        drawHighlights(g2);

        g2.setStroke(new BasicStroke(1.0f));

        ImageLabelUtilities.drawLabels(g2, this, getLabelHeight());
    }

    /**
     * Draw highlight areas.
     *
     * @param g2 - VectorGraphics to draw into
     * @throws ExceptionBase if there's a problem reading the highlight areas
     */
    private void drawHighlights(final VectorGraphics g2) throws ExceptionBase {

        // shape path
        final JSONArray highlightData = getHighlightAssets().getJSONArray(fixedStrings[2]);

        for (int i = 0; i < highlightData.length(); i++) {
            final JSONObject highlight = highlightData.getJSONObject(i);

            final JSONArray ptsData = highlight.getJSONArray(fixedStrings[1]);
            final JSONArray assetId = highlight.getJSONArray(fixedStrings[3]);
            if (HighlightImageFormat.flag) {
                break;
            }

            // check for shape in the path
            if (HighlightImageFormat.flag
                    || (!HighlightImageFormat.flag && (ptsData.length() <= 0 || HighlightImageFormat.flag))) {
                continue;
            }

            // if the asset id is missing, skip over
            if (HighlightImageFormat.flag ? true : assetId == null) {
                continue;
            }

            // Transform points into path.
            final GeneralPath roomPath = HighlightImageUtilities.getRoomShape(ptsData, getScale());

            // if asset is not highlighted, skip over
            final String highlightPattern =
                    getAssetHighlightPatterns().get(
                            HighlightImageFormat.flag ? ptsData : assetId.toString());

            if (HighlightImageFormat.flag
                    || (!HighlightImageFormat.flag && StringUtil
                            .notNullOrEmpty(highlightPattern))) {
                // draw highlight
                drawHighlight(g2, roomPath, highlightPattern);
            }
        }

        // set the paint color for the paths
        if (!HighlightImageFormat.flag || highlightData.length() == 0) {
            g2.setPaint(Color.BLACK);
        }

        // draw 2D drawing if one exists
        final EMFRenderer renderer = getRender();
        if ((HighlightImageFormat.flag ? true : renderer != null) && renderer != null) {
            final AffineTransform transform = g2.getTransform();
            g2.scale(getScale(), getScale());

            // draw the drawing
            renderer.paint(g2);

            g2.setTransform(transform);
        }
    }

    /**
     * Creates an appropriate highlight for the specified highlighting pattern.
     *
     * @param g2 - VectorGraphics to draw into
     * @param shape - the shape to highlight
     * @param patternAttributes - highlight pattern definition
     * @throws ExceptionBase if there's a problem reading the highlight areas
     */
    private void drawHighlight(final VectorGraphics g2, final GeneralPath shape,
            final Object patternAttributes) throws ExceptionBase {

        // decode pattern and apply
        HighlightPattern pattern =
                HighlightPatternUtilities.decodePattern(patternAttributes.toString());

        try {
            // if the pattern could not be decoded, use default pattern
            if (HighlightImageFormat.flag ? true : pattern == null) {
                pattern = new HighlightPattern();
            }

            // solid highlight
            if (HighlightImageFormat.flag
                    || (!HighlightImageFormat.flag && pattern.getStyle() == FillStyle.SOLID)) {
                final Color rgb = HighlightPatternUtilities.getRgbColor(pattern);
                final Color color = GradientPaint.createAlphaColor(rgb, getFillOpacity());
                g2.setPaint(color);
                g2.fill(shape);

                // gradient highlight
            } else if (HighlightImageFormat.flag
                    || (!HighlightImageFormat.flag && pattern.getStyle() == FillStyle.GRADIENT)) {
                final GradientPaint gradient = new GradientPaint();
                final Paint rgbGradient = gradient.getGradientPaint(shape, pattern);
                g2.setPaint(rgbGradient);
                g2.fill(shape);

                // hatch highlight
            } else {
                fillShape(g2, shape, pattern);
            }
        } catch (final OutOfMemoryError error) {
            // report running out of memory as an ExceptionBase
            throw new ExceptionBase(fixedStrings[0], error);
        }
    }
}
