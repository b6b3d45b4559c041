/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

/**
 * A style of a document (paragraph or character style), as found in the file the document was
 * opened from.
 */
public class Style {

    /** The style name. */
    private final String name;

    /** The style identifier in the file. */
    final String styleId;

    /**
     * @param name the name.
     * @param styleId the identifier in the file.
     */
    Style(final String name, final String styleId) {
        this.name = name;
        this.styleId = styleId;
    }

    /**
     * @return the name.
     */
    public String getName() {
        return this.name;
    }
}
