/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

import java.awt.Color;

/**
 * Background of a cell.
 */
public class Shading {

    /** Background color, null if none. */
    private Color backgroundPatternColor;

    /**
     * @return the background color, or null.
     */
    public Color getBackgroundPatternColor() {
        return this.backgroundPatternColor;
    }

    /**
     * @param color the background color.
     */
    public void setBackgroundPatternColor(final Color color) {
        this.backgroundPatternColor = color;
    }
}
