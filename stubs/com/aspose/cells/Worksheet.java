/*
 * Stand-in for Aspose.Cells for Java (com.aspose.cells), a commercial spreadsheet library that no
 * registry serves. Only the members that the program calls, written from its callers; a workbook is
 * kept in memory and Apache POI writes it out as .xls (HSSF) or .xlsx (XSSF), or it is written as CSV.
 */
package com.aspose.cells;

import java.util.ArrayList;
import java.util.List;

/**
 * A worksheet: its cells, comments, column autofits and protection.
 */
public class Worksheet {

    /** The name, null for the default. */
    private String name;

    /** The cells. */
    private final Cells cells = new Cells();

    /** The comments. */
    private final CommentCollection comments = new CommentCollection();

    /** Column autofits: first row, first column, last row, last column. */
    final List<int[]> autoFits = new ArrayList<int[]>();

    /** True if the worksheet is protected. */
    private boolean protectedSheet;

    /**
     * @param name the name, or null for the default.
     */
    Worksheet(final String name) {
        this.name = name;
    }

    /**
     * @return the name, or null.
     */
    public String getName() {
        return this.name;
    }

    /**
     * @return the cells.
     */
    public Cells getCells() {
        return this.cells;
    }

    /**
     * @return the comments.
     */
    public CommentCollection getComments() {
        return this.comments;
    }

    /**
     * Sets the widths of columns to their content in a range of rows (applied when saved).
     *
     * @param firstRow first row taken into account.
     * @param firstColumn first column fitted.
     * @param lastRow last row taken into account.
     * @param lastColumn last column fitted.
     */
    public void autoFitColumns(final int firstRow, final int firstColumn, final int lastRow,
            final int lastColumn) {
        this.autoFits.add(new int[] { firstRow, firstColumn, lastRow, lastColumn });
    }

    /**
     * Protects the worksheet: locked cells cannot be changed.
     *
     * @param type see {@link ProtectionType}.
     */
    public void protect(final int type) {
        this.protectedSheet = true;
    }

    /**
     * @return true if the worksheet is protected.
     */
    public boolean isProtected() {
        return this.protectedSheet;
    }
}
