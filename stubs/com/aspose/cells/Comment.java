/*
 * Stand-in for Aspose.Cells for Java (com.aspose.cells), a commercial spreadsheet library that no
 * registry serves. Only the members that the program calls, written from its callers; a workbook is
 * kept in memory and Apache POI writes it out as .xls (HSSF) or .xlsx (XSSF), or it is written as CSV.
 */
package com.aspose.cells;

/**
 * The comment of a cell.
 */
public class Comment {

    /** Row of the cell. */
    final int row;

    /** Column of the cell. */
    final int column;

    /** The text. */
    private String note = "";

    /**
     * @param row row of the cell.
     * @param column column of the cell.
     */
    Comment(final int row, final int column) {
        this.row = row;
        this.column = column;
    }

    /**
     * @return the text.
     */
    public String getNote() {
        return this.note;
    }

    /**
     * @param note the text.
     */
    public void setNote(final String note) {
        this.note = note == null ? "" : note;
    }
}
