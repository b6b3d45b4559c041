package com.tordanex.model.drawing;

/**
 * Highlight style of a drawing control: how the border and the fill of a highlighted asset are
 * drawn.
 */
public class HighlightConfig {

    private Border border;

    private Fill fill;

    public Border getBorder() {
        return this.border;
    }

    public void setBorder(final Border border) {
        this.border = border;
    }

    public Fill getFill() {
        return this.fill;
    }

    public void setFill(final Fill fill) {
        this.fill = fill;
    }

    /**
     * Border of a highlighted asset: color (RGB), opacity and line thickness.
     */
    public static class Border {

        private int color;

        private double opacity;

        private double thickness;

        public int getColor() {
            return this.color;
        }

        public void setColor(final int color) {
            this.color = color;
        }

        public double getOpacity() {
            return this.opacity;
        }

        public void setOpacity(final double opacity) {
            this.opacity = opacity;
        }

        public double getThickness() {
            return this.thickness;
        }

        public void setThickness(final double thickness) {
            this.thickness = thickness;
        }
    }

    /**
     * Fill of a highlighted asset: color (RGB) and opacity.
     */
    public static class Fill {

        private int color;

        private double opacity;

        public int getColor() {
            return this.color;
        }

        public void setColor(final int color) {
            this.color = color;
        }

        public double getOpacity() {
            return this.opacity;
        }

        public void setOpacity(final double opacity) {
            this.opacity = opacity;
        }
    }
}
