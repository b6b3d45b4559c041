/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

/**
 * Package-private inline node of a paragraph that is not text: a page break or a field (its code,
 * e.g. the page number), as DocumentBuilder inserts them.
 */
final class SpecialNode extends Node {

    /** The field code, or null for a page break. */
    final String fieldCode;

    /**
     * @param document the document.
     * @param fieldCode the field code, or null for a page break.
     */
    SpecialNode(final Document document, final String fieldCode) {
        super(document);
        this.fieldCode = fieldCode;
    }

    @Override
    Node copyTo(final Document target) {
        return new SpecialNode(target, this.fieldCode);
    }
}
