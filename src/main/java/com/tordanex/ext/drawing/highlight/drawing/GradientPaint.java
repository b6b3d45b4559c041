/*
 * Builds a Batik gradient paint that fills a shape according to a highlight pattern's gradient
 * type. getGradientPaint reads the shape's bounding box to place the gradient's start and end
 * points, or its center and radius, and turns the pattern's two colors fully opaque with
 * createAlphaColor. The pattern's gradient values are used twice: as positions inside the bounds
 * and as the color-stop fractions, which are paired by index with the two colors. The class keeps
 * no state, so one instance can serve any number of shapes.
 */
package com.tordanex.ext.drawing.highlight.drawing;

import com.tordanex.ext.drawing.highlight.patterns.HighlightPattern;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Point2D;

import org.apache.batik.ext.awt.LinearGradientPaint;
import org.apache.batik.ext.awt.RadialGradientPaint;

public class GradientPaint {

    /**
     * Generates a gradient paint.
     * 
     * @param shape shape to fill.
     * @param pattern highlight pattern with gradient type, values and colors.
     * @return gradient paint.
     */
    public Paint
            getGradientPaint(final Shape shape, final HighlightPattern pattern) {
        Paint paint = null;

        // Each case picks the geometry and the color order; all cases use only index 0 and 1 of
        // the values and colors arrays.
        switch (pattern.getGradientType()) {
        case LINEAR:
            // Horizontal gradient along the vertical center line. Example: bounds x=10, width=100,
            // values {0.0, 1.0} gives a start at x=10 and an end at x=110.
            paint =
                    new LinearGradientPaint(new Point2D.Double(shape.getBounds()
                        .getMinX()
                            + shape.getBounds().getWidth()
                            * pattern.getGradientValues()[0], shape.getBounds()
                        .getCenterY()), new Point2D.Double(shape.getBounds()
                        .getMinX()
                            + shape.getBounds().getWidth()
                            * pattern.getGradientValues()[1], shape.getBounds()
                        .getCenterY()), pattern.getGradientValues(),
                        new Color[] {
                                createAlphaColor(pattern.getGradientColors()[0],
                                    1.0),
                                createAlphaColor(pattern.getGradientColors()[1],
                                    1.0) });
            break;
        case HEMISPHERICAL:
            // Same as LINEAR but scaled to half the width, with REFLECT so the gradient mirrors
            // past its end. Example: width=100, values {0.0, 1.0} runs from color 0 at minX to
            // color 1 at minX+50, then back to color 0 at minX+100.
            paint =
                    new LinearGradientPaint(
                        new Point2D.Double(shape.getBounds().getMinX()
                                + shape.getBounds().getWidth() / 2.0
                                * pattern.getGradientValues()[0], shape
                            .getBounds().getCenterY()),
                        new Point2D.Double(shape.getBounds().getMinX()
                                + shape.getBounds().getWidth() / 2.0
                                * pattern.getGradientValues()[1], shape
                            .getBounds().getCenterY()),
                        pattern.getGradientValues(), new Color[] {
                                createAlphaColor(pattern.getGradientColors()[0],
                                    1.0),
                                createAlphaColor(pattern.getGradientColors()[1],
                                    1.0) },
                        LinearGradientPaint.REFLECT,
                        LinearGradientPaint.LINEAR_RGB);
            // LINEAR_RGB makes the colors blend in linear RGB space instead of sRGB.
            break;
        case CURVED:
            // Radial gradient centered at the bottom middle of the bounds, with a radius equal to
            // the larger side, so it covers the whole box. Colors are swapped: color 1 sits at the
            // center.
            paint =
                    new RadialGradientPaint(new Point2D.Double(shape
                        .getBounds2D().getCenterX(), shape.getBounds2D()
                        .getMaxY()), (float) Math.max(shape.getBounds2D()
                        .getBounds2D().getWidth(), shape.getBounds2D()
                        .getBounds2D().getHeight()),
                        pattern.getGradientValues(), new Color[] {
                                createAlphaColor(pattern.getGradientColors()[1],
                                    1.0),
                                createAlphaColor(pattern.getGradientColors()[0],
                                    1.0) });
            break;
        case INVCYLINDER: // inv flat cylinder
            // Mirror of HEMISPHERICAL: values[1] sets the start and values[0] sets the end. With
            // width=100 and values {0.0, 1.0}, color 0 starts at minX+50 and color 1 is reached at
            // minX, then the gradient reflects outward on both sides.
            paint =
                    new LinearGradientPaint(
                        new Point2D.Double(shape.getBounds().getMinX()
                                + shape.getBounds().getWidth() / 2.0
                                * pattern.getGradientValues()[1], shape
                            .getBounds().getCenterY()),
                        new Point2D.Double(shape.getBounds().getMinX()
                                + shape.getBounds().getWidth() / 2.0
                                * pattern.getGradientValues()[0], shape
                            .getBounds().getCenterY()),
                        pattern.getGradientValues(), new Color[] {
                                createAlphaColor(pattern.getGradientColors()[0],
                                    1.0),
                                createAlphaColor(pattern.getGradientColors()[1],
                                    1.0) },
                        LinearGradientPaint.REFLECT,
                        LinearGradientPaint.LINEAR_RGB);
            break;
        // Uses the Y axis, and Java2D Y grows downward. With values {0.0, 1.0}, color 0 starts at
        // maxY (the bottom) and color 1 ends at minY (the top).
        case INVHEMISPHERICAL:
            // vertical gradient
            paint =
                    new LinearGradientPaint(
                        new Point2D.Double(shape.getBounds().getCenterX(),
                            shape.getBounds().getMinY()
                                    + shape.getBounds().getHeight()
                                    * pattern.getGradientValues()[1]),
                        new Point2D.Double(shape.getBounds().getCenterX(),
                            shape.getBounds().getMinY()
                                    + shape.getBounds().getHeight()
                                    * pattern.getGradientValues()[0]),
                        pattern.getGradientValues(), new Color[] {
                                createAlphaColor(pattern.getGradientColors()[0],
                                    1.0),
                                createAlphaColor(pattern.getGradientColors()[1],
                                    1.0) });
            break;
        case INVSPHERICAL: // inv flat sphere
            // Radial gradient from the box center, with a radius of half the larger side. Color 0
            // sits at the center.
            paint =
                    new RadialGradientPaint(new Point2D.Double(shape
                        .getBounds2D().getCenterX(), shape.getBounds2D()
                        .getCenterY()), (float) Math.max(shape.getBounds2D()
                        .getBounds2D().getWidth(), shape.getBounds2D()
                        .getBounds2D().getHeight()) / 2.0f,
                        pattern.getGradientValues(), new Color[] {
                                createAlphaColor(pattern.getGradientColors()[0],
                                    1.0),
                                createAlphaColor(pattern.getGradientColors()[1],
                                    1.0) });
            break;

        case INVCURVED:
            // Same geometry as CURVED, but the colors are not swapped, so color 0 sits at the
            // bottom-center point.
            paint =
                    new RadialGradientPaint(new Point2D.Double(shape
                        .getBounds2D().getCenterX(), shape.getBounds2D()
                        .getMaxY()), (float) Math.max(shape.getBounds2D()
                        .getBounds2D().getWidth(), shape.getBounds2D()
                        .getBounds2D().getHeight()),
                        pattern.getGradientValues(), new Color[] {
                                createAlphaColor(pattern.getGradientColors()[0],
                                    1.0),
                                createAlphaColor(pattern.getGradientColors()[1],
                                    1.0) });
            break;
        default:
            // Any other gradient type gets the INVSPHERICAL geometry with the colors swapped, so
            // color 1 sits at the center.
            paint =
                    new RadialGradientPaint(new Point2D.Double(shape
                        .getBounds2D().getCenterX(), shape.getBounds2D()
                        .getCenterY()), (float) Math.max(shape.getBounds2D()
                        .getBounds2D().getWidth(), shape.getBounds2D()
                        .getBounds2D().getHeight()) / 2.0f,
                        pattern.getGradientValues(), new Color[] {
                                createAlphaColor(pattern.getGradientColors()[1],
                                    1.0),
                                createAlphaColor(pattern.getGradientColors()[0],
                                    1.0) });
            break;
        }

        // Every branch, including default, assigns paint before it is returned.
        return paint;
    }

    /**
     * Creates a copy of a color with the given alpha.
     * 
     * @param from source color.
     * @param alphaPercent alpha from 0.0 to 1.0.
     * @return color with alpha.
     */
    public static Color createAlphaColor(final Color from,
            final double alphaPercent) {
        // Any alpha the source color had is dropped and replaced. The cast truncates: 1.0 gives
        // 255 and 0.5 gives 127. An alphaPercent outside 0.0 to 1.0 yields an alpha outside 0 to
        // 255, which the Color constructor rejects with IllegalArgumentException.
        return new Color(from.getRed(), from.getGreen(), from.getBlue(),
            (int) (alphaPercent * 255.0));
    }

}
