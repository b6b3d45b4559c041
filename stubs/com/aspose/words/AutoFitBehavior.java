/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

/**
 * How the column widths of a table are set.
 */
public final class AutoFitBehavior {

    /** Columns as wide as their content. */
    public static final int AUTO_FIT_TO_CONTENTS = 0;

    /** The table as wide as the page. */
    public static final int AUTO_FIT_TO_WINDOW = 1;

    /** Fixed column widths. */
    public static final int FIXED_COLUMN_WIDTHS = 2;

    private AutoFitBehavior() {
    }
}
