/*
 * Loads a LicenseManager through LicenseManagerLoader, once from the default license resource and
 * once from a stream with a given count, then checks that the license count and the counters match
 * the expected number.
 */
package com.tordanex.model.licensing;

import java.io.InputStream;

import junit.framework.Assert;
import junit.framework.TestCase;

public class LicenseManagerLoaderTest extends TestCase {

    public void loadsDefaultLicense() {
        // The default license file is expected to yield zero licenses.
        verify(load(LicenseTestHelper.getDefaultLicenseFile()), 0);
    }

    private void verify(final LicenseManager manager, final int expectedCount) {
        Assert.assertEquals(expectedCount, manager.getLicenseCount());
        LicenseTestHelper.assertCounters(manager.getCounters(), expectedCount);
    }

    public void loadsLicenseFromStream() {
        // The same value goes to the loader and to the check.
        final int count = 3;
        verify(load(LicenseTestHelper.getLicenseStream(), count), count);
    }

    private LicenseManager load(final String resource) {
        return new LicenseManagerLoader().load(resource);
    }

    private LicenseManager load(final InputStream stream, final int count) {
        return new LicenseManagerLoader().load(stream, count);
    }
}
