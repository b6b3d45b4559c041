package com.tordanex.ext.drawing.highlight.patterns;

import com.tordanex.ext.drawing.highlight.drawing.HatchLine;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * Class that contains a collection of hatch lines. This creates a reusable pattern that needs to
 * be transformed and scaled to each room.
 * </p>
 * <p>
 * The set of hatch lines is a collection of parallel lines that are repeatedly drawn. This
 * construction allows the hatching to contain multiple types of parallel lines to visually
 * differentiate different types of hatching. The pattern angle is the angle the parallel lines
 * will be relative to the surface themselves. So if you wanted them to be at 45 degrees then this
 * should be 45.
 * </p>
 */
public class HatchPattern {

    /**
     * Encoded text constants used for output, decoded once on class load.
     */
    private static final String[] STRINGS;

    static {
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }
    }

    /**
     * The name.
     */
    private final String name;

    /**
     * Description.
     */
    private String description;

    /**
     * Scale to be multiplied with each point.
     */
    private float scale;

    /**
     * The angle of the pattern relative to the surface itself.
     */
    private float angle;

    /**
     * The group of parallel hatch lines to use to construct the hatching pattern.
     */
    private final Set<HatchLine> lines = new HashSet<HatchLine>();

    /**
     * Set the pattern name and default scale.
     *
     * @param name of the hatching pattern
     */
    public HatchPattern(final String name) {
        super();
        this.name = name;
        this.scale = 120.0f;
    }

    /**
     * Decode one encoded text constant by XOR with a repeating five-value key.
     *
     * @param value encoded text
     * @return decoded, interned text
     */
    private static String decode(final String value) {
        final char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * @return the lines
     */
    public Set<HatchLine> getLines() {
        return this.lines;
    }

    /**
     * Add a hatch line to the pattern.
     *
     * @param hatchLine to add
     */
    public void addLine(final HatchLine hatchLine) {
        this.lines.add(hatchLine);
    }

    /**
     * Get the pattern as a string.
     *
     * @return string
     */
    @Override
    public String toString() {
        final StringBuffer patternBuffer = new StringBuffer();
        patternBuffer.append(this.name + STRINGS[1] + getDescription() + STRINGS[0]);
        for (final HatchLine hatchLine : this.lines) {
            patternBuffer.append("\n" + hatchLine.toString());
        }
        return patternBuffer.toString();
    }

    /**
     * Get the pattern in JSON format.
     *
     * @return patternJson
     */
    public String toJson() {
        final JSONObject patternJSONObject = new JSONObject();

        patternJSONObject.put(STRINGS[8], this.name);
        patternJSONObject.put(STRINGS[3], getDescription());
        patternJSONObject.put(STRINGS[6], getScale());
        patternJSONObject.put(STRINGS[2], this.angle);

        final JSONArray hatchLinesArray = new JSONArray();
        for (final HatchLine hatchLine : this.lines) {
            final JSONObject hatchLineObject = new JSONObject();
            hatchLineObject.put(STRINGS[2], hatchLine.getAngle());
            hatchLineObject.put("", hatchLine.getX());
            hatchLineObject.put("", hatchLine.getY());
            hatchLineObject.put(STRINGS[7], hatchLine.getOffsetX());
            hatchLineObject.put(STRINGS[9], hatchLine.getOffsetY());
            final JSONArray dashPatternArray = new JSONArray();
            for (final double dashStep : hatchLine.getDashPattern()) {
                dashPatternArray.put(dashStep);
            }
            hatchLineObject.put(STRINGS[5], dashPatternArray);
            hatchLinesArray.put(hatchLineObject);
        }
        patternJSONObject.put(STRINGS[4], hatchLinesArray);

        return patternJSONObject.toString();
    }

    /**
     * @return the scale
     */
    public float getScale() {
        return this.scale;
    }

    /**
     * @param scale the scale to set
     */
    public void setScale(final float scale) {
        this.scale = scale;
    }

    /**
     * @return angle of pattern relative to the surface.
     */
    public float getAngle() {
        return this.angle;
    }

    /**
     * @param angle to set relative to the surface.
     */
    public void setAngle(final float angle) {
        this.angle = angle;
    }

    /**
     * Set the description of the pattern.
     *
     * @param description of the pattern
     */
    public void setDescription(final String description) {
        this.description = description;
    }

}
