/*
 * Stand-in for Aspose.Cells for Java (com.aspose.cells), a commercial spreadsheet library that no
 * registry serves. Only the members that the program calls, written from its callers; a workbook is
 * kept in memory and Apache POI writes it out as .xls (HSSF) or .xlsx (XSSF), or it is written as CSV.
 */
package com.aspose.cells;

/**
 * How a workbook is read.
 */
public class LoadOptions {

    /** The format (see {@link LoadFormat}). */
    private final int loadFormat;

    /**
     * @param loadFormat the format (see {@link LoadFormat}).
     */
    public LoadOptions(final int loadFormat) {
        this.loadFormat = loadFormat;
    }

    /**
     * @return the format (see {@link LoadFormat}).
     */
    public int getLoadFormat() {
        return this.loadFormat;
    }
}
