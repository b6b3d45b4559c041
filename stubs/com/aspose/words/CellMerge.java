/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

/**
 * Horizontal merge of table cells.
 */
public final class CellMerge {

    /** Not merged. */
    public static final int NONE = 0;

    /** First cell of a range of merged cells. */
    public static final int FIRST = 1;

    /** Merged with the previous cell. */
    public static final int PREVIOUS = 2;

    private CellMerge() {
    }
}
