/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

/**
 * How the styles of an appended document are taken over.
 */
public final class ImportFormatMode {

    /** The styles of the destination document are used. */
    public static final int USE_DESTINATION_STYLES = 0;

    private ImportFormatMode() {
    }
}
