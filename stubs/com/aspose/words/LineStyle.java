/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

/**
 * Border line styles.
 */
public final class LineStyle {

    /** No line. */
    public static final int NONE = 0;

    /** A single line. */
    public static final int SINGLE = 1;

    private LineStyle() {
    }
}
