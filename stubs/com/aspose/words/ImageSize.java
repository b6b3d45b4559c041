/*
 * Stand-in for Aspose.Words for Java (com.aspose.words), a commercial document library that no
 * registry serves. Only the members that the program calls, written from its callers; a document is
 * a small tree of detached nodes that Apache POI (XWPF) writes out as a .docx on save.
 */
package com.aspose.words;

/**
 * The size of a picture.
 */
public class ImageSize {

    /** Width in points. */
    private final double widthPoints;

    /** Height in points. */
    private final double heightPoints;

    /**
     * @param widthPoints width in points.
     * @param heightPoints height in points.
     */
    ImageSize(final double widthPoints, final double heightPoints) {
        this.widthPoints = widthPoints;
        this.heightPoints = heightPoints;
    }

    /**
     * @return the width in points.
     */
    public double getWidthPoints() {
        return this.widthPoints;
    }

    /**
     * @return the height in points.
     */
    public double getHeightPoints() {
        return this.heightPoints;
    }
}
