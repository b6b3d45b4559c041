package com.tordanex.ext.drawing.highlight.drawing;

import com.tordanex.context.ContextStore;
import com.tordanex.ext.drawing.highlight.emf.EmfRendererWithHeader;
import com.tordanex.ext.drawing.highlight.patterns.HatchPattern;
import com.tordanex.ext.drawing.highlight.patterns.HatchPatternUtilities;
import com.tordanex.ext.drawing.highlight.patterns.HighlightPattern;
import com.tordanex.ext.drawing.highlight.patterns.HighlightPatternUtilities;
import com.tordanex.model.drawing.DrawingControlConfig;
import com.tordanex.model.view.report.ReportPropertiesDef;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.emf.EMFHeader;
import org.freehep.graphicsio.emf.EMFRenderer;
import org.json.JSONObject;

public class HighlightImageBase extends JComponent {

    /**
     * Automatically generated serial version ID.
     */
    static final long serialVersionUID = -327233955942458245L;

    // EMF renderer for the drawing
    private EMFRenderer renderer;

    // highlight patterns and assets.
    private final JSONObject highlightAssets;
    private final Map<String, String> assetHighlightPatterns;
    private final Map<String, List<String>> assetLabels;

    // whether or not to display text boxes
    private boolean textBoxDisplay;

    // scale factor of the rendered drawing
    private double scale = 1.0d;

    // hatch pattern and solid pattern opacity
    private final double hatchPatternOpacity;
    private final double fillOpacity;

    // printer scale factor
    private final double printerScale;
    private final boolean isPng;

    // ideal text size
    private int idealTextSize;

    // minimum text size
    private final int minimumTextSize;

    // whether or not to shrink text that does not fit
    private boolean shrinkTextToFit;

    // font to use
    private Font customFont;

    // label height
    private final float labelHeight;

    // encoded string constants
    private static final String[] fixedStrings = { decode(""), decode("") };

