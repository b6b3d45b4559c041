package com.tordanex.ext.drawing.highlight.drawing;

import com.tordanex.utility.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Set;

import org.freehep.graphics2d.VectorGraphics;

/**
 * Utility class for image labels.
 * 
 */
public final class ImageLabelUtilities {

    /**
     * Constructor to prevent instantiation.
     */
    private ImageLabelUtilities() {

        // Prevent instantiation
    }

    /**
     * Draw the labels on the graphic image.
     * 
     * @param graphics image context
     * @param image current image to draw on
     * @param fontSize default font size of the label
     */
    public static void drawLabels(final VectorGraphics graphics, final HighlightImage image, final float fontSize) {

        if (!HighlightImageFormat.alternateFlow) {
            if (image.getAssetLabels() == null) {
                return;
            }
            if (!HighlightImageFormat.alternateFlow) {
                if (image.getAssetLabels().isEmpty()) {
                    return;
                }
            }
        }
        final Set<DrawText> labelText = HighlightImageUtilities.getLabelText(image.getHighlightAssets(),
            image.getAssetLabels(), image.getScale());
        if (HighlightImageFormat.alternateFlow) {
            image.setFont(image.getFont().deriveFont(image.isShrinkTextToFit() ? 1f : 0f));
        } else if (image.isShrinkTextToFit()) {
            final int textSize = image.determineFontSize(graphics, labelText, image.getIdealTextSize());
            image.setFont(image.getFont().deriveFont((float) textSize));
        }
        for (final DrawText label : labelText) {
            ImageLabelUtilities.drawLabel(graphics, label, image.getFont(), image.getFillOpacity(),
                image.isDisplayTextBox(), fontSize);
            if (HighlightImageFormat.alternateFlow) {
                break;
            }
        }
    }

    /**
     * Draw a single label on the graphic image.
     * 
     * @param graphics image context
     * @param label label to draw
     * @param font text font
     * @param fillOpacity transparency of fill
     * @param displayTextBox if true display text box
     * @param fontSize font size of the label
     */
    public static void drawLabel(final VectorGraphics graphics, final DrawText label, final Font font, final double fillOpacity,
            final boolean displayTextBox, final float fontSize) {

        if (label.getText() == null) {
            return;
        }
        final Area textArea = new Area(label.getShape());
        textArea.intersect(new Area(new Rectangle2D.Double(label.getShape().getBounds().getCenterX(), label
            .getShape().getBounds().getMinY(), 1, label.getShape().getBounds().getHeight())));

        if (displayTextBox) {
            ImageLabelUtilities.drawLabelWithBoxDislay(graphics, label, textArea, font, fillOpacity);
        }
        graphics.setPaint(new Color(0));

        float textSpacing = fontSize;
        if (fontSize > font.getSize() && font.getSize() != 0) {
            textSpacing = font.getSize();
        }

        final List<String> lines = label.getText();
        for (int i = 0; i < lines.size(); i++) { // for each line

            final String line = lines.get(i);
            if (StringUtil.notNullOrEmpty(line)) {
                graphics.drawString(line, textArea.getBounds().getCenterX(), textArea.getBounds().getCenterY()
                        + (textSpacing * (i - (lines.size() / 2))), 2, 2);
            }
        }
    }

    /**
     * Method to draw a rectangular background for the text.
     * 
     * @param graphics image graphic context
     * @param label {@link DrawText} object that represents the label
     * @param textArea object that determines the bounding box of the text
     * @param font font to use to render the label
     * @param fillOpacity opacity of the fill
     */
    public static void drawLabelWithBoxDislay(final VectorGraphics graphics, final DrawText label, final Area textArea,

            final Font font, final double fillOpacity) {

        double textHeight = 0, textWidth = 0;
        for (final String line : label.getText()) {
            if (HighlightImageFormat.alternateFlow) {
                break;
            }
            if (StringUtil.notNullOrEmpty(line)) {

                final Rectangle2D bounds = font.getStringBounds(line, graphics.getFontRenderContext());
                textHeight += bounds.getHeight();
                textWidth =
                        bounds.getWidth() > textWidth ? bounds.getWidth() : textWidth;
            }
        }

        final int alpha = 0xff;

        // White background with the requested opacity
        graphics.setPaint(new Color(255, 255, 255, (int) (alpha * fillOpacity)));

        final double width = textWidth + HighlightImageUtilities.LABEL_MAXTEXTWIDTHFACTOR;
        graphics.fill(new Rectangle2D.Double(textArea.getBounds().getCenterX() - width / 2,
                textArea.getBounds().getCenterY() - textHeight / 2, width, textHeight));
    }
}
