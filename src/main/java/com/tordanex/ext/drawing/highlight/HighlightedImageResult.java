package com.tordanex.ext.drawing.highlight;

import java.io.InputStream;

/**
 * A generated highlighted drawing image: the image data, the size of the image and the real size
 * of the drawing.
 */
public class HighlightedImageResult {

    /**
     * Image data.
     */
    private final InputStream image;

    /**
     * Size of the image.
     */
    private final Dimension imageDimension;

    /**
     * Real size of the drawing, in millimeters.
     */
    private final Dimension drawingDimension;

    /**
     * Constructor.
     *
     * @param image image data
     * @param imageDimension size of the image
     * @param drawingDimension real size of the drawing, in millimeters
     */
    public HighlightedImageResult(final InputStream image, final Dimension imageDimension,
            final Dimension drawingDimension) {
        this.image = image;
        this.imageDimension = imageDimension;
        this.drawingDimension = drawingDimension;
    }

    /**
     * @return the image data
     */
    public InputStream getImage() {
        return this.image;
    }

    /**
     * @return the size of the image
     */
    public Dimension getImageDimension() {
        return this.imageDimension;
    }

    /**
     * @return the real size of the drawing, in millimeters
     */
    public Dimension getDrawingDimension() {
        return this.drawingDimension;
    }
}
