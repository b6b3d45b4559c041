/*
 * Stand-in for Aspose.Cells for Java (com.aspose.cells), a commercial spreadsheet library that no
 * registry serves. Only the members that the program calls, written from its callers; a workbook is
 * kept in memory and Apache POI writes it out as .xls (HSSF) or .xlsx (XSSF), or it is written as CSV.
 */
package com.aspose.cells;

/**
 * A color (red, green, blue).
 */
public final class Color {

    /** Red. */
    private final int r;

    /** Green. */
    private final int g;

    /** Blue. */
    private final int b;

    /**
     * @param r red, 0-255.
     * @param g green, 0-255.
     * @param b blue, 0-255.
     */
    private Color(final int r, final int g, final int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    /**
     * @param red red, 0-255.
     * @param green green, 0-255.
     * @param blue blue, 0-255.
     * @return the color.
     */
    public static Color fromArgb(final int red, final int green, final int blue) {
        return new Color(red, green, blue);
    }

    /**
     * @return light gray.
     */
    public static Color getLightGray() {
        return new Color(211, 211, 211);
    }

    /**
     * @return red.
     */
    public int getR() {
        return this.r;
    }

    /**
     * @return green.
     */
    public int getG() {
        return this.g;
    }

    /**
     * @return blue.
     */
    public int getB() {
        return this.b;
    }

    /**
     * @return the color as 0xFFRRGGBB.
     */
    public int toArgb() {
        return 0xff000000 | this.r << 16 | this.g << 8 | this.b;
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof Color && ((Color) obj).toArgb() == toArgb();
    }

    @Override
    public int hashCode() {
        return toArgb();
    }
}
