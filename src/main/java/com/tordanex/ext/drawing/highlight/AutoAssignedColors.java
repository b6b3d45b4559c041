package com.tordanex.ext.drawing.highlight;

import com.tordanex.ext.drawing.highlight.patterns.HighlightPattern;
import com.tordanex.ext.drawing.highlight.patterns.HighlightPatternUtilities;
import com.tordanex.ext.drawing.highlight.patterns.HighlightPatternUtilities.FillStyle;

import java.util.HashMap;
import java.util.Map;

/**
 * Highlight patterns assigned automatically to the legend keys that have no highlight pattern of
 * their own. A key keeps its pattern for the life of this object, so that the highlighted drawing
 * and its legend show the same color for it.
 * <p>
 * The patterns are solid fills with the AutoCAD color indexes 10 to 249: the 24 hues in an order
 * that keeps following keys apart, then the same hues in their lighter and darker shades.
 */
public class AutoAssignedColors {

    /**
     * Number of hues of the AutoCAD color indexes 10 to 249.
     */
    private static final int HUE_COUNT = 24;

    /**
     * Step between the hues of following keys; shares no divisor with the number of hues.
     */
    private static final int HUE_STEP = 7;

    /**
     * Number of shades of each hue.
     */
    private static final int SHADE_COUNT = 10;

    /**
     * Automatically assigned highlight patterns by legend key values.
     */
    private final Map<String, String> cachedAutoAssignedHPatValues = new HashMap<String, String>();

    /**
     * @return the automatically assigned highlight patterns by legend key values
     */
    public Map<String, String> getCachedAutoAssignedHPatValues() {
        return this.cachedAutoAssignedHPatValues;
    }

    /**
     * Gets the highlight pattern assigned to legend key values, assigning the next one if the key
     * values have none yet.
     *
     * @param keyValues legend key values
     * @return stored highlight pattern
     */
    public String getAutoAssignedHPatValue(final String keyValues) {
        String hPatternValue = this.cachedAutoAssignedHPatValues.get(keyValues);
        if (hPatternValue == null) {
            final int count = this.cachedAutoAssignedHPatValues.size();
            final int hue = count * HUE_STEP % HUE_COUNT;
            final int shade = count / HUE_COUNT % SHADE_COUNT;

            final HighlightPattern pattern = new HighlightPattern();
            pattern.setStyle(FillStyle.SOLID.ordinal());
            pattern.setColorIndex(SHADE_COUNT * (hue + 1) + shade);
            hPatternValue = HighlightPatternUtilities.encodePattern(pattern);

            this.cachedAutoAssignedHPatValues.put(keyValues, hPatternValue);
        }
        return hPatternValue;
    }
}