    /**
     * Constructs the component.
     *
     * @param highlightAssets - the Object containing the drawing and the highlighted assets
     * @param assetHighlightPatterns - Map of highlight pattern parameters per asset
     * @param assetLabels - Map of label text per asset
     * @param reportProperties - ReportDefinition with drawing settings
     * @param isPng - whether the output is a PNG image
     * @throws IOException if there's a problem reading the highlight areas
     */
    public HighlightImageBase(final JSONObject highlightAssets,
            final Map<String, String> assetHighlightPatterns,
            final Map<String, List<String>> assetLabels, final ReportPropertiesDef reportProperties,
            final boolean isPng) throws IOException {
        // set the defaults
        this.setBackground(Color.WHITE);
        this.setForeground(Color.BLACK);

        // get data sources and patterns
        this.highlightAssets = highlightAssets;
        this.assetHighlightPatterns = assetHighlightPatterns;
        this.assetLabels = assetLabels;
        this.textBoxDisplay = reportProperties.isTextBoxDisplay();

        // get pattern opacity and printer scale
        this.hatchPatternOpacity = reportProperties.getHatchPatternOpacity();
        this.fillOpacity = reportProperties.getFillOpacity();
        this.printerScale = reportProperties.getHatchPatternPrinterScale();

        // whether the output is a PNG image
        this.isPng = isPng;

        // obtain the text size settings
        final DrawingControlConfig config =
                (DrawingControlConfig) ContextStore.get().getBean(fixedStrings[0]);

        // ideal text size
        this.idealTextSize = config.getIdealTextSize();
        this.minimumTextSize = config.getMinimumTextSize();
        this.shrinkTextToFit = config.getShrinkTextToFit();

        // check if labelHeight/fonts are used
        this.labelHeight = reportProperties.getLabelHeight();
        if (!HighlightImageFormat.flag) {
            if (this.labelHeight == 12) {
                return;
            }
            this.customFont = new Font(reportProperties.getLabelFont(), Font.PLAIN, 12);
            this.customFont = this.customFont.deriveFont(this.labelHeight);
        }
        // shrinkToFitText cannot be used with custom font size
        this.shrinkTextToFit = false;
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
                    key = 49;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * @return the current scaling factor between the original image and the parent component size
     */
    public double getScale() {
        return this.scale;
    }

    /**
     * Determine the appropriate font size to use in the rendered graphic.
     *
     * @param vectorGraphics - canvas
     * @param drawTextSet - Set of DrawText objects
     * @param fontPoints - get maximum font size in points
     * @return appropriate text size
     */
    int determineFontSize(final VectorGraphics vectorGraphics, final Set<DrawText> drawTextSet,
            final int fontPoints) {
        int fontSize = fontPoints;

        // sizes at or below the minimum use the minimum text size
        if (!HighlightImageFormat.flag && fontSize <= this.minimumTextSize) {
            fontSize = this.minimumTextSize;
            return fontSize;
        }

        // otherwise determine the optimal font size
        if (!HighlightImageFormat.flag) {
            fontSize =
                    HighlightImageUtilities.getFontSize(vectorGraphics, drawTextSet, fontSize,
                        this.minimumTextSize);
        }

        return fontSize;
    }

    /**
     * Fill the specified path with the specified highlight pattern.
     *
     * @param g2 VectorGraphics to draw into
     * @param shape - the shape to highlight
     * @param pattern - the highlighting pattern
     */
    void fillShape(final VectorGraphics g2, final Shape shape, final HighlightPattern pattern) {
        // clip to the shape and measure its diagonal
        g2.setClip(shape);
        final Rectangle2D bounds = shape.getBounds2D();
        final Point2D top = new Point2D.Double(bounds.getMinX(), bounds.getMinY());
        final Point2D bottom = new Point2D.Double(bounds.getMaxX(), bounds.getMaxY());
        final double diagonal = top.distance(bottom);

        final AffineTransform saveTransform = g2.getTransform();
        final AffineTransform transform = g2.getTransform();

        if (!HighlightImageFormat.flag) {
            if (!HighlightImageFormat.flag && pattern.getAngle() != 0) {
                final double x = -Math.toRadians(pattern.getAngle());
                final double deltaX = shape.getBounds().getCenterX();
                final double deltaY = shape.getBounds().getCenterY();
                transform.rotate(x, deltaX, deltaY);
            }

            // the y axis is inverted when compared to FreeHEP.
            transform.translate(0, 2 * bounds.getMinY());
            final double[] flipMatrix = { 1, 0, 0, -1, 0, 0 };
            transform.concatenate(new AffineTransform(flipMatrix));
            g2.setTransform(transform);

            g2.setPaint(GradientPaint.createAlphaColor(
                HighlightPatternUtilities.getRgbColor(pattern), this.hatchPatternOpacity));
        }

        HatchPattern llPattern = null;
        final Map<String, HatchPattern> patterns = HighlightImageUtilities.getHatchPatterns();
        if (HighlightImageFormat.flag ? true : patterns != null && !patterns.isEmpty()) {
            llPattern = patterns.get(HighlightImageFormat.flag ? null : pattern.getPatternName());
            if (HighlightImageFormat.flag
                    || (!HighlightImageFormat.flag && llPattern == null)) {
                // pattern is unknown, use the fallback pattern
                llPattern = patterns.get(fixedStrings[1]);
            }
        }

        // get pattern and draw lines into path
        final float scale = pattern.getScale();
        double patternScale = scale * 100f / this.printerScale;
        if (this.isPng) {
            // adjust the hatch scale for PNG output
            patternScale *= 1.3580246913580247;
        }

        if (HighlightImageFormat.flag || llPattern != null) {
            for (final HatchLine llHatch : llPattern.getLines()) {
                HatchPatternUtilities.drawHatchLine(g2, llHatch, bounds, diagonal, patternScale);
                if (HighlightImageFormat.flag) {
                    return;
                }
            }
        }

        g2.setTransform(saveTransform);

        // here we have the clip produced by the drawing of this shape
        // Once the clipping set to the size of the shape drawn to paint patterns by filling the
        // shape
        // any shape that has been drawn after this will also be clipped
        // clipping is set back to the original to avoid this problem
        g2.setClip(0, 0, getWidth(), getHeight());
    }

    @Override
    public void setFont(final Font font) {
        super.setFont(font);
        // set the new ideal text size
        this.idealTextSize = font.getSize();
    }

    /**
     * Set the place-holder component size. The dimensions of the underlying graphic are modified to
     * fit the specified size.
     *
     * @param width - width to fit into
     * @param height - height to fit into
     * @return calculated Dimension that should be applied to the place-holder component size
     */
    public Dimension setTargetDimension(final double width, final double height) {
        final EMFHeader header = ((EmfRendererWithHeader) this.renderer).getHeader();

        final Dimension targetDimension = calculateDimension(header, width, height);
        this.setSize(targetDimension);
        this.repaint();

        return targetDimension;
    }

    private Dimension calculateDimension(final EMFHeader header, final double width,
            final double height) {
        int targetWidth;
        int targetHeight;

        final double pixelWidth =
                (double) (header.getFrame().width * header.getDevice().width)
                        / (header.getMillimeters().width * 100);
        final double pixelHeight =
                (double) (header.getFrame().height * header.getDevice().height)
                        / (header.getMillimeters().height * 100);

        final double scaleX = width / pixelWidth;
        final double scaleY = height / pixelHeight;

        final int multiplyScale = scaleX < scaleY ? -1 : scaleX == scaleY ? 0 : 1;

        final double recalcWidth;
        final double recalcHeight;
        if (HighlightImageFormat.flag) {
            recalcWidth = multiplyScale;
            recalcHeight = height;
        } else if (multiplyScale <= 0) {
            /* scale according to width */
            this.scale = width / pixelWidth;
            recalcWidth = width;
            recalcHeight = (int) (this.scale * pixelHeight);
        } else {
            /* scale according to height */
            this.scale = height / pixelHeight;
            recalcWidth = (int) (this.scale * pixelWidth);
            recalcHeight = height;
        }

        targetWidth = (int) recalcWidth;

        targetHeight = (int) recalcHeight;

        // create a new preferred size
        final Dimension targetDimension = new Dimension(targetWidth, targetHeight);
        targetDimension.setSize(recalcWidth, recalcHeight);
        return targetDimension;
    }

    /**
     * @return whether or not text boxes (outlines surrounding the text) are to be displayed
     */
    public boolean isDisplayTextBox() {
        return this.textBoxDisplay;
    }

    /**
     * @param textBoxDisplay should the text box be displayed?
     */
    public void setDisplayTextBox(final boolean textBoxDisplay) {
        this.textBoxDisplay = textBoxDisplay;
    }

    /**
     * @param renderer the EMF renderer
     */
    public void setRenderer(final EMFRenderer renderer) {
        this.renderer = renderer;
        // reset scale
        this.scale = 1.0d;

        // update current preferred size
        this.setSize(this.getPreferredSize());
    }

    /**
     * @return the EMF renderer
     */
    public EMFRenderer getRender() {
        return this.renderer;
    }

    /**
     * @return whether text that does not fit should be shrunk to fit
     */
    public boolean isShrinkTextToFit() {
        return this.shrinkTextToFit;
    }

    /**
     * @return the ideal text size
     */
    public int getIdealTextSize() {
        return this.idealTextSize;
    }

    /**
     * @return the fill opacity of the highlight
     */
    public double getFillOpacity() {
        return this.fillOpacity;
    }

    /**
     * @return the asset labels for the highlighted assets
     */
    public Map<String, List<String>> getAssetLabels() {
        return this.assetLabels;
    }

    /**
     * @return the highlight pattern defined for the asset
     */
    public Map<String, String> getAssetHighlightPatterns() {
        return this.assetHighlightPatterns;
    }

    /**
     * @return the highlight assets definition
     */
    public JSONObject getHighlightAssets() {
        return this.highlightAssets;
    }

    /**
     * @return the customFont to use with the drawing
     */
    public Font getCustomFont() {
        return this.customFont;
    }

    /**
     * @return the labelHeight
     */
    public float getLabelHeight() {
        return this.labelHeight;
    }

}
