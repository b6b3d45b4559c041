package com.tordanex.ext.drawing.highlight.patterns;

import com.tordanex.ext.drawing.highlight.patterns.HighlightPatternUtilities.FillStyle;
import com.tordanex.ext.drawing.highlight.patterns.HighlightPatternUtilities.GradientType;

import java.awt.Color;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Represents a highlight pattern: its fill style, colors, hatch and gradient settings.
 */
public class HighlightPattern {

    /**
     * Maximum color index.
     */
    public static final int LARGESTCOLORINDEXING = 255;

    /**
     * Maximum angle.
     */
    public static final int LARGESTANGEL = 360;

    /**
     * Maximum scale value.
     */
    public static final double LARGESTSCALE = 100001.0;

    /**
     * Default scale value.
     */
    public static final float DEFAULTSCALE = 120.0F;

    /**
     * Default gradient color value index 0, blue.
     */
    public static final long DEFAULTGRADIENTRGBCOLORVALUES0 = 255L;

    /**
     * Default gradient color value index 1, white.
     */
    public static final long DEFAULTGRADIENTRGBCOLORVALUES1 = 16777215L;

    /**
     * Pattern array index 3.
     */
    public static final int PATTERNINDEX3 = 3;

    /**
     * Pattern array index 4.
     */
    public static final int PATTERNINDEX4 = 4;

    /**
     * Pattern array index 5.
     */
    public static final int PATTERNINDEX5 = 5;

    /**
     * Pattern array index 6.
     */
    public static final int PATTERNINDEX6 = 6;

    /**
     * Pattern array index 7.
     */
    public static final int PATTERNINDEX7 = 7;

    /**
     * Pattern array index 8.
     */
    public static final int PATTERNINDEX8 = 8;

    /**
     * Highlight pattern fill style.
     */
    private FillStyle style = FillStyle.NONE;

    /**
     * Hatch pattern name.
     */
    private String patternName = "";

    /**
     * Color index.
     */
    private int colorIndex = 7;

    /**
     * Color.
     */
    private Color rgbColor;

    /**
     * RGB color value.
     */
    private long rgbColorValue = HighlightPatternUtilities
        .getColorValueFromColorIndex(this.colorIndex);

    /**
     * Angle.
     */
    private float angle = 0;

    /**
     * Scale.
     */
    private float scale = HighlightPattern.DEFAULTSCALE;

    /**
     * Gradient type, Linear by default.
     */
    private GradientType gradientType = GradientType.LINEAR;

    /**
     * Center offset.
     */
    private float centerOffset = 1.0f;

    /**
     * Version, 1 by default.
     */
    private int version = 1;

    /**
     * Gradient Colors.
     */
    private Color[] gradientColors =
            new Color[] { new Color(0, 0, 255), new Color(255, 255, 255) };

    /**
     * Gradient color values.
     */
    private final long[] gradientRGBColorValues = new long[] { HighlightPattern.DEFAULTGRADIENTRGBCOLORVALUES0,
            HighlightPattern.DEFAULTGRADIENTRGBCOLORVALUES1 };

    /**
     * Gradient values.
     */
    private float[] gradientValues = new float[] { 0, 1 };

    /**
     * Style names.
     */
    private static final String[] styleNames;
    static {
        styleNames = new String[] { decodeName(""), decodeName(""), decodeName(""),
                decodeName(""), decodeName("") };
    }

