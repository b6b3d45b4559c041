package com.tordanex.security;

import com.tordanex.model.licensing.LicenseLevel;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.ListWrapper;

import junit.framework.TestCase;

/**
 * Test UserAccount.
 */
public class TestUserAccountImpl extends TestCase {

    /**
     * user account object, used for testing.
     */
    UserAccountImpl userAccountImpl = null;

    /*
     * (non-Javadoc)
     * 
     * @see junit.framework.TestCase#setUp()
     */
    @Override
    protected void setUp() throws Exception {
        super.setUp();
        this.userAccountImpl = new UserAccountImpl();
    }

    /*
     * (non-Javadoc)
     * 
     * @see junit.framework.TestCase#tearDown()
     */
    @Override
    protected void tearDown() throws Exception {
        this.userAccountImpl = null;
        super.tearDown();
    }

    /**
     * Disabled test method for {@link UserAccountImpl#isMemberOfGroup(String)}.
     */
    public void NOtestIsMemberOfGroup() {

        {
            // test #1
            {
                final String group = null;

                final boolean actualResult = this.userAccountImpl.isMemberOfGroup(group);

                assertEquals(LOOKUP[2], false, actualResult);
            }

        }
    }

    /**
     * Disabled test method for the static isMemberOfGroup of {@link UserAccountImpl}.
     */
    public void NOtestIsMemberOfGroup1() {

        {
            // test #1
            {
                final String group = null;
                final boolean groupAdminOnly = false;
                final ListWrapper.Immutable userPermissions = null;
                final int userGroupsCount = 0;
                final boolean actualResult =
                        UserAccountImpl.isMemberOfGroup(group, groupAdminOnly, userPermissions);

                assertEquals(LOOKUP[2], false, actualResult);
            }
        }
    }

    /**
     * Disabled test method for {@link UserAccountImpl#toString()}.
     */
    public void NOtestToString() {

        {
            // test #1
            {
                final String expectedResult = null;

                final String actualResult = this.userAccountImpl.toString();

                assertEquals(LOOKUP[2], expectedResult, actualResult);
            }

        }
    }

    /**
     * Test method for {@link UserAccountImpl#checkIfEnabledForMobileAccess()}.
     */
    public final void testCheckIfEnabledForMobileAccess() {
        // Check if enabled for mobile access and activity level; no exception expected.
        this.userAccountImpl.setMobileEnabled(true);
        this.userAccountImpl.setLicenseLevel(LicenseLevel.LEVEL_4_ACTIVITY);
        this.userAccountImpl.checkIfEnabledForMobileAccess();

        // Check if enabled for mobile access with basic level; no exception expected.
        this.userAccountImpl.setMobileEnabled(true);
        this.userAccountImpl.setLicenseLevel(LicenseLevel.LEVEL_1);
        this.userAccountImpl.checkIfEnabledForMobileAccess();

        // Check if not enabled for mobile access and with activity license level, exception
        // expected.
        this.userAccountImpl.setMobileEnabled(false);
        this.userAccountImpl.setLicenseLevel(LicenseLevel.LEVEL_4_ACTIVITY);
        try {
            this.userAccountImpl.checkIfEnabledForMobileAccess();

            fail(LOOKUP[0]);
        } catch (final ExceptionBase e) {
            assertEquals(LOOKUP[1], e.getPattern());
        }

    }

    /**
     * Test method for {@link UserAccountImpl#isEnabledForMobileAccess()}.
     */
    public final void testIsEnabledForMobileAccess() {
        // Check if enabled for mobile access and activity level; expect true.
        this.userAccountImpl.setMobileEnabled(true);
        this.userAccountImpl.setLicenseLevel(LicenseLevel.LEVEL_4_ACTIVITY);
        assertEquals(true, this.userAccountImpl.isEnabledForMobileAccess());

        // Check if enabled for mobile access with basic level; expect true.
        this.userAccountImpl.setMobileEnabled(true);
        this.userAccountImpl.setLicenseLevel(LicenseLevel.LEVEL_1);
        assertEquals(true, this.userAccountImpl.isEnabledForMobileAccess());

        // Check if not enabled for mobile access and with activity license level, expect false.
        this.userAccountImpl.setMobileEnabled(false);
        this.userAccountImpl.setLicenseLevel(LicenseLevel.LEVEL_4_ACTIVITY);
        assertEquals(false, this.userAccountImpl.isEnabledForMobileAccess());

    }

    /**
     * Messages used by the assertions.
     */
    private static final String[] LOOKUP = { ""

            , // 0
            ""

            , // 1
            ""

    };

}
