package com.tordanex.model.licensing;

import java.io.InputStream;

import junit.framework.Assert;

/**
 * Test helper of the license tests: the license loads that the tests read, and the checks of the
 * license values of a loaded license manager.
 */
public final class LicenseTestHelper {

    /**
     * Resources of the license loads (hidden constants, blank): [0] location of the default license
     * load, [1] class path resource of the license load read from a stream.
     */
    private static final String[] RESOURCES = { "".intern(), "".intern() };

    /**
     * Private constructor: only static members.
     */
    private LicenseTestHelper() {
        super();
    }

    /**
     * @return the location of the default license load.
     */
    public static String getDefaultLicenseFile() {
        return RESOURCES[0];
    }

    /**
     * @return a stream of the license load of the tests; the loader closes it.
     */
    public static InputStream getLicenseStream() {
        return LicenseTestHelper.class.getResourceAsStream(RESOURCES[1]);
    }

    /**
     * Checks that the license values hold the expected number of licenses.
     * 
     * @param counters the license values of a license manager
     * @param expectedCount the expected number of licenses
     */
    public static void assertCounters(final LicenseValues counters, final int expectedCount) {
        Assert.assertNotNull(counters);
        Assert.assertEquals(expectedCount, counters.getLicenses().size());
    }
}
