/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

/**
 * The main text of a section: paragraphs and tables.
 */
public final class Body extends CompositeNode {

    /**
     * @param document the document.
     */
    Body(final Document document) {
        super(document);
    }

    @Override
    Node copyTo(final Document target) {
        final Body copy = new Body(target);
        copyChildrenTo(copy, target);
        return copy;
    }
}
