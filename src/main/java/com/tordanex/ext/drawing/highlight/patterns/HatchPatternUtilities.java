package com.tordanex.ext.drawing.highlight.patterns;

import com.tordanex.ext.drawing.highlight.drawing.HatchLine;

import java.awt.BasicStroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.freehep.graphics2d.VectorGraphics;

/**
 * Graphics2D functions that draw a set of dash lines to partially fill in a room with a hatch
 * overlay.
 */
public final class HatchPatternUtilities {

    /**
     * Width of the stroke used for hatch lines.
     */
    public static final float BASICSTROKE_WIDTH = 1.1F;

    /**
     * Private constructor to prevent instantiation.
     *
     * @throws InstantiationException declared only
     */
    private HatchPatternUtilities() throws InstantiationException {
    }

    /**
     * Draw a hatch line used for dash line hatching in a rectangular area based on the area of the
     * room.
     *
     * @param graphics to draw on
     * @param hatchLine used for this drawing operation.
     * @param hatchingBounds in the drawing to fill with lines.
     * @param shapeDiagonal is the diagonal length of the shape for which this hatching will be
     *            applied to.
     * @param scale to apply to the hatch pattern.
     */
    public static void drawHatchLine(final VectorGraphics graphics, final HatchLine hatchLine,
            final Rectangle2D hatchingBounds, final double shapeDiagonal, final double scale) {
        // Make the hatching angle and offset positioning.
        final AffineTransform newDrawingTransform =
                AffineTransform.getTranslateInstance(hatchLine.getX() * scale, hatchLine.getY()
                        * scale);
        newDrawingTransform.rotate(Math.toRadians(hatchLine.getAngle()), hatchingBounds.getMinX(),
            hatchingBounds.getMinY());

        // Calculate total length of shape diagonal and offset from pivot point.
        final Point2D minPoint = new Point2D.Double(hatchingBounds.getMinX(), hatchingBounds
            .getMinY());
        final Point2D newMinPoint = new Point2D.Double();
        newDrawingTransform.transform(minPoint, newMinPoint);
        final double drawingLength = shapeDiagonal + minPoint.distance(newMinPoint);

        // Calculate pattern repeat length if the pattern contains a repeating dash pattern.
        double patternLength = 0.0d;
        final float[] dashPattern = convertDashPattern(hatchLine, scale);
        if (dashPattern != null) {
            for (final float dashStep : dashPattern) {
                patternLength += dashStep;
            }
        }
        // Half length of each drawn line, rounded up to whole pattern repeats.
        double lineLength;
        if (patternLength == 0.0d) {
            lineLength = drawingLength;
        } else {
            lineLength = Math.ceil(drawingLength / patternLength) * patternLength;
        }

        graphics.setStroke(new BasicStroke(BASICSTROKE_WIDTH, BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_ROUND, 0, dashPattern, 0));
        final AffineTransform originalTransform = graphics.getTransform();
        graphics.transform(newDrawingTransform);

        // Draw lines both up and down from the pivot until the shape diagonal is covered.
        double offsetX = 0.0d;
        double offsetY = 0.0d;
        for (int interation = 1; offsetY <= shapeDiagonal; interation++) {
            graphics.drawLine(hatchingBounds.getMinX() - lineLength + offsetX,
                hatchingBounds.getMinY() + offsetY, hatchingBounds.getMinX() + lineLength
                        + offsetX, hatchingBounds.getMinY() + offsetY);
            if (offsetY != 0.0d) {
                graphics.drawLine(hatchingBounds.getMinX() - lineLength - offsetX,
                    hatchingBounds.getMinY() - offsetY, hatchingBounds.getMinX() + lineLength
                            - offsetX, hatchingBounds.getMinY() - offsetY);
            }
            offsetY = Math.max(1.0d, Math.abs(hatchLine.getOffsetY()) * scale) * interation;
            offsetX = hatchLine.getOffsetX() * interation * scale;
            if (patternLength != 0.0d) {
                offsetX %= patternLength;
            }
            if (lineLength < shapeDiagonal + offsetX) {
                lineLength += patternLength;
            }
        }
        graphics.setTransform(originalTransform);
    }

    /**
     * Convert the dash pattern so it can be used as the dash array of a stroke.
     *
     * @param hatchLine pattern information
     * @param scale of the dash line pattern
     * @return array of dash, blank, dash, blank lengths, or null if the line has no dash pattern
     */
    private static float[] convertDashPattern(final HatchLine hatchLine, final double scale) {
        float[] convertedPattern = null;
        final double[] originalPattern = hatchLine.getDashPattern();
        if (originalPattern.length > 0) {
            // A negative first entry means the pattern starts with a blank.
            final int realOffset = originalPattern[0] < 0 ? 1 : 0;
            final int patternCount = originalPattern.length + realOffset;
            int finalPadding = patternCount % 2;
            convertedPattern = new float[patternCount + finalPadding];
            if (realOffset == 1) {
                convertedPattern[0] = 0;
            }
            for (int iterate = 0; iterate < originalPattern.length; iterate++) {
                convertedPattern[iterate + realOffset] =
                        (float) (Math.abs(originalPattern[iterate]) * scale);
            }
            if (finalPadding == 1) {
                convertedPattern[convertedPattern.length - 1] = 0;
            }
        }

        return convertedPattern;
    }

}
