/*
 * Holds one text style: font name, color, height, justification and bold, italic and underline
 * flags, each read and written through a plain getter and setter. A new instance starts from
 * defaults: name and justification from the unmasked defaultValues table, color 0, height 15.0 and
 * every flag false, so a configuration only has to set the values that differ.
 */
package com.tordanex.model.drawing;

public class FontConfig {
    /**
     * Refers to a static array declared further down; this works because static initialization
     * finishes before any constructor runs, so the default is already unmasked.
     */
    private String font = defaultValues[0];
    private int color = 0;
    private double textHeight = 15.0;
    private String justification = defaultValues[1];
    private boolean bold = false;
    private boolean italic = false;
    private boolean underline = false;

    private static final String[] defaultValues = new String[] { decode(""), decode("") };

    // Strings are stored XOR-masked and unmasked when the class is loaded.
    private static String decode(final String encoded) {
        final int[] key = { 17, 59, 42, 117, 94 };
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Same XOR scheme with its own five-entry key; the key index wraps at five, so
            // character 6 uses key[1] = 59.
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    public String getFont() {
        return this.font;
    }

    public void setFont(final String font) {
        this.font = font;
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(final int color) {
        this.color = color;
    }

    public String getJustification() {
        return this.justification;
    }

    public void setJustification(final String justification) {
        this.justification = justification;
    }

    public boolean isBold() {
        return this.bold;
    }

    public void setBold(final boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return this.italic;
    }

    public void setItalic(final boolean italic) {
        this.italic = italic;
    }

    public boolean isUnderline() {
        return this.underline;
    }

    public void setUnderline(final boolean underline) {
        this.underline = underline;
    }

    public double getTextHeight() {
        return this.textHeight;
    }

    public void setTextHeight(final double textHeight) {
        this.textHeight = textHeight;
    }
}
