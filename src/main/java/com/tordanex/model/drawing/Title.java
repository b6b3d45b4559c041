/*
 * A legend title section that starts enabled and holds a FontConfig which stays null until setFont
 * is called.
 */
package com.tordanex.model.drawing;

public class Title {

    private boolean enabled = true;

    private FontConfig font;

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public FontConfig getFont() {
        return this.font;
    }

    public void setFont(final FontConfig font) {
        this.font = font;
    }
}
