package com.tordanex.model.drawing;

public class LabelConfig {
    
    private FontConfig font;

    /**
     * @return the font
     */
    public FontConfig getFont() {
        return this.font;
    }

    /**
     * @param font
     *            the font to set
     */
    public void setFont(FontConfig font) {
        this.font = font;
    }

}
