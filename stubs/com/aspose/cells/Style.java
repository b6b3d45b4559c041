/*
 * Stand-in for Aspose.Cells for Java (com.aspose.cells), a commercial spreadsheet library that no
 * registry serves. Only the members that the program calls, written from its callers; a workbook is
 * kept in memory and Apache POI writes it out as .xls (HSSF) or .xlsx (XSSF), or it is written as CSV.
 */
package com.aspose.cells;

/**
 * The style of a cell: font, fill, number format and lock.
 */
public class Style {

    /** The font. */
    private Font font = new Font();

    /** The fill color, null for none. */
    private Color foregroundColor;

    /** The fill pattern (see {@link BackgroundType}). */
    private int pattern = BackgroundType.NONE;

    /** The custom number format, null for none. */
    private String custom;

    /** The built-in number format, 0 for general. */
    private int number;

    /** True if the cell is locked when the sheet is protected. */
    private boolean locked = true;

    /**
     * Package access: styles are made by the workbook.
     */
    Style() {
        super();
    }

    /**
     * @return the font.
     */
    public Font getFont() {
        return this.font;
    }

    /**
     * @return the fill color, or null.
     */
    public Color getForegroundColor() {
        return this.foregroundColor;
    }

    /**
     * @param color the fill color.
     */
    public void setForegroundColor(final Color color) {
        this.foregroundColor = color;
    }

    /**
     * @return the fill pattern (see {@link BackgroundType}).
     */
    public int getPattern() {
        return this.pattern;
    }

    /**
     * @param pattern the fill pattern (see {@link BackgroundType}).
     */
    public void setPattern(final int pattern) {
        this.pattern = pattern;
    }

    /**
     * @return the custom number format, or null.
     */
    public String getCustom() {
        return this.custom;
    }

    /**
     * @param custom the custom number format.
     */
    public void setCustom(final String custom) {
        this.custom = custom;
    }

    /**
     * @return the built-in number format (49 is text), 0 for general.
     */
    public int getNumber() {
        return this.number;
    }

    /**
     * @param number the built-in number format (49 is text).
     */
    public void setNumber(final int number) {
        this.number = number;
    }

    /**
     * @return true if the cell is locked when the sheet is protected.
     */
    public boolean isLocked() {
        return this.locked;
    }

    /**
     * @param locked true if the cell is locked when the sheet is protected.
     */
    public void setLocked(final boolean locked) {
        this.locked = locked;
    }

    /**
     * @return a copy.
     */
    Style copy() {
        final Style copy = new Style();
        copy.font = this.font.copy();
        copy.foregroundColor = this.foregroundColor;
        copy.pattern = this.pattern;
        copy.custom = this.custom;
        copy.number = this.number;
        copy.locked = this.locked;
        return copy;
    }

    /**
     * @return a key that is equal for equal styles.
     */
    String key() {
        return this.font.key() + '|'
                + (this.foregroundColor == null ? "" : Integer.toHexString(this.foregroundColor
                    .toArgb())) + '|' + this.pattern + '|' + this.custom + '|' + this.number + '|'
                + this.locked;
    }
}
