/*
 * Stand-in for Aspose.Cells for Java (com.aspose.cells), a commercial spreadsheet library that no
 * registry serves. Only the members that the program calls, written from its callers; a workbook is
 * kept in memory and Apache POI writes it out as .xls (HSSF) or .xlsx (XSSF), or it is written as CSV.
 */
package com.aspose.cells;

/**
 * The font of a style.
 */
public class Font {

    /** Font name, null for the default. */
    private String name;

    /** Size in points, 0 for the default. */
    private int size;

    /** Bold. */
    private boolean bold;

    /** Italic. */
    private boolean italic;

    /** Color, null for the default. */
    private Color color;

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
     * @return the size in points, 0 for the default.
     */
    public int getSize() {
        return this.size;
    }

    /**
     * @param size the size in points.
     */
    public void setSize(final int size) {
        this.size = size;
    }

    /**
     * @return true if bold.
     */
    public boolean isBold() {
        return this.bold;
    }

    /**
     * @param bold true for bold.
     */
    public void setBold(final boolean bold) {
        this.bold = bold;
    }

    /**
     * @return true if italic.
     */
    public boolean isItalic() {
        return this.italic;
    }

    /**
     * @param italic true for italic.
     */
    public void setItalic(final boolean italic) {
        this.italic = italic;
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
     * @return a copy.
     */
    Font copy() {
        final Font copy = new Font();
        copy.name = this.name;
        copy.size = this.size;
        copy.bold = this.bold;
        copy.italic = this.italic;
        copy.color = this.color;
        return copy;
    }

    /**
     * @return a key that is equal for equal fonts.
     */
    String key() {
        return this.name + '|' + this.size + '|' + this.bold + '|' + this.italic + '|'
                + (this.color == null ? "" : Integer.toHexString(this.color.toArgb()));
    }
}
