/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

/**
 * An inline shape; only pictures are written.
 */
public class Shape extends Node {

    /** The type (see {@link ShapeType}). */
    private final int shapeType;

    /** The picture. */
    private ImageData imageData = new ImageData();

    /** Width in points, 0 for the natural width of the picture. */
    private double width;

    /** Height in points, 0 for the natural height of the picture. */
    private double height;

    /**
     * @param document the document.
     * @param shapeType the type (see {@link ShapeType}).
     */
    public Shape(final Document document, final int shapeType) {
        super(document);
        this.shapeType = shapeType;
    }

    /**
     * @return the picture.
     */
    public ImageData getImageData() {
        return this.imageData;
    }

    /**
     * @return the width in points.
     */
    public double getWidth() {
        return this.width > 0 ? this.width : this.imageData.getImageSize().getWidthPoints();
    }

    /**
     * @param width the width in points.
     */
    public void setWidth(final double width) {
        this.width = width;
    }

    /**
     * @return the height in points.
     */
    public double getHeight() {
        return this.height > 0 ? this.height : this.imageData.getImageSize().getHeightPoints();
    }

    /**
     * @param height the height in points.
     */
    public void setHeight(final double height) {
        this.height = height;
    }

    @Override
    Node copyTo(final Document target) {
        final Shape copy = new Shape(target, this.shapeType);
        copy.imageData = this.imageData;
        copy.width = this.width;
        copy.height = this.height;
        return copy;
    }
}
