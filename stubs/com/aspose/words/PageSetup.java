/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

/**
 * Page size, orientation and margins of a section, in points. A new page setup is US Letter,
 * portrait, with one-inch margins, as a blank document of the library is.
 */
public class PageSetup {

    /** Page width. */
    private double pageWidth = 612;

    /** Page height. */
    private double pageHeight = 792;

    /** Orientation (see {@link Orientation}). */
    private int orientation = Orientation.PORTRAIT;

    /** Left margin. */
    private double leftMargin = 72;

    /** Right margin. */
    private double rightMargin = 72;

    /** Top margin. */
    private double topMargin = 72;

    /** Bottom margin. */
    private double bottomMargin = 72;

    /**
     * @return the page width.
     */
    public double getPageWidth() {
        return this.pageWidth;
    }

    /**
     * @param pageWidth the page width.
     */
    public void setPageWidth(final double pageWidth) {
        this.pageWidth = pageWidth;
    }

    /**
     * @return the page height.
     */
    public double getPageHeight() {
        return this.pageHeight;
    }

    /**
     * @param pageHeight the page height.
     */
    public void setPageHeight(final double pageHeight) {
        this.pageHeight = pageHeight;
    }

    /**
     * @return the orientation (see {@link Orientation}).
     */
    public int getOrientation() {
        return this.orientation;
    }

    /**
     * Sets the orientation; width and height are swapped when the orientation changes.
     *
     * @param orientation the orientation (see {@link Orientation}).
     */
    public void setOrientation(final int orientation) {
        if (orientation != this.orientation) {
            final double width = this.pageWidth;
            this.pageWidth = this.pageHeight;
            this.pageHeight = width;
            this.orientation = orientation;
        }
    }

    /**
     * @return the left margin.
     */
    public double getLeftMargin() {
        return this.leftMargin;
    }

    /**
     * @param leftMargin the left margin.
     */
    public void setLeftMargin(final double leftMargin) {
        this.leftMargin = leftMargin;
    }

    /**
     * @return the right margin.
     */
    public double getRightMargin() {
        return this.rightMargin;
    }

    /**
     * @param rightMargin the right margin.
     */
    public void setRightMargin(final double rightMargin) {
        this.rightMargin = rightMargin;
    }

    /**
     * @return the top margin.
     */
    public double getTopMargin() {
        return this.topMargin;
    }

    /**
     * @param topMargin the top margin.
     */
    public void setTopMargin(final double topMargin) {
        this.topMargin = topMargin;
    }

    /**
     * @return the bottom margin.
     */
    public double getBottomMargin() {
        return this.bottomMargin;
    }

    /**
     * @param bottomMargin the bottom margin.
     */
    public void setBottomMargin(final double bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    /**
     * @return a copy.
     */
    PageSetup copy() {
        final PageSetup copy = new PageSetup();
        copy.pageWidth = this.pageWidth;
        copy.pageHeight = this.pageHeight;
        copy.orientation = this.orientation;
        copy.leftMargin = this.leftMargin;
        copy.rightMargin = this.rightMargin;
        copy.topMargin = this.topMargin;
        copy.bottomMargin = this.bottomMargin;
        return copy;
    }
}
