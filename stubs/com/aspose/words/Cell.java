/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

/**
 * A table cell: paragraphs and nested tables.
 */
public class Cell extends CompositeNode {

    /** The cell formatting. */
    private CellFormat cellFormat = new CellFormat();

    /**
     * @param document the document.
     */
    public Cell(final Document document) {
        super(document);
    }

    /**
     * @return the cell formatting.
     */
    public CellFormat getCellFormat() {
        return this.cellFormat;
    }

    @Override
    Node copyTo(final Document target) {
        final Cell copy = new Cell(target);
        copy.cellFormat = this.cellFormat.copy();
        copyChildrenTo(copy, target);
        return copy;
    }
}
