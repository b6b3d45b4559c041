/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

/**
 * Paragraph alignments.
 */
public final class ParagraphAlignment {

    /** Left. */
    public static final int LEFT = 0;

    /** Centered. */
    public static final int CENTER = 1;

    /** Right. */
    public static final int RIGHT = 2;

    /** Justified. */
    public static final int JUSTIFY = 3;

    private ParagraphAlignment() {
    }
}
