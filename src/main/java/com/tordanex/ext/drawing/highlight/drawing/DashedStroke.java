package com.tordanex.ext.drawing.highlight.drawing;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

/**
 * Stroke that draws the lines of a shape with a dash pattern.
 * 
 */
public class DashedStroke implements Stroke {
    
    /**
     * dash pattern.
     */
    private double[] dashPattern;

    /**
     * basic stroke.
     */
    private Stroke stroke;
    
    /**
     * Constructor.
     * 
     * @param width width.
     * @param hatchLine hatch line.
     * @param zoom zoom
     */
    public DashedStroke(final float width, final HatchLine hatchLine, final double zoom) {
        // create dash pattern
        if (hatchLine.getDashPattern() != null) {
            this.dashPattern = new double[hatchLine.getDashPattern().length];
            for (int i = 0; i < this.dashPattern.length; i++) {
                this.dashPattern[i] = hatchLine.getDashPattern()[i] * zoom;
            }
        }
        
        // create stroke
        this.stroke = new BasicStroke(width, BasicStroke.CAP_ROUND,
            BasicStroke.JOIN_MITER, 1f);
    }

    
    @Override
    public Shape createStrokedShape(final Shape shape) {
        GeneralPath resultPath = new GeneralPath();
        
        final int dashLength = this.dashPattern == null ? 0 : this.dashPattern.length;
        InnerCounter counter = new InnerCounter();
        
        float[] coords = new float[6];
        PathIterator pi = shape.getPathIterator(null);
        
        while (!pi.isDone()) {
            switch (pi.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    resultPath.moveTo(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_CLOSE:
                    resultPath.closePath();
                    break;
                case PathIterator.SEG_LINETO:
                    
                    if (this.dashPattern == null) {
                        resultPath.lineTo(coords[0], coords[1]);
                    } else {
                        processLineToResult(resultPath, dashLength, counter, coords);
                    }
                    break;
                default:
                    // curves are not drawn
                    break;
            }
            
            pi.next();
        }
        
        // take the stroke
        return this.stroke.createStrokedShape(resultPath);
    }

    /**
     * Copy point of line into the path result shape.
     * 
     * @param result path result.
     * @param dashLength dash pattern length.
     * @param counter inner counters.
     * @param coords segment coordinates; the first two are the end point of the line.
     */
    private void processLineToResult(final GeneralPath result, final int dashLength,
            final InnerCounter counter, final float[] coords) {
        double current = counter.getNext();
        
        float x0 = (float) result.getCurrentPoint().getX();
        float y0 = (float) result.getCurrentPoint().getY();
        
        float dx = coords[0] - (float) result.getCurrentPoint().getX();
        float dy = coords[1] - (float) result.getCurrentPoint().getY();
        
        float lineLength = (float) Math.sqrt(dx * dx + dy * dy);
        
        if (lineLength > 0 && lineLength >= current) {
            float invLength = 1.0F / lineLength;
            for (int i = counter.getCurrentDash(); i < dashLength
                    && lineLength >= current; i =
                    counter.setCurrentDash(counter.addCurrentDash(1) % dashLength)) {
                
                current = counter.addNext(Math.abs(this.dashPattern[i]));
                // a dash ends at the end of the line at most
                final double end = Math.min(current, lineLength);
                float x1 = x0 + (float) end * dx * invLength;
                float y1 = y0 + (float) end * dy * invLength;
                
                if (this.dashPattern[i] > 0) {
                    result.lineTo(x1, y1);
                } else {
                    result.moveTo(x1, y1);
                }
                
            }
            // the last dash goes on into the next line: it starts again there, before that line
            final int last = (counter.getCurrentDash() + dashLength - 1) % dashLength;
            counter.addNext(-Math.abs(this.dashPattern[last]));
            counter.setCurrentDash(last);
        }
        
        counter.addNext(-lineLength);
    }

    /**
     * Sub-class container that keep track of dash pattern scrolling.
     * 
     */
    static class InnerCounter {
        
        /**
         * next start position.
         */
        private double next;
        
        /**
         * actual dash pattern position.
         */
        private int currentDash;

        /**
         * getter.
         * 
         * @return next start position.
         */
        double getNext() {
            return this.next;
        }

        /**
         * appends to actual next start position.
         * 
         * @param delta double to append
         * @return actual next start position.
         */
        double addNext(final double delta) {
            next += delta;
            return getNext();
        }

        /**
         * getter.
         * 
         * @return actual dash pattern position.
         */
        int getCurrentDash() {
            return this.currentDash;
        }

        /**
         * Append to actual dash pattern position.
         * 
         * @param delta delta dash pattern position.
         * @return actual dash pattern position.
         */
        int addCurrentDash(final int delta) {
            currentDash += delta;
            return getCurrentDash();
        }

        /**
         * sets the actual dash pattern position.
         * 
         * @param step dash pattern position.
         * @return actual dash pattern position.
         */
        int setCurrentDash(final int step) {
            currentDash = step;
            return getCurrentDash();
        }
    }
}
