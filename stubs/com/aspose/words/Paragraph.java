/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

/**
 * A paragraph: runs of text and inline images.
 */
public class Paragraph extends CompositeNode {

    /** The paragraph formatting. */
    private ParagraphFormat paragraphFormat = new ParagraphFormat();

    /** The font of the paragraph mark. */
    private Font paragraphBreakFont = new Font();

    /**
     * @param document the document.
     */
    public Paragraph(final Document document) {
        super(document);
    }

    /**
     * @return the paragraph formatting.
     */
    public ParagraphFormat getParagraphFormat() {
        return this.paragraphFormat;
    }

    /**
     * @return the font of the paragraph mark (it sets the height of an empty paragraph).
     */
    public Font getParagraphBreakFont() {
        return this.paragraphBreakFont;
    }

    @Override
    Node copyTo(final Document target) {
        final Paragraph copy = new Paragraph(target);
        copy.paragraphFormat = this.paragraphFormat.copy();
        copy.paragraphBreakFont = this.paragraphBreakFont.copy();
        copyChildrenTo(copy, target);
        return copy;
    }
}
