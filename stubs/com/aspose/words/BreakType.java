/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

/**
 * Types of breaks that DocumentBuilder inserts.
 */
public final class BreakType {

    /** A new paragraph. */
    public static final int PARAGRAPH_BREAK = 0;

    /** A new page. */
    public static final int PAGE_BREAK = 1;

    private BreakType() {
    }
}
