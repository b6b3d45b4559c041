/*
 * Groups the legend settings: on/off and grid flags plus a body font, a highlight, a title and a
 * total, each a separate object. Only the two flags have defaults (enabled, no grid); the four
 * nested objects stay null until set, and getters hand back the stored references, so edits made
 * through them change this legend.
 */
package com.tordanex.model.drawing;

public class LegendConfig {

    private boolean enabled = true;

    private boolean grid = false;

    private FontConfig font;

    private HighlightConfig highlight;

    private Title title;

    private Total total;

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isGrid() {
        return this.grid;
    }

    public void setGrid(final boolean grid) {
        this.grid = grid;
    }

    public FontConfig getFont() {
        return this.font;
    }

    public void setFont(FontConfig font) {
        this.font = font;
    }

    public Title getTitle() {
        return this.title;
    }

    public void setTitle(final Title title) {
        this.title = title;
    }

    public Total getTotal() {
        return this.total;
    }

    public void setTotal(final Total total) {
        this.total = total;
    }

    public HighlightConfig getHighlight() {
        return this.highlight;
    }

    public void setHighlight(final HighlightConfig highlight) {
        this.highlight = highlight;
    }
}
