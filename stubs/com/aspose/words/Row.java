/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

/**
 * A table row: cells.
 */
public class Row extends CompositeNode {

    /** The row formatting. */
    private RowFormat rowFormat = new RowFormat();

    /**
     * @param document the document.
     */
    public Row(final Document document) {
        super(document);
    }

    /**
     * @return the row formatting.
     */
    public RowFormat getRowFormat() {
        return this.rowFormat;
    }

    /**
     * @return the cells (a live view).
     */
    public CellCollection getCells() {
        return new CellCollection(this.children);
    }

    /**
     * @return the first cell, or null.
     */
    public Cell getFirstCell() {
        return (Cell) getFirstChild();
    }

    @Override
    Node copyTo(final Document target) {
        final Row copy = new Row(target);
        copy.rowFormat = this.rowFormat.copy();
        copyChildrenTo(copy, target);
        return copy;
    }
}
