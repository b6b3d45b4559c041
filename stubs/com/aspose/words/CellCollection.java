/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

import java.util.List;

/**
 * The cells of a row (a live view of them).
 */
public class CellCollection {

    /** The cells of the row. */
    private final List<Node> cells;

    /**
     * @param cells the child nodes of a row.
     */
    CellCollection(final List<Node> cells) {
        this.cells = cells;
    }

    /**
     * @param index index of the cell.
     * @return the cell at the index.
     */
    public Cell get(final int index) {
        return (Cell) this.cells.get(index);
    }

}
