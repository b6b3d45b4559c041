/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

/**
 * Page orientations.
 */
public final class Orientation {

    /** Portrait. */
    public static final int PORTRAIT = 1;

    /** Landscape. */
    public static final int LANDSCAPE = 2;

    private Orientation() {
    }
}
