/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

/**
 * Formatting of a table row.
 */
public class RowFormat {

    /** True if the row repeats at the top of each page. */
    private boolean headingFormat;

    /** The borders of the cells of the row that set none of their own. */
    BorderCollection borders = new BorderCollection();

    /**
     * @return true if the row repeats at the top of each page.
     */
    public boolean getHeadingFormat() {
        return this.headingFormat;
    }

    /**
     * @param headingFormat true if the row repeats at the top of each page.
     */
    public void setHeadingFormat(final boolean headingFormat) {
        this.headingFormat = headingFormat;
    }

    /**
     * @return the borders of the cells of the row that set none of their own.
     */
    public BorderCollection getBorders() {
        return this.borders;
    }

    /**
     * @return a copy.
     */
    RowFormat copy() {
        final RowFormat copy = new RowFormat();
        copy.headingFormat = this.headingFormat;
        copy.borders = this.borders.copy();
        return copy;
    }
}
