package com.tordanex.ext.drawing.highlight;

/**
 * Width and height of a generated image or of a drawing.
 */
public class Dimension {

    /**
     * Width.
     */
    private final double width;

    /**
     * Height.
     */
    private final double height;

    /**
     * Constructor.
     *
     * @param width width
     * @param height height
     */
    public Dimension(final double width, final double height) {
        this.width = width;
        this.height = height;
    }

    /**
     * @return the width
     */
    public double getWidth() {
        return this.width;
    }

    /**
     * @return the height
     */
    public double getHeight() {
        return this.height;
    }
}
