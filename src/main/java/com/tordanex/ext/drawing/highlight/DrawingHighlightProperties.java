package com.tordanex.ext.drawing.highlight;

import java.util.List;
import java.util.Map;

/**
 * Highlight properties of a drawing, for a client that draws the highlights itself: the drawing
 * and its title, the URL path of its graphics, the fill opacity, the highlight colors and the
 * labels of the assets.
 */
public class DrawingHighlightProperties {

    /**
     * Drawing name.
     */
    private final String drawingName;

    /**
     * Drawing title.
     */
    private String title;

    /**
     * URL path of the folder of the drawing graphics.
     */
    private String urlPath;

    /**
     * Fill opacity of the highlights.
     */
    private double opacity;

    /**
     * Highlight colors by asset id.
     */
    private Map<String, String> colors;

    /**
     * Label lines by asset id.
     */
    private Map<String, List<String>> labels;

    /**
     * Constructor.
     *
     * @param drawingName drawing name
     */
    public DrawingHighlightProperties(final String drawingName) {
        this.drawingName = drawingName;
    }

    /**
     * @return the drawing name
     */
    public String getDrawingName() {
        return this.drawingName;
    }

    /**
     * @return the drawing title
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * @param title the drawing title
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * @return the URL path of the folder of the drawing graphics
     */
    public String getUrlPath() {
        return this.urlPath;
    }

    /**
     * @param urlPath the URL path of the folder of the drawing graphics
     */
    public void setUrlPath(final String urlPath) {
        this.urlPath = urlPath;
    }

    /**
     * @return the fill opacity of the highlights
     */
    public double getOpacity() {
        return this.opacity;
    }

    /**
     * @param opacity the fill opacity of the highlights
     */
    public void setOpacity(final double opacity) {
        this.opacity = opacity;
    }

    /**
     * @return the highlight colors by asset id
     */
    public Map<String, String> getColors() {
        return this.colors;
    }

    /**
     * @param colors the highlight colors by asset id
     */
    public void setColors(final Map<String, String> colors) {
        this.colors = colors;
    }

    /**
     * @return the label lines by asset id
     */
    public Map<String, List<String>> getLabels() {
        return this.labels;
    }

    /**
     * @param labels the label lines by asset id
     */
    public void setLabels(final Map<String, List<String>> labels) {
        this.labels = labels;
    }
}
