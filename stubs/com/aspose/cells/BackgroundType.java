/*
 * Stand-in for Aspose.Cells for Java (com.aspose.cells), a commercial spreadsheet library that no
 * registry serves. Only the members that the program calls, written from its callers; a workbook is
 * kept in memory and Apache POI writes it out as .xls (HSSF) or .xlsx (XSSF), or it is written as CSV.
 */
package com.aspose.cells;

/**
 * Fill patterns of a cell.
 */
public final class BackgroundType {

    /** No fill. */
    public static final int NONE = 0;

    /** Filled with the foreground color. */
    public static final int SOLID = 1;

    private BackgroundType() {
    }
}
