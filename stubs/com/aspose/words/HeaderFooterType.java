/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

/**
 * Types of headers and footers.
 */
public final class HeaderFooterType {

    /** The header of all pages. */
    public static final int HEADER_PRIMARY = 1;

    /** The footer of all pages. */
    public static final int FOOTER_PRIMARY = 3;

    private HeaderFooterType() {
    }
}
