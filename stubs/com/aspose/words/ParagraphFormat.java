/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

/**
 * Paragraph formatting. Only what has been set is written; the rest comes from the styles.
 */
public class ParagraphFormat {

    /** Alignment (see {@link ParagraphAlignment}), -1 if not set. */
    private int alignment = -1;

    /** Paragraph style, null if not set. */
    private Style style;

    /** Left indent in points. */
    private double leftIndent;

    /**
     * @return the alignment (see {@link ParagraphAlignment}), -1 if not set.
     */
    public int getAlignment() {
        return this.alignment;
    }

    /**
     * @param alignment the alignment (see {@link ParagraphAlignment}).
     */
    public void setAlignment(final int alignment) {
        this.alignment = alignment;
    }

    /**
     * @return the paragraph style, or null.
     */
    public Style getStyle() {
        return this.style;
    }

    /**
     * @param style the paragraph style; null clears it.
     */
    public void setStyle(final Style style) {
        this.style = style;
    }

    /**
     * @return the left indent in points.
     */
    public double getLeftIndent() {
        return this.leftIndent;
    }

    /**
     * @param leftIndent the left indent in points.
     */
    public void setLeftIndent(final double leftIndent) {
        this.leftIndent = leftIndent;
    }

    /**
     * @return a copy.
     */
    ParagraphFormat copy() {
        final ParagraphFormat copy = new ParagraphFormat();
        copy.alignment = this.alignment;
        copy.style = this.style;
        copy.leftIndent = this.leftIndent;
        return copy;
    }
}
