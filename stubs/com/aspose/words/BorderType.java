/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

/**
 * Sides of a border.
 */
public final class BorderType {

    /** Bottom. */
    public static final int BOTTOM = 0;

    /** Left. */
    public static final int LEFT = 1;

    /** Right. */
    public static final int RIGHT = 2;

    /** Top. */
    public static final int TOP = 3;

    private BorderType() {
    }
}
