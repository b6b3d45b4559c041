/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

/**
 * The left, right, top and bottom borders of a table, row or cell.
 */
public class BorderCollection {

    /** Left border. */
    Border left = new Border();

    /** Right border. */
    Border right = new Border();

    /** Top border. */
    Border top = new Border();

    /** Bottom border. */
    Border bottom = new Border();

    /**
     * @return the left border.
     */
    public Border getLeft() {
        return this.left;
    }

    /**
     * @return the right border.
     */
    public Border getRight() {
        return this.right;
    }

    /**
     * @return the top border.
     */
    public Border getTop() {
        return this.top;
    }

    /**
     * @return the bottom border.
     */
    public Border getBottom() {
        return this.bottom;
    }

    /**
     * Removes all borders.
     */
    public void clearFormatting() {
        this.left.clear();
        this.right.clear();
        this.top.clear();
        this.bottom.clear();
    }

    /**
     * @param borderType a border type (see {@link BorderType}).
     * @return the border of that type.
     */
    Border get(final int borderType) {
        switch (borderType) {
            case BorderType.LEFT:
                return this.left;
            case BorderType.RIGHT:
                return this.right;
            case BorderType.TOP:
                return this.top;
            default:
                return this.bottom;
        }
    }

    /**
     * @return a copy.
     */
    BorderCollection copy() {
        final BorderCollection copy = new BorderCollection();
        copy.left = this.left.copy();
        copy.right = this.right.copy();
        copy.top = this.top.copy();
        copy.bottom = this.bottom.copy();
        return copy;
    }
}
