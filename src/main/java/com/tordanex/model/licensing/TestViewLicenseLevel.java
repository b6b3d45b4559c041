/*
 * Tests ViewLicenseLevel by building one from stored values and checking its getters, then calling
 * updateLicenseLevel and checking which fields change. The view name must survive the update,
 * while the activity id, process id and level must take their new values.
 */
package com.tordanex.model.licensing;

import junit.framework.TestCase;

/**
 * test ViewLicenseLevel.
 *
 */
public class TestViewLicenseLevel extends TestCase {
    /**
     * Values and messages.
     */
    // @formatter:off
    private static final String[] values = { decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("") };
    // @formatter:on

    /**
     * Restores a stored test value.
     *
     * @param encoded stored form of the value
     * @return the value
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            // Each character is XORed with a key picked by its position modulo 5, using the same
            // scheme as the model class but with its own keys.
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Test.
     *
     * @throws Exception if an exception occurs
     */
    public void test() throws Exception {
        // Entries 4, 0 and 3 become the view name, activity id and process id, with level 4.
        final ViewLicenseLevel o =
                new ViewLicenseLevel(values[4], values[0], values[3], LicenseLevel.LEVEL_4);
        assertEquals(values[4], o.getViewName());
        assertEquals(values[0], o.getActivityId());
        assertEquals(values[3], o.getProcessId());
        assertEquals(4, o.getLicenseLevel().toNumber());

        // After the update, both the activity id and the process id must equal entry 2, and the
        // level must be 2.
        o.updateLicenseLevel(values[5], values[1], LicenseLevel.LEVEL_2);
        assertEquals(values[4], o.getViewName());
        assertEquals(values[2], o.getActivityId());
        assertEquals(values[2], o.getProcessId());
        assertEquals(2, o.getLicenseLevel().toNumber());
    }

}
