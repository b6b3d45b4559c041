/*
 * Stand-in for Aspose.Cells for Java (com.aspose.cells), a commercial spreadsheet library that no
 * registry serves. Only the members that the program calls, written from its callers; a workbook is
 * kept in memory and Apache POI writes it out as .xls (HSSF) or .xlsx (XSSF), or it is written as CSV.
 */
package com.aspose.cells;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The cells of a worksheet, by row and column (both from 0), with merged ranges and row groups.
 */
public class Cells {

    /** The cells, by row, then by column. */
    final TreeMap<Integer, TreeMap<Integer, Cell>> rows = new TreeMap<Integer, TreeMap<Integer, Cell>>();

    /** Merged ranges: first row, first column, number of rows, number of columns. */
    final List<int[]> merges = new ArrayList<int[]>();

    /** Row groups: first row, last row, 1 if hidden. */
    final List<int[]> rowGroups = new ArrayList<int[]>();

    /**
     * Package access: cells are held by a worksheet.
     */
    Cells() {
        super();
    }

    /**
     * @param row row index.
     * @param column column index.
     * @return the cell, created if it does not exist.
     */
    public Cell get(final int row, final int column) {
        TreeMap<Integer, Cell> cells = this.rows.get(Integer.valueOf(row));
        if (cells == null) {
            cells = new TreeMap<Integer, Cell>();
            this.rows.put(Integer.valueOf(row), cells);
        }
        Cell cell = cells.get(Integer.valueOf(column));
        if (cell == null) {
            cell = new Cell();
            cells.put(Integer.valueOf(column), cell);
        }
        return cell;
    }

    /**
     * @param row row index.
     * @param column column index.
     * @return the cell, or null if it does not exist.
     */
    public Cell checkCell(final int row, final int column) {
        final TreeMap<Integer, Cell> cells = this.rows.get(Integer.valueOf(row));
        return cells == null ? null : cells.get(Integer.valueOf(column));
    }

    /**
     * @return the index of the last row that holds a value, -1 if none does.
     */
    public int getMaxDataRow() {
        int max = -1;
        for (final Integer row : this.rows.keySet()) {
            for (final Cell cell : this.rows.get(row).values()) {
                if (cell.getValue() != null) {
                    max = Math.max(max, row.intValue());
                }
            }
        }
        return max;
    }

    /**
     * @return the index of the last column that holds a value, -1 if none does.
     */
    public int getMaxDataColumn() {
        int max = -1;
        for (final TreeMap<Integer, Cell> cells : this.rows.values()) {
            for (final Integer column : cells.keySet()) {
                if (cells.get(column).getValue() != null) {
                    max = Math.max(max, column.intValue());
                }
            }
        }
        return max;
    }

    /**
     * Merges a range of cells.
     *
     * @param firstRow first row.
     * @param firstColumn first column.
     * @param totalRows number of rows.
     * @param totalColumns number of columns.
     */
    public void merge(final int firstRow, final int firstColumn, final int totalRows,
            final int totalColumns) {
        this.merges.add(new int[] { firstRow, firstColumn, totalRows, totalColumns });
    }

    /**
     * Groups rows (an outline level).
     *
     * @param firstIndex first row.
     * @param lastIndex last row.
     * @param isHidden true if the grouped rows are hidden (the group is collapsed).
     */
    public void groupRows(final int firstIndex, final int lastIndex, final boolean isHidden) {
        if (lastIndex >= firstIndex) {
            this.rowGroups.add(new int[] { firstIndex, lastIndex, isHidden ? 1 : 0 });
        }
    }

    /**
     * Puts values into a row or a column of cells: numbers as numbers, booleans as booleans, the
     * rest as text; null leaves the cell empty.
     *
     * @param values the values.
     * @param firstRow first row.
     * @param firstColumn first column.
     * @param isVertical true to fill a column, false to fill a row.
     */
    public void importObjectArray(final Object[] values, final int firstRow,
            final int firstColumn, final boolean isVertical) {
        for (int i = 0; i < values.length; i++) {
            final Object value = values[i];
            if (value == null) {
                continue;
            }
            final Cell cell =
                    isVertical ? get(firstRow + i, firstColumn) : get(firstRow, firstColumn + i);
            if (value instanceof Number) {
                cell.putValue(((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                cell.putValue(((Boolean) value).booleanValue());
            } else {
                cell.putValue(value.toString());
            }
        }
    }

    /**
     * @param firstRow first row.
     * @param firstColumn first column.
     * @param totalRows number of rows.
     * @param totalColumns number of columns.
     * @return the values of the range (null for empty cells).
     */
    public Object[][] exportArray(final int firstRow, final int firstColumn, final int totalRows,
            final int totalColumns) {
        final Object[][] values = new Object[totalRows][totalColumns];
        for (int r = 0; r < totalRows; r++) {
            for (int c = 0; c < totalColumns; c++) {
                final Cell cell = checkCell(firstRow + r, firstColumn + c);
                values[r][c] = cell == null ? null : cell.getValue();
            }
        }
        return values;
    }
}
