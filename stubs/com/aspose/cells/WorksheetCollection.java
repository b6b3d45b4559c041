/*
 * Stand-in for Aspose.Cells for Java (com.aspose.cells), a commercial spreadsheet library that no
 * registry serves. Only the members that the program calls, written from its callers; a workbook is
 * kept in memory and Apache POI writes it out as .xls (HSSF) or .xlsx (XSSF), or it is written as CSV.
 */
package com.aspose.cells;

import java.util.ArrayList;
import java.util.List;

/**
 * The worksheets of a workbook.
 */
public class WorksheetCollection {

    /** The worksheets. */
    final List<Worksheet> sheets = new ArrayList<Worksheet>();

    /**
     * Package access: worksheets are held by a workbook.
     */
    WorksheetCollection() {
        super();
    }

    /**
     * @param index index of a worksheet.
     * @return the worksheet.
     */
    public Worksheet get(final int index) {
        return this.sheets.get(index);
    }

}
