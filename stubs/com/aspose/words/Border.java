/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

import java.awt.Color;

/**
 * One border line. A border with a width is drawn as a single line; a new border has none.
 */
public class Border {

    /** Line style (see {@link LineStyle}). */
    private int lineStyle = LineStyle.NONE;

    /** Width in points. */
    private double lineWidth;

    /** Color, null for automatic. */
    private Color color;

    /** True once something has been set on the border. */
    private boolean set;

    /**
     * @return the line style (see {@link LineStyle}).
     */
    public int getLineStyle() {
        return this.lineStyle;
    }

    /**
     * @param lineStyle the line style (see {@link LineStyle}).
     */
    public void setLineStyle(final int lineStyle) {
        this.lineStyle = lineStyle;
        this.set = true;
    }

    /**
     * @return the width in points.
     */
    public double getLineWidth() {
        return this.lineWidth;
    }

    /**
     * Sets the width; a border without a line style becomes a single line.
     *
     * @param lineWidth the width in points.
     */
    public void setLineWidth(final double lineWidth) {
        this.lineWidth = lineWidth;
        if (this.lineStyle == LineStyle.NONE && lineWidth > 0) {
            this.lineStyle = LineStyle.SINGLE;
        }
        this.set = true;
    }

    /**
     * @return the color, or null.
     */
    public Color getColor() {
        return this.color;
    }

    /**
     * @param color the color.
     */
    public void setColor(final Color color) {
        this.color = color;
        this.set = true;
    }

    /**
     * @return true if something has been set on the border.
     */
    boolean isSet() {
        return this.set;
    }

    /**
     * Removes the line.
     */
    void clear() {
        this.lineStyle = LineStyle.NONE;
        this.lineWidth = 0;
        this.color = null;
        this.set = false;
    }

    /**
     * @return a copy.
     */
    Border copy() {
        final Border copy = new Border();
        copy.lineStyle = this.lineStyle;
        copy.lineWidth = this.lineWidth;
        copy.color = this.color;
        copy.set = this.set;
        return copy;
    }
}
