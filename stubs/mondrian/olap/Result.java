/*
 * Stand-in for mondrian.olap.Result of the Mondrian OLAP engine, which no registry serves (Maven
 * Central has no mondrian artifact). A plain result: the query it answers and its cells, by
 * position (column, row).
 */
package mondrian.olap;

import java.util.HashMap;
import java.util.Map;

/**
 * The result of a query: a grid of cells.
 */
public class Result {

    /** The query answered. */
    private final Query query;

    /** The cells, by position. */
    private final Map<String, Cell> cells = new HashMap<String, Cell>();

    /**
     * Constructor.
     * 
     * @param query the query answered.
     */
    public Result(final Query query) {
        this.query = query;
    }

    /**
     * @return the query answered.
     */
    public Query getQuery() {
        return this.query;
    }

    /**
     * Set the cell at the given position.
     * 
     * @param pos position of the cell: its coordinate on each axis (column, row).
     * @param cell the cell.
     */
    public void setCell(final int[] pos, final Cell cell) {
        this.cells.put(key(pos), cell);
    }

    /**
     * Get the cell at the given position.
     * 
     * @param pos position of the cell: its coordinate on each axis (column, row).
     * @return the cell; an empty cell of no member where none was set.
     */
    public Cell getCell(final int[] pos) {
        final Cell cell = this.cells.get(key(pos));
        return (cell == null) ? new Cell(null, new HashMap<Dimension, Member>()) : cell;
    }

    /**
     * Key of a position.
     * 
     * @param pos position.
     * @return key
     */
    private static String key(final int[] pos) {
        final StringBuilder key = new StringBuilder();
        for (int i = 0; i < pos.length; i++) {
            key.append(pos[i]).append(',');
        }
        return key.toString();
    }
}
