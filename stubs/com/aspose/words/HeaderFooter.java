/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

/**
 * A header or footer of a section: paragraphs and tables.
 */
public final class HeaderFooter extends CompositeNode {

    /** The type (see {@link HeaderFooterType}). */
    private final int headerFooterType;

    /**
     * @param document the document.
     * @param headerFooterType the type (see {@link HeaderFooterType}).
     */
    public HeaderFooter(final Document document, final int headerFooterType) {
        super(document);
        this.headerFooterType = headerFooterType;
    }

    /**
     * @return the type (see {@link HeaderFooterType}).
     */
    public int getHeaderFooterType() {
        return this.headerFooterType;
    }

    /**
     * @return true for a header, false for a footer.
     */
    public boolean isHeader() {
        return this.headerFooterType == HeaderFooterType.HEADER_PRIMARY;
    }

    @Override
    Node copyTo(final Document target) {
        final HeaderFooter copy = new HeaderFooter(target, this.headerFooterType);
        copyChildrenTo(copy, target);
        return copy;
    }
}
