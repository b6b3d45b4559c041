package com.tordanex.ext.drawing.highlight.patterns;

import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;

import java.awt.Color;

/**
 * Static helpers of the highlight patterns: decoding and encoding the stored pattern values, and
 * the colors of a pattern (RGB values and AutoCAD color indexes).
 * <p>
 * A stored pattern is a list of parameters. The old form starts with the fill style (see
 * {@link HighlightPattern#decodeOldPattern(String[])}); the new form starts with a version that is
 * not a fill style, followed by the fill style (see
 * {@link HighlightPattern#decodeNewPattern(String[])}).
 */
public final class HighlightPatternUtilities {

    /**
     * Fill style of a highlight pattern. The order is the one of the stored style numbers and of
     * {@link HighlightPattern#setStyle(int)}.
     */
    public enum FillStyle {
        /** Solid fill. */
        SOLID,
        /** Hatch lines. */
        HATCHED,
        /** Solid fill with hatch lines. */
        SOLID_AND_HATCHED,
        /** Gradient fill. */
        GRADIENT,
        /** No fill. */
        NONE
    }

    /**
     * Gradient type of a highlight pattern, by the names of the AutoCAD gradients. Types without a
     * case of their own in GradientPaint are drawn as a centered radial gradient.
     */
    public enum GradientType {
        /** Linear gradient. */
        LINEAR,
        /** Cylinder. */
        CYLINDER,
        /** Inverted cylinder. */
        INVCYLINDER,
        /** Sphere. */
        SPHERICAL,
        /** Inverted sphere. */
        INVSPHERICAL,
        /** Hemisphere. */
        HEMISPHERICAL,
        /** Inverted hemisphere. */
        INVHEMISPHERICAL,
        /** Curved. */
        CURVED,
        /** Inverted curved. */
        INVCURVED;

        /**
         * Gets the gradient type of a stored gradient name; an unknown name gives the default
         * type, {@link #LINEAR}.
         *
         * @param name stored gradient name
         * @return gradient type
         */
        public static GradientType fromString(final String name) {
            GradientType result = LINEAR;
            if (name != null) {
                for (final GradientType type : values()) {
                    if (type.name().equalsIgnoreCase(name.trim())) {
                        result = type;
                        break;
                    }
                }
            }
            return result;
        }
    }

    /**
     * Separator of the parameters of a stored pattern. The stored form is not known in this tree:
     * left blank, so that stored patterns do not decode until it is supplied.
     */
    private static final String PARAMETER_SEPARATOR = "";

    /**
     * Mask of the 24 RGB bits of a color value.
     */
    private static final int RGB_MASK = 0xffffff;

    /**
     * Largest AutoCAD color index.
     */
    private static final int LARGEST_COLOR_INDEX = 255;

    /**
     * Value levels of the AutoCAD color indexes 10 to 249: two indexes per level, the even one
     * fully saturated and the odd one half saturated.
     */
    private static final int[] ACI_VALUE_LEVELS = { 255, 204, 153, 127, 76 };

    /**
     * Gray values of the AutoCAD color indexes 250 to 255.
     */
    private static final int[] ACI_GRAYS = { 51, 80, 105, 130, 190, 255 };

    /**
     * RGB values of the AutoCAD color indexes 0 to 9.
     */
    private static final int[] ACI_STANDARD_COLORS = { 0x000000, 0xff0000, 0xffff00, 0x00ff00,
            0x00ffff, 0x0000ff, 0xff00ff, 0xffffff, 0x808080, 0xc0c0c0 };

    /**
     * Private constructor to prevent instantiation.
     *
     * @throws InstantiationException declared only
     */
    private HighlightPatternUtilities() throws InstantiationException {
    }

    /**
     * Decodes a stored highlight pattern.
     *
     * @param value stored pattern
     * @return the pattern, or null if the value is empty or is no pattern
     */
    public static HighlightPattern decodePattern(final String value) {
        HighlightPattern pattern = null;
        if (StringUtil.notNullOrEmpty(value)) {
            final String[] params = Utility.stringToArray(value.trim(), PARAMETER_SEPARATOR);
            try {
                final int first = Integer.parseInt(params[0].trim());
                pattern = new HighlightPattern();
                if (first < FillStyle.values().length) {
                    pattern.decodeOldPattern(params);
                } else {
                    pattern.setVersion(first);
                    pattern.decodeNewPattern(params);
                }
                pattern.checkDefaults();
            } catch (final NumberFormatException e) {
                pattern = null;
            } catch (final ArrayIndexOutOfBoundsException e) {
                pattern = null;
            }
        }
        return pattern;
    }

