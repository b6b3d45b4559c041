/*
 * Stand-in for Aspose.Cells for Java (com.aspose.cells), a commercial spreadsheet library that no
 * registry serves. Only the members that the program calls, written from its callers; a workbook is
 * kept in memory and Apache POI writes it out as .xls (HSSF) or .xlsx (XSSF), or it is written as CSV.
 */
package com.aspose.cells;

import java.util.ArrayList;
import java.util.List;

/**
 * The styles of a workbook, by index.
 */
public class StyleCollection {

    /** The styles. */
    private final List<Style> styles = new ArrayList<Style>();

    /**
     * Adds a new style.
     *
     * @return its index.
     */
    public int add() {
        this.styles.add(new Style());
        return this.styles.size() - 1;
    }

    /**
     * @param index index of a style.
     * @return the style.
     */
    public Style get(final int index) {
        return this.styles.get(index);
    }

}
