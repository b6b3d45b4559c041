/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

import java.awt.Color;

/**
 * A table: rows. A new table has no borders.
 */
public class Table extends CompositeNode {

    /** The borders of the table. */
    private BorderCollection borders = new BorderCollection();

    /** Left indent in points. */
    private double leftIndent;

    /** How the column widths are set (see {@link AutoFitBehavior}). */
    private int autoFitBehavior = AutoFitBehavior.AUTO_FIT_TO_CONTENTS;

    /**
     * @param document the document.
     */
    public Table(final Document document) {
        super(document);
    }

    /**
     * @return the first row, or null.
     */
    public Row getFirstRow() {
        return (Row) getFirstChild();
    }

    /**
     * @return the last row, or null.
     */
    public Row getLastRow() {
        return (Row) getLastChild();
    }

    /**
     * Removes all borders of the table, its rows and its cells.
     */
    public void clearBorders() {
        this.borders.clearFormatting();
        for (final Node rowNode : this.children) {
            final Row row = (Row) rowNode;
            row.getRowFormat().getBorders().clearFormatting();
            for (final Node cellNode : row.children) {
                ((Cell) cellNode).getCellFormat().getBorders().clearFormatting();
            }
        }
    }

    /**
     * Sets one border of the table.
     *
     * @param borderType the side (see {@link BorderType}).
     * @param lineStyle the line style (see {@link LineStyle}).
     * @param lineWidth the width in points.
     * @param color the color.
     * @param isOverrideCellBorders true to remove the borders of the cells on that side.
     */
    public void setBorder(final int borderType, final int lineStyle, final double lineWidth,
            final Color color, final boolean isOverrideCellBorders) {
        final Border border = this.borders.get(borderType);
        border.setLineStyle(lineStyle);
        border.setLineWidth(lineWidth);
        border.setColor(color);
        if (isOverrideCellBorders) {
            for (final Node rowNode : this.children) {
                final Row row = (Row) rowNode;
                row.getRowFormat().getBorders().get(borderType).clear();
                for (final Node cellNode : row.children) {
                    ((Cell) cellNode).getCellFormat().getBorders().get(borderType).clear();
                }
            }
        }
    }

    /**
     * @return the left indent in points.
     */
    public double getLeftIndent() {
        return this.leftIndent;
    }

    /**
     * @param leftIndent the left indent in points.
     */
    public void setLeftIndent(final double leftIndent) {
        this.leftIndent = leftIndent;
    }

    /**
     * Sets how the column widths are computed.
     *
     * @param behavior see {@link AutoFitBehavior}.
     */
    public void autoFit(final int behavior) {
        this.autoFitBehavior = behavior;
    }

    /**
     * @return how the column widths are computed (see {@link AutoFitBehavior}).
     */
    int getAutoFitBehavior() {
        return this.autoFitBehavior;
    }

    /**
     * @return the borders of the table.
     */
    BorderCollection getBorders() {
        return this.borders;
    }

    @Override
    Node copyTo(final Document target) {
        final Table copy = new Table(target);
        copy.borders = this.borders.copy();
        copy.leftIndent = this.leftIndent;
        copy.autoFitBehavior = this.autoFitBehavior;
        copyChildrenTo(copy, target);
        return copy;
    }
}
