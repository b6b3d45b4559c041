/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

/**
 * A section of a document: its body, headers and footers, and page setup.
 */
public final class Section extends CompositeNode {

    /** The body. */
    private final Body body;

    /** The headers and footers. */
    private final HeaderFooterCollection headersFooters;

    /** The page setup. */
    private final PageSetup pageSetup;

    /**
     * @param document the document.
     * @param pageSetup the page setup of the section.
     */
    Section(final Document document, final PageSetup pageSetup) {
        super(document);
        this.pageSetup = pageSetup;
        this.body = new Body(document);
        this.body.parent = this;
        this.headersFooters = new HeaderFooterCollection(this);
    }

    /**
     * @return the body.
     */
    public Body getBody() {
        return this.body;
    }

    /**
     * @return the headers and footers.
     */
    public HeaderFooterCollection getHeadersFooters() {
        return this.headersFooters;
    }

    /**
     * @return the page setup.
     */
    public PageSetup getPageSetup() {
        return this.pageSetup;
    }

    @Override
    Node copyTo(final Document target) {
        final Section copy = new Section(target, this.pageSetup.copy());
        this.body.copyChildrenTo(copy.body, target);
        for (final HeaderFooter headerFooter : this.headersFooters.list) {
            copy.headersFooters.add((HeaderFooter) headerFooter.copyTo(target));
        }
        return copy;
    }
}
