/*
 * Stand-in for Aspose.Cells for Java (com.aspose.cells), a commercial spreadsheet library that no
 * registry serves. Only the members that the program calls, written from its callers; a workbook is
 * kept in memory and Apache POI writes it out as .xls (HSSF) or .xlsx (XSSF), or it is written as CSV.
 */
package com.aspose.cells;

/**
 * Formats a workbook is read from.
 */
public final class LoadFormat {

    /** Recognised from the content (.xls or .xlsx). */
    public static final int AUTO = 0;

    /** Comma-separated values. */
    public static final int CSV = 1;

    private LoadFormat() {
    }
}
