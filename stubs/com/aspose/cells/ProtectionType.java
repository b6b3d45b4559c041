/*
 * Stand-in for Aspose.Cells for Java (com.aspose.cells), a commercial spreadsheet library that no
 * registry serves. Only the members that the program calls, written from its callers; a workbook is
 * kept in memory and Apache POI writes it out as .xls (HSSF) or .xlsx (XSSF), or it is written as CSV.
 */
package com.aspose.cells;

/**
 * What a worksheet protection covers.
 */
public final class ProtectionType {

    /** The whole worksheet. */
    public static final int ALL = 0;

    private ProtectionType() {
    }
}