    /**
     * Encodes a highlight pattern into its stored form, the reverse of
     * {@link #decodePattern(String)}: the new form if the pattern has a version of the new form,
     * the old form otherwise.
     *
     * @param pattern the pattern
     * @return stored pattern
     */
    public static String encodePattern(final HighlightPattern pattern) {
        final FillStyle style = pattern.getStyle();
        final String[] params;
        if (pattern.getVersion() < FillStyle.values().length) {
            if (style == FillStyle.SOLID) {
                params = new String[] { String.valueOf(style.ordinal()),
                        String.valueOf(pattern.getColorIndex()) };
            } else {
                params = new String[] { String.valueOf(style.ordinal()),
                        String.valueOf(pattern.getColorIndex()),
                        String.valueOf(pattern.getAngle()), String.valueOf(pattern.getScale()),
                        pattern.getPatternName() };
            }
        } else {
            final String version = String.valueOf(pattern.getVersion());
            switch (style) {
                case SOLID:
                    params = new String[] { version, String.valueOf(style.ordinal()),
                            String.valueOf(pattern.getColorIndex()),
                            String.valueOf((int) pattern.getRgbColorValue()) };
                    break;
                case HATCHED:
                    params = new String[] { version, String.valueOf(style.ordinal()),
                            String.valueOf(pattern.getColorIndex()),
                            String.valueOf((int) pattern.getRgbColorValue()),
                            String.valueOf(pattern.getAngle()),
                            String.valueOf(pattern.getScale()), pattern.getPatternName() };
                    break;
                default:
                    final long[] colorValues = pattern.getGradientRGBColorValues();
                    final float[] gradientValues = pattern.getGradientValues();
                    params = new String[] { version, String.valueOf(style.ordinal()),
                            pattern.getGradientType().name(), String.valueOf(pattern.getAngle()),
                            String.valueOf(pattern.getCenterOffset()),
                            String.valueOf((int) colorValues[0]),
                            String.valueOf(gradientValues[0]),
                            String.valueOf((int) colorValues[1]),
                            String.valueOf(gradientValues[1]) };
                    break;
            }
        }
        return Utility.arrayToString(params, PARAMETER_SEPARATOR);
    }

    /**
     * Gets the color of a stored highlight pattern, or of a color stored as a hexadecimal RGB
     * value (<code>FFFFFF</code>).
     *
     * @param value stored pattern or color
     * @return the color, or null if the value has none
     */
    public static Color getRgbColor(final String value) {
        Color color = null;
        if (StringUtil.notNullOrEmpty(value)) {
            final HighlightPattern pattern = decodePattern(value);
            if (pattern != null) {
                color = getRgbColor(pattern);
            } else {
                try {
                    color = new Color(Integer.parseInt(value.trim(), 16) & RGB_MASK);
                } catch (final NumberFormatException e) {
                    color = null;
                }
            }
        }
        return color;
    }

    /**
     * Gets the color of a highlight pattern: its RGB color if it has one, the first gradient color
     * of a gradient, the color of its color index otherwise.
     *
     * @param pattern the pattern
     * @return the color
     */
    public static Color getRgbColor(final HighlightPattern pattern) {
        Color color = pattern.getRgbColor();
        if (color == null) {
            if (pattern.getStyle() == FillStyle.GRADIENT) {
                color = pattern.getGradientColors()[0];
            } else {
                color = getRGBColorFromColorValue(getColorValueFromColorIndex(pattern
                    .getColorIndex()));
            }
        }
        return color;
    }

    /**
     * Gets the RGB value (<code>0xRRGGBB</code>) of an AutoCAD color index. An index out of range
     * gives the color of index 0.
     *
     * @param colorIndex AutoCAD color index, 0 to 255
     * @return RGB value
     */
    public static long getColorValueFromColorIndex(final int colorIndex) {
        final int index =
                colorIndex < 0 || colorIndex > LARGEST_COLOR_INDEX ? 0 : colorIndex;
        final long value;
        if (index < ACI_STANDARD_COLORS.length) {
            value = ACI_STANDARD_COLORS[index];
        } else if (index >= LARGEST_COLOR_INDEX + 1 - ACI_GRAYS.length) {
            final int gray = ACI_GRAYS[index - (LARGEST_COLOR_INDEX + 1 - ACI_GRAYS.length)];
            value = getColorValueFromRGB(gray, gray, gray);
        } else {
            // 24 hues in steps of 15 degrees, ten shades each
            final int hue = index / 10 - 1;
            final int shade = index % 10;
            final double level = ACI_VALUE_LEVELS[shade / 2];
            final double floor = shade % 2 == 0 ? 0.0d : level / 2.0d;
            final double sectorPosition = (hue % 4) / 4.0d;
            final double[] fractions;
            switch (hue / 4) {
                case 0:
                    fractions = new double[] { 1.0d, sectorPosition, 0.0d };
                    break;
                case 1:
                    fractions = new double[] { 1.0d - sectorPosition, 1.0d, 0.0d };
                    break;
                case 2:
                    fractions = new double[] { 0.0d, 1.0d, sectorPosition };
                    break;
                case 3:
                    fractions = new double[] { 0.0d, 1.0d - sectorPosition, 1.0d };
                    break;
                case 4:
                    fractions = new double[] { sectorPosition, 0.0d, 1.0d };
                    break;
                default:
                    fractions = new double[] { 1.0d, 0.0d, 1.0d - sectorPosition };
                    break;
            }
            final int[] rgb = new int[fractions.length];
            for (int i = 0; i < fractions.length; i++) {
                rgb[i] = (int) (floor + (level - floor) * fractions[i]);
            }
            value = getColorValueFromRGB(rgb[0], rgb[1], rgb[2]);
        }
        return value;
    }

    /**
     * Gets the color of an RGB value (<code>0xRRGGBB</code>).
     *
     * @param colorValue RGB value
     * @return the color
     */
    public static Color getRGBColorFromColorValue(final long colorValue) {
        return new Color((int) colorValue & RGB_MASK);
    }

    /**
     * Gets the RGB value (<code>0xRRGGBB</code>) of a color.
     *
     * @param color the color
     * @return RGB value
     */
    public static long getColorValueFromRGB(final Color color) {
        return color.getRGB() & RGB_MASK;
    }

    /**
     * Gets the RGB value (<code>0xRRGGBB</code>) of color components.
     *
     * @param red red, 0 to 255
     * @param green green, 0 to 255
     * @param blue blue, 0 to 255
     * @return RGB value
     */
    public static long getColorValueFromRGB(final int red, final int green, final int blue) {
        return (red & 0xff) << 16 | (green & 0xff) << 8 | blue & 0xff;
    }
}
