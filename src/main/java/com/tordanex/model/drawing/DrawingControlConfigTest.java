/*
 * Checks that a Spring-configured DrawingControlConfig carries the expected label, legend, tooltip
 * and highlight settings. getConfigLocations gives the base class one location from the unmasked
 * TEXTS table. The drawingControlConfig field gets a value only through setDrawingControlConfig,
 * so that setter must run before any test method. Each test reads one branch of the config tree
 * and asserts every leaf, comparing doubles with a zero delta so they must match exactly.
 */
package com.tordanex.model.drawing;

import com.tordanex.fixture.SpringContextTestBase;

import java.util.Map;

public class DrawingControlConfigTest extends SpringContextTestBase {
    /**
     * Stays null until setDrawingControlConfig runs, and every test method dereferences it at
     * once.
     */
    private DrawingControlConfig drawingControlConfig;

    /**
     * Nine masked constants unmasked at class load; the tests use index 0 and 7 as expected
     * justifications, 1 as the expected font name, 2 as the datasource, 6 as the context location
     * and 3, 4, 5 and 8 as map keys.
     */
    private static final String[] TEXTS = new String[] { decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

    // Strings are stored XOR-masked and unmasked when the class is loaded.
    private static String decode(final String encoded) {
        final int[] key = { 2, 83, 65, 83, 21 };
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // XOR with the same key is its own inverse, so one routine both masks and unmasks; the
            // key repeats every five characters, e.g. index 7 uses key[7 % 5] = key[2] = 65.
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        // intern returns the pooled instance, so equal constants share one String object.
        return new String(chars).intern();
    }

    @Override
    protected String[] getConfigLocations() {
        // Overrides the base class hook with exactly one location, taken from TEXTS[6].
        return new String[] { TEXTS[6] };

    }

    public final void testGetLabels() {
        final Map labels = drawingControlConfig.getLabels();

        // The raw Map needs a cast; if the key is absent, get returns null and the first getFont
        // call throws NullPointerException, so the test errors instead of failing an assertion.
        final LabelConfig labelConfig = (LabelConfig) labels.get(TEXTS[8]);
        // 12.0 differs from the FontConfig default of 15.0, so this shows the height came from
        // configuration rather than the field initializer.
        assertEquals(12.0, labelConfig.getFont().getTextHeight(), 0.0);
        assertEquals(0, labelConfig.getFont().getColor());
        assertEquals(TEXTS[1], labelConfig.getFont().getFont());
        assertEquals(TEXTS[7], labelConfig.getFont().getJustification());
        assertFalse(labelConfig.getFont().isBold());
        assertFalse(labelConfig.getFont().isItalic());
        assertFalse(labelConfig.getFont().isUnderline());
    }

    public final void testGetLegend() {
        final LegendConfig legend = drawingControlConfig.getLegend();
        // Legend enabled, grid off and, further down, total disabled all equal the class defaults,
        // so these three checks pass even if the configuration never sets them.
        assertTrue(legend.isEnabled());
        assertFalse(legend.isGrid());
        assertEquals(2.5, legend.getFont().getTextHeight(), 0.0);
        assertEquals(0, legend.getFont().getColor());
        assertEquals(TEXTS[1], legend.getFont().getFont());
        assertEquals(TEXTS[0], legend.getFont().getJustification());
        assertFalse(legend.getFont().isBold());
        assertFalse(legend.getFont().isItalic());
        assertFalse(legend.getFont().isUnderline());
        assertEquals(0, legend.getHighlight().getBorder().getColor());
        assertEquals(1.0, legend.getHighlight().getBorder().getOpacity(), 0.0);
        assertEquals(3.0, legend.getHighlight().getBorder().getThickness(), 0.0);
        // 13421772 is 0xCCCCCC written in decimal, the same fill color the second highlight uses
        // below.
        assertEquals(13421772, legend.getHighlight().getFill().getColor());
        assertEquals(0.0, legend.getHighlight().getFill().getOpacity(), 0.0);
        assertTrue(legend.getTitle().isEnabled());
        assertEquals(3.0, legend.getTitle().getFont().getTextHeight(), 0.0);
        assertEquals(0, legend.getTitle().getFont().getColor());
        assertEquals(TEXTS[1], legend.getTitle().getFont().getFont());
        assertEquals(TEXTS[0], legend.getTitle().getFont().getJustification());
        assertTrue(legend.getTitle().getFont().isBold());
        assertFalse(legend.getTitle().getFont().isItalic());
        assertFalse(legend.getTitle().getFont().isUnderline());
        assertFalse(legend.getTotal().isEnabled());
        assertEquals(3.0, legend.getTotal().getFont().getTextHeight(), 0.0);
        assertEquals(0, legend.getTotal().getFont().getColor());
        assertEquals(TEXTS[1], legend.getTotal().getFont().getFont());
        assertEquals(TEXTS[0], legend.getTotal().getFont().getJustification());
        assertTrue(legend.getTotal().getFont().isBold());
        assertFalse(legend.getTotal().getFont().isItalic());
        assertFalse(legend.getTotal().getFont().isUnderline());
    }

    public final void testGetTooltip() {
        final TooltipConfig tooltip = drawingControlConfig.getTooltip();
        assertTrue(tooltip.isEnabled());
        // 15658751 equals 0x00EEEEFF, the TooltipConfig default, as do the 100 and 25 minimums
        // below, whose int getters the float assertEquals overload widens; opacity 0.85 differs
        // from its default of 1.0.
        assertEquals(15658751, tooltip.getColor());
        assertEquals(0.85, tooltip.getOpacity(), 0.0);
        // datasource
        assertEquals(TEXTS[2], tooltip.getDatasource());
        // minimum width
        assertEquals(100.0F, tooltip.getMinWidth(), 0.0F);
        // minimum height
        assertEquals(25.0F, tooltip.getMinHeight(), 0.0F);
        // firstline and subsequentlines are separate FontConfig objects, and their heights of 25.0
        // and 18.0 both override the 15.0 default.
        assertEquals(25.0, tooltip.getFirstline().getTextHeight(), 0.0);
        assertEquals(0, tooltip.getFirstline().getColor());
        assertEquals(TEXTS[1], tooltip.getFirstline().getFont());
        assertEquals(TEXTS[0], tooltip.getFirstline().getJustification());
        assertTrue(tooltip.getFirstline().isBold());
        assertFalse(tooltip.getFirstline().isItalic());
        assertFalse(tooltip.getFirstline().isUnderline());

        assertEquals(18.0, tooltip.getSubsequentlines().getTextHeight(), 0.0);
        assertEquals(0, tooltip.getSubsequentlines().getColor());
        assertEquals(TEXTS[1], tooltip.getSubsequentlines().getFont());
        assertEquals(TEXTS[0], tooltip.getSubsequentlines().getJustification());
        assertFalse(tooltip.getSubsequentlines().isBold());
        assertFalse(tooltip.getSubsequentlines().isItalic());
        assertFalse(tooltip.getSubsequentlines().isUnderline());

    }

    public final void testGetHighlights() {
        // Only the keys TEXTS[4], TEXTS[3] and TEXTS[5] are checked, and in each entry the border
        // and fill are separate objects with their own color and opacity.
        final Map highlights = drawingControlConfig.getHighlights();
        final HighlightConfig firstConfig = (HighlightConfig) highlights.get(TEXTS[4]);
        assertEquals(0, firstConfig.getBorder().getColor());
        assertEquals(1.0, firstConfig.getBorder().getOpacity(), 0.0);
        assertEquals(5.0, firstConfig.getBorder().getThickness(), 0.0);
        assertEquals(0x00FFFF00, firstConfig.getFill().getColor());
        assertEquals(0.7, firstConfig.getFill().getOpacity(), 0.0);

        final HighlightConfig secondConfig = (HighlightConfig) highlights.get(TEXTS[3]);
        assertEquals(0, secondConfig.getBorder().getColor());
        assertEquals(1.0, secondConfig.getBorder().getOpacity(), 0.0);
        assertEquals(2.0, secondConfig.getBorder().getThickness(), 0.0);
        assertEquals(0x00CCCCCC, secondConfig.getFill().getColor());
        assertEquals(0.7, secondConfig.getFill().getOpacity(), 0.0);

        final HighlightConfig thirdConfig = (HighlightConfig) highlights.get(TEXTS[5]);
        assertEquals(0x000000FF, thirdConfig.getBorder().getColor());
        assertEquals(1.0, thirdConfig.getBorder().getOpacity(), 0.0);
        assertEquals(10.0, thirdConfig.getBorder().getThickness(), 0.0);
        assertEquals(0x0000FFFF, thirdConfig.getFill().getColor());
        assertEquals(0.9, thirdConfig.getFill().getOpacity(), 0.0);
    }

    public DrawingControlConfig getDrawingControlConfig() {
        return this.drawingControlConfig;
    }

    /**
     * The only way the config reaches this test; without a call every test throws
     * NullPointerException.
     */
    public void setDrawingControlConfig(final DrawingControlConfig drawingControlConfig) {
        this.drawingControlConfig = drawingControlConfig;
    }
}
