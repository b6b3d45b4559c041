/*
 * Stand-in for Aspose.Cells for Java (com.aspose.cells), a commercial spreadsheet library that no
 * registry serves. Only the members that the program calls, written from its callers; a workbook is
 * kept in memory and Apache POI writes it out as .xls (HSSF) or .xlsx (XSSF), or it is written as CSV.
 */
package com.aspose.cells;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a worksheet.
 */
public class CommentCollection {

    /** The comments. */
    final List<Comment> comments = new ArrayList<Comment>();

    /**
     * Package access: comments are held by a worksheet.
     */
    CommentCollection() {
        super();
    }

    /**
     * Adds a comment to a cell, or finds the one it has.
     *
     * @param row row of the cell.
     * @param column column of the cell.
     * @return the index of the comment.
     */
    public int add(final int row, final int column) {
        for (int i = 0; i < this.comments.size(); i++) {
            final Comment comment = this.comments.get(i);
            if (comment.row == row && comment.column == column) {
                return i;
            }
        }
        this.comments.add(new Comment(row, column));
        return this.comments.size() - 1;
    }

    /**
     * @param index index of a comment.
     * @return the comment.
     */
    public Comment get(final int index) {
        return this.comments.get(index);
    }

}