    /**
     * Decodes an encoded style name by a repeating XOR over its characters.
     * 
     * @param encoded The encoded name.
     * @return The decoded, interned name.
     */
    private static String decodeName(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Default Constructor.
     */
    public HighlightPattern() {
        // default values.
    }

    /**
     * Get the new style highlight result.
     * 
     * @param parameters Highlight pattern parameters
     */
    public void decodeNewPattern(final String[] parameters) {
        if (parameters == null) {
            return;
        }
        final String[] params = parameters.clone();
        this.style = FillStyle.values()[Integer.parseInt(params[1])];
        switch (this.style) {
            case SOLID:
                this.colorIndex = Integer.parseInt(params[2]);
                this.rgbColorValue = Integer.parseInt(params[3]);
                this.rgbColor =
                        HighlightPatternUtilities.getRGBColorFromColorValue(this.rgbColorValue);
                break;
            case HATCHED:
                this.colorIndex = Integer.parseInt(params[2]);
                this.rgbColorValue = Integer.parseInt(params[3]);
                this.rgbColor =
                        HighlightPatternUtilities.getRGBColorFromColorValue(this.rgbColorValue);
                this.angle = Float.parseFloat(params[4]);
                this.scale = Float.parseFloat(params[5]);
                this.patternName = params[6];
                break;
            default:
                // every other style is read as a gradient
                this.gradientType = GradientType.fromString(params[2]);
                this.angle = Float.parseFloat(params[3]);
                this.centerOffset = Float.parseFloat(params[4]);

                this.gradientRGBColorValues[0] = Integer.parseInt(params[5]);
                this.gradientColors[0] =
                        HighlightPatternUtilities
                            .getRGBColorFromColorValue(this.gradientRGBColorValues[0]);
                this.gradientValues[0] = Float.parseFloat(params[6]);
                this.gradientRGBColorValues[1] = Integer.parseInt(params[7]);
                this.gradientColors[1] =
                        HighlightPatternUtilities
                            .getRGBColorFromColorValue(this.gradientRGBColorValues[1]);
                this.gradientValues[1] = Float.parseFloat(params[8]);
                break;
        }
    }

    /**
     * Parse an 'old' highlight pattern.
     * 
     * @param parameters High light pattern parameters.
     */
    public void decodeOldPattern(final String[] parameters) {
        if (parameters == null) {
            return;
        }
        final String[] params = parameters.clone();
        this.style = FillStyle.values()[Integer.parseInt(params[0])];
        int parmIndex = 0;
        if (this.style == FillStyle.SOLID) {
            this.colorIndex = Integer.parseInt(params[1]);
        } else {
            final int len = params.length;
            if (len == 5) {
                this.colorIndex = Integer.parseInt(params[1]);
                parmIndex = 1;
            } else {
                this.colorIndex = 0;
                parmIndex = 0;
            }
            this.angle = Float.parseFloat(params[1 + parmIndex]);
            this.scale = Float.parseFloat(params[2 + parmIndex]);
            this.patternName = params[3 + parmIndex];
        }
    }

    /**
     * Resets the color index, angle and scale to their defaults when they are out of range.
     */
    public void checkDefaults() {
        if (this.version != 14 && (this.colorIndex > HighlightPattern.LARGESTCOLORINDEXING
                || this.colorIndex < 0)) {

            this.colorIndex = 0;
        }
        if (this.angle < 0.0 || this.angle > HighlightPattern.LARGESTANGEL) {
            this.angle = 0f;
        }
        if (this.scale < 0.0 || this.scale > HighlightPattern.LARGESTSCALE) {

            this.scale = HighlightPattern.DEFAULTSCALE;
        }
    }

    /**
     * Returns the style of the <code>HighlightPattern</code>.
     * 
     * @return the style of the <code>HighlightPattern</code>
     */
    public HighlightPatternUtilities.FillStyle getStyle() {
        return this.style;
    }

    /**
     * Set the highlight pattern fill style.
     * 
     * @param str The string representation of the fill style.
     */
    public void setStyle(final String str) {

        if (str.compareToIgnoreCase(HighlightPattern.styleNames[2]) == 0) {
            this.style = FillStyle.SOLID;
            return;
        }
        if (str.compareToIgnoreCase(HighlightPattern.styleNames[1]) == 0) {
            this.style = FillStyle.HATCHED;
            return;
        }
        if (str.compareToIgnoreCase(HighlightPattern.styleNames[3]) == 0) {
            this.style = FillStyle.SOLID_AND_HATCHED;
            return;
        }
        if (str.compareToIgnoreCase(HighlightPattern.styleNames[4]) == 0) {
            this.style = FillStyle.GRADIENT;
            return;
        }
        if (str.compareToIgnoreCase(HighlightPattern.styleNames[0]) == 0) {
            this.style = FillStyle.NONE;
        }
    }

    /**
     * Set the highlight pattern fill style.
     * 
     * @param style The fill style.
     */
    public void setStyle(final int style) {
        switch (style) {
            case 0:
                this.style = FillStyle.SOLID;
                break;
            case 1:
                this.style = FillStyle.HATCHED;
                break;
            case 2:
                this.style = FillStyle.SOLID_AND_HATCHED;
                break;
            case 3:
                this.style = FillStyle.GRADIENT;
                break;
            default:
                this.style = FillStyle.NONE;
                break;
        }
    }

    public String getPatternName() {
        return this.patternName;
    }

    public void setPatternName(final String patternName) {
        this.patternName = patternName;
    }

    public int getColorIndex() {
        return this.colorIndex;
    }

    public void setColorIndex(final int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public void setRgbColor(final Color rgbColor) {
        this.rgbColor = rgbColor;
        this.rgbColorValue = HighlightPatternUtilities.getColorValueFromRGB(rgbColor);
    }

    public Color getRgbColor() {
        return this.rgbColor;
    }

    public void setRgbColor(final int red, final int green, final int blue) {
        this.rgbColor = new Color(red, green, blue);
        this.rgbColorValue = HighlightPatternUtilities.getColorValueFromRGB(red, green, blue);
    }

    /**
     * Get the gradient RGB color values array.
     * 
     * @return the color values array.
     */
    public long[] getGradientRGBColorValues() {
        final long[] gradientColorValues = new long[this.gradientRGBColorValues.length];
        System.arraycopy(this.gradientRGBColorValues, 0, gradientColorValues, 0,
            this.gradientRGBColorValues.length);
        return gradientColorValues;
    }

    /**
     * Set the gradient RGB color value.
     * 
     * @param index The index.
     * @param value The gradient RGB color value.
     */
    public void setGradientRGBColorValue(final int index, final long value) {
        this.gradientRGBColorValues[index] = value;
    }

    public long getRgbColorValue() {
        return this.rgbColorValue;
    }

    public void setRgbColorValue(final long rgbColorValue) {
        this.rgbColorValue = rgbColorValue;
        setRgbColor(HighlightPatternUtilities.getRGBColorFromColorValue(rgbColorValue));
    }

    public float getAngle() {
        return this.angle;
    }

    public void setAngle(final float angle) {
        this.angle = angle;
    }

    public float getScale() {
        return this.scale;
    }

    public void setScale(final float scale) {
        this.scale = scale;
    }

    public GradientType getGradientType() {
        return this.gradientType;
    }

    public void setGradientType(final String gradientType) {
        this.gradientType = GradientType.fromString(gradientType);
    }

    public void setGradientType(final GradientType gradientType) {
        this.gradientType = gradientType;
    }

    public float getCenterOffset() {
        return this.centerOffset;
    }

    public void setCenterOffset(final float centerOffset) {
        this.centerOffset = centerOffset;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(final int version) {
        this.version = version;
    }

    /**
     * @hidden Get the gradient colors array.
     * 
     * @return the colors array.
     */
    @XmlTransient
    public Color[] getGradientColors() {
        return new Color[] {
                new Color(this.gradientColors[0].getRed(), this.gradientColors[0].getGreen(),
                        this.gradientColors[0].getBlue()),
                new Color(this.gradientColors[1].getRed(), this.gradientColors[1].getGreen(),
                        this.gradientColors[1].getBlue()) };
    }

    /**
     * Set the gradient color value.
     * 
     * @param gradientColor1 The beginning gradient color.
     * @param gradientColor2 The ending gradient color.
     */
    public void setGradientColors(final Color gradientColor1, final Color gradientColor2) {
        this.gradientColors = new Color[] {
                new Color(gradientColor1.getRed(), gradientColor1.getGreen(),
                    gradientColor1.getBlue()),
                new Color(gradientColor2.getRed(), gradientColor2.getGreen(),
                    gradientColor2.getBlue()) };
    }

    /**
     * Get the gradient values array.
     * 
     * @return the gradient values array.
     */
    public float[] getGradientValues() {
        final float[] gradientValuesOut = new float[this.gradientValues.length];
        System.arraycopy(this.gradientValues, 0, gradientValuesOut, 0, this.gradientValues.length);
        return gradientValuesOut;
    }

    /**
     * Set the gradient values.
     * 
     * @param value1 The beginning value.
     * @param value2 The ending value.
     */
    public void setGradientValues(final float value1, final float value2) {
        this.gradientValues = new float[] { value1, value2 };
    }

}
