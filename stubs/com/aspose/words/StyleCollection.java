/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The styles of a document, by name.
 */
public class StyleCollection {

    /** The styles by name. */
    private final Map<String, Style> styles = new LinkedHashMap<String, Style>();

    /**
     * Package access: filled when a document is opened.
     *
     * @param style the style.
     */
    void add(final Style style) {
        this.styles.put(style.getName(), style);
    }

    /**
     * @param name the style name; case is ignored when no style has the exact name.
     * @return the style, or null if the document has no style of that name.
     */
    public Style get(final String name) {
        Style style = this.styles.get(name);
        if (style == null && name != null) {
            for (final Style candidate : this.styles.values()) {
                if (name.equalsIgnoreCase(candidate.getName())) {
                    style = candidate;
                    break;
                }
            }
        }
        return style;
    }

}
