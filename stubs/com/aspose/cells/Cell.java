/*
 * Stand-in for Aspose.Cells for Java (com.aspose.cells), a commercial spreadsheet library that no
 * registry serves. Only the members that the program calls, written from its callers; a workbook is
 * kept in memory and Apache POI writes it out as .xls (HSSF) or .xlsx (XSSF), or it is written as CSV.
 */
package com.aspose.cells;

import java.math.BigDecimal;

/**
 * A cell: a value (String, Double, Boolean or java.util.Date) and a style.
 */
public class Cell {

    /** The value, null if empty. */
    private Object value;

    /** The text shown for the value when it was read from a file, null otherwise. */
    private String displayString;

    /** The style, null for the default. */
    private Style style;

    /**
     * Package access: cells are made by {@link Cells}.
     */
    Cell() {
        super();
    }

    /**
     * @param stringValue the text put in the cell, as it is.
     */
    public void putValue(final String stringValue) {
        this.value = stringValue;
        this.displayString = null;
    }

    /**
     * @param doubleValue the number put in the cell.
     */
    public void putValue(final double doubleValue) {
        this.value = Double.valueOf(doubleValue);
        this.displayString = null;
    }

    /**
     * @param boolValue the boolean put in the cell.
     */
    public void putValue(final boolean boolValue) {
        this.value = Boolean.valueOf(boolValue);
        this.displayString = null;
    }

    /**
     * @return the value, or null if the cell is empty.
     */
    public Object getValue() {
        return this.value;
    }

    /**
     * @return the value as text ("" if the cell is empty); a number read from a file as it was
     *         shown there, one put in without trailing zeros.
     */
    public String getStringValue() {
        if (this.value == null) {
            return "";
        }
        if (this.displayString != null) {
            return this.displayString;
        }
        if (this.value instanceof Double) {
            final double number = ((Double) this.value).doubleValue();
            if (Double.isNaN(number) || Double.isInfinite(number)) {
                return this.value.toString();
            }
            return BigDecimal.valueOf(number).stripTrailingZeros().toPlainString();
        }
        return this.value.toString();
    }

    /**
     * @return a copy of the style of the cell.
     */
    public Style getStyle() {
        return this.style == null ? new Style() : this.style.copy();
    }

    /**
     * @param style the style; the cell keeps a copy.
     */
    public void setStyle(final Style style) {
        this.style = style == null ? null : style.copy();
    }

    /**
     * @return the style of the cell, or null.
     */
    Style style() {
        return this.style;
    }

    /**
     * Package access: a value read from a file with the text it was shown as.
     *
     * @param fileValue the value.
     * @param shownAs the text shown, or null.
     */
    void setRead(final Object fileValue, final String shownAs) {
        this.value = fileValue;
        this.displayString = shownAs;
    }
}
