/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

/**
 * A run of text with one font. Line breaks in the text are kept as line breaks.
 */
public class Run extends Node {

    /** The text. */
    private String text = "";

    /** The font. */
    private Font font = new Font();

    /**
     * @param document the document.
     */
    public Run(final Document document) {
        super(document);
    }

    /**
     * @return the text.
     */
    public String getText() {
        return this.text;
    }

    /**
     * @param text the text; null is taken as empty.
     */
    public void setText(final String text) {
        this.text = text == null ? "" : text;
    }

    /**
     * @return the font.
     */
    public Font getFont() {
        return this.font;
    }

    @Override
    Node copyTo(final Document target) {
        final Run copy = new Run(target);
        copy.text = this.text;
        copy.font = this.font.copy();
        return copy;
    }
}
