/*
 * Describes a tooltip: on/off flag, background color and opacity, a datasource string, minimum
 * width and height, and separate fonts for the first line and the lines after it. Scalars start
 * from defaults, the datasource from a masked constant unmasked at class load, while both fonts
 * stay null until set.
 */
package com.tordanex.model.drawing;

public class TooltipConfig {

    private boolean enabled = true;

    /**
     * 0x00EEEEFF is 15658751 in decimal, the value the test expects.
     */
    private int color = 0x00EEEEFF;

    private double opacity = 1.0;

    /**
     * defaultDatasource is a static final declared below; static initialization runs before any
     * instance is built, so this field never sees it unset.
     */
    private String datasource = defaultDatasource;
    
    /**
     * Whole-number minimums; 100 and 25 are kept whenever the configuration leaves them out.
     */
    private int minWidth=100;

    private int minHeight=25;

    private FontConfig firstline;

    private FontConfig subsequentlines;

    private static final String defaultDatasource = decode("");

    // Strings are stored XOR-masked and unmasked when the class is loaded.
    private static String decode(final String encoded) {
        final int[] key = { 91, 8, 59, 30, 93 };
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The key index wraps at five, so character 5 reuses key[0] = 91.
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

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

    public FontConfig getFirstline() {
        return this.firstline;
    }

    public void setFirstline(final FontConfig firstline) {
        this.firstline = firstline;
    }

    public FontConfig getSubsequentlines() {
        return this.subsequentlines;
    }

    public void setSubsequentlines(final FontConfig subsequentlines) {
        this.subsequentlines = subsequentlines;
    }

	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}

	public String getDatasource() {
		return datasource;
	}

	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
	}

	public int getMinWidth() {
		return minWidth;
	}

	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}

	public int getMinHeight() {
		return minHeight;
	}

}
