/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

import java.awt.Color;

/**
 * Character formatting. Only what has been set is written; the rest comes from the styles.
 */
public class Font {

    /** Size in points, 0 if not set. */
    private double size;

    /** Bold, null if not set. */
    private Boolean bold;

    /** Italic, null if not set. */
    private Boolean italic;

    /** Color, null if not set. */
    private Color color;

    /** Font name, null if not set. */
    private String name;

    /** Character style, null if not set. */
    private Style style;

    /**
     * @return the size in points, 0 if not set.
     */
    public double getSize() {
        return this.size;
    }

    /**
     * @param size the size in points.
     */
    public void setSize(final double size) {
        this.size = size;
    }

    /**
     * @return true if bold.
     */
    public boolean getBold() {
        return this.bold != null && this.bold.booleanValue();
    }

    /**
     * @param bold true for bold.
     */
    public void setBold(final boolean bold) {
        this.bold = Boolean.valueOf(bold);
    }

    /**
     * @return true if italic.
     */
    public boolean getItalic() {
        return this.italic != null && this.italic.booleanValue();
    }

    /**
     * @param italic true for italic.
     */
    public void setItalic(final boolean italic) {
        this.italic = Boolean.valueOf(italic);
    }

    /**
     * @return the color, or null.
     */
    public Color getColor() {
        return this.color;
    }

    /**
     * @param color the color.
     */
    public void setColor(final Color color) {
        this.color = color;
    }

    /**
     * @return the font name, or null.
     */
    public String getName() {
        return this.name;
    }

    /**
     * @param name the font name.
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * @return the character style, or null.
     */
    public Style getStyle() {
        return this.style;
    }

    /**
     * @param style the character style; null clears it.
     */
    public void setStyle(final Style style) {
        this.style = style;
    }

    /**
     * @return true if bold has been set.
     */
    boolean isBoldSet() {
        return this.bold != null;
    }

    /**
     * @return true if italic has been set.
     */
    boolean isItalicSet() {
        return this.italic != null;
    }

    /**
     * @return a copy.
     */
    Font copy() {
        final Font copy = new Font();
        copy.size = this.size;
        copy.bold = this.bold;
        copy.italic = this.italic;
        copy.color = this.color;
        copy.name = this.name;
        copy.style = this.style;
        return copy;
    }
}
