/*
 * Stand-in for Aspose.Cells for Java (com.aspose.cells), a commercial spreadsheet library that no
 * registry serves. Only the members that the program calls, written from its callers; a workbook is
 * kept in memory and Apache POI writes it out as .xls (HSSF) or .xlsx (XSSF), or it is written as CSV.
 */
package com.aspose.cells;

/**
 * Formats a workbook is saved in.
 */
public final class SaveFormat {

    /** Comma-separated values (the first worksheet). */
    public static final int CSV = 1;

    /** Excel 97-2003 (.xls). */
    public static final int EXCEL_97_TO_2003 = 5;

    /** Office Open XML spreadsheet (.xlsx). */
    public static final int XLSX = 6;

    private SaveFormat() {
    }
}
