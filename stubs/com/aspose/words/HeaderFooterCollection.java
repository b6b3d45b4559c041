/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

import java.util.ArrayList;
import java.util.List;

/**
 * The headers and footers of a section.
 */
public class HeaderFooterCollection {

    /** The headers and footers. */
    final List<HeaderFooter> list = new ArrayList<HeaderFooter>();

    /** The section. */
    private final Section section;

    /**
     * @param section the section.
     */
    HeaderFooterCollection(final Section section) {
        this.section = section;
    }

    /**
     * Adds a header or footer, replacing one of the same type.
     *
     * @param headerFooter the header or footer.
     */
    public void add(final HeaderFooter headerFooter) {
        final HeaderFooter existing = getByHeaderFooterType(headerFooter.getHeaderFooterType());
        if (existing != null) {
            this.list.remove(existing);
        }
        this.list.add(headerFooter);
        headerFooter.parent = this.section;
    }

    /**
     * @param headerFooterType the type (see {@link HeaderFooterType}).
     * @return the header or footer of that type, or null.
     */
    public HeaderFooter getByHeaderFooterType(final int headerFooterType) {
        for (final HeaderFooter headerFooter : this.list) {
            if (headerFooter.getHeaderFooterType() == headerFooterType) {
                return headerFooter;
            }
        }
        return null;
    }
}
