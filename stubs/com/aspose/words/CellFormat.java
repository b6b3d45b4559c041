/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

/**
 * Formatting of a table cell.
 */
public class CellFormat {

    /** True if the text wraps. */
    private boolean wrapText = true;

    /** Horizontal merge (see {@link CellMerge}). */
    private int horizontalMerge = CellMerge.NONE;

    /** Left padding in points, -1 if not set. */
    private double leftPadding = -1;

    /** Right padding in points, -1 if not set. */
    private double rightPadding = -1;

    /** Vertical alignment: 0 top, 1 center, 2 bottom; -1 if not set. */
    private int verticalAlignment = -1;

    /** The background. */
    private Shading shading = new Shading();

    /** The borders. */
    BorderCollection borders = new BorderCollection();

    /**
     * @return true if the text wraps.
     */
    public boolean getWrapText() {
        return this.wrapText;
    }

    /**
     * @param wrapText true if the text wraps.
     */
    public void setWrapText(final boolean wrapText) {
        this.wrapText = wrapText;
    }

    /**
     * @return the horizontal merge (see {@link CellMerge}).
     */
    public int getHorizontalMerge() {
        return this.horizontalMerge;
    }

    /**
     * @param horizontalMerge the horizontal merge (see {@link CellMerge}).
     */
    public void setHorizontalMerge(final int horizontalMerge) {
        this.horizontalMerge = horizontalMerge;
    }

    /**
     * @return the left padding in points, -1 if not set.
     */
    public double getLeftPadding() {
        return this.leftPadding;
    }

    /**
     * @param leftPadding the left padding in points.
     */
    public void setLeftPadding(final double leftPadding) {
        this.leftPadding = leftPadding;
    }

    /**
     * @return the right padding in points, -1 if not set.
     */
    public double getRightPadding() {
        return this.rightPadding;
    }

    /**
     * @param rightPadding the right padding in points.
     */
    public void setRightPadding(final double rightPadding) {
        this.rightPadding = rightPadding;
    }

    /**
     * @return the vertical alignment: 0 top, 1 center, 2 bottom; -1 if not set.
     */
    public int getVerticalAlignment() {
        return this.verticalAlignment;
    }

    /**
     * @param verticalAlignment the vertical alignment: 0 top, 1 center, 2 bottom.
     */
    public void setVerticalAlignment(final int verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    /**
     * @return the background.
     */
    public Shading getShading() {
        return this.shading;
    }

    /**
     * @return the borders of the cell.
     */
    public BorderCollection getBorders() {
        return this.borders;
    }

    /**
     * @return a copy.
     */
    CellFormat copy() {
        final CellFormat copy = new CellFormat();
        copy.wrapText = this.wrapText;
        copy.horizontalMerge = this.horizontalMerge;
        copy.leftPadding = this.leftPadding;
        copy.rightPadding = this.rightPadding;
        copy.verticalAlignment = this.verticalAlignment;
        copy.shading.setBackgroundPatternColor(this.shading.getBackgroundPatternColor());
        copy.borders = this.borders.copy();
        return copy;
    }
}
