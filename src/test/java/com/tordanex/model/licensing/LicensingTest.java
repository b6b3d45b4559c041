package com.tordanex.model.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.tordanex.model.licensing.processor.CheckViewRenderingRequest;
import com.tordanex.utility.ExceptionBase;

import java.io.ByteArrayInputStream;
import java.util.Date;

import org.junit.Test;

/** Job 17: what an unlicensed program refuses. No licence is made; the checks stay in force. */
public class LicensingTest {

    /** Without a licence load, the check-out of every level at login (UserSessionLoader:101) is refused. */
    @Test
    public void testNoLicenceRefusesLogin() {
        final LicenseManager manager = new LicenseManagerLoader().load("file:/nonexistent/licence.xml");
        assertEquals(0, manager.getLicenseCount());
        for (final LicenseLevel level : LicenseLevel.values()) {
            try {
                manager.setLevelEnabled(level, level.ordinal() % 2 == 0);
                fail("level checked out without a licence: " + level);
            } catch (final ExceptionBase e) {
                assertSame(level, e.getArgs()[0]);
            }
        }
    }

    /** A hand-written licence load handed in as a stream is refused, not read as beans. */
    @Test
    public void testHandWrittenLoadRefused() {
        final String beans = "<!DOCTYPE beans PUBLIC \"-//SPRING//DTD BEAN 2.0//EN\""
                + " \"http://www.springframework.org/dtd/spring-beans-2.0.dtd\"><beans>"
                + "<bean class=\"" + CustomerInfoImpl.class.getName() + "\">"
                + "<property name=\"licensedTo\" value=\"anyone\"/></bean>"
                + "<bean class=\"" + LicenseDTO.class.getName() + "\">"
                + "<property name=\"id\" value=\"core\"/><property name=\"group\" value=\"\"/>"
                + "<property name=\"level\" value=\"LEVEL_4\"/>"
                + "<property name=\"concurrentUsers\" value=\"99\"/>"
                + "<property name=\"namedUsers\" value=\"99\"/></bean></beans>";
        try {
            new LicenseManagerLoader().load(new ByteArrayInputStream(beans.getBytes()), 1);
            fail("hand-written licence load accepted");
        } catch (final ExceptionBase expected) {
            // no way to verify a licence load
        }
    }

    /** A load without licences fails validation; an expired one is refused before any licence is looked up. */
    @Test
    public void testExpiredRefused() throws Exception {
        final CustomerInfoImpl customerInfo = new CustomerInfoImpl();
        final Date yesterday = new Date(System.currentTimeMillis() - 86400000L);
        customerInfo.setExpirationDate(yesterday);
        final LicenseManagerImpl manager = new LicenseManagerImpl(new LicenseValuesImpl(customerInfo), 0);
        try {
            manager.afterPropertiesSet();
            fail("a load without licences validated");
        } catch (final IllegalArgumentException expected) {
            // LicenseValuesImpl:150 Assert.notEmpty(licenses)
        }
        try {
            manager.setLevelEnabled(LicenseLevel.LEVEL_1, false);
            fail("expired load checked out");
        } catch (final ExceptionBase e) {
            assertSame(yesterday, e.getArgs()[0]);
        }
    }

    /** A counter gives out no more than its total and takes back no more than it gave. */
    @Test
    public void testCounterUsedUpRefused() {
        final LicenseCounterImpl counter = new LicenseCounterImpl("id", "title", 1, 1);
        counter.increment();
        try {
            counter.increment();
            fail("counter went past its total");
        } catch (final ExceptionBase e) {
            assertEquals(10, e.getErrorNumber());
        }
        counter.decrement();
        try {
            counter.decrement();
            fail("counter went below zero");
        } catch (final ExceptionBase expected) {
            assertEquals(1, counter.getAvailable());
        }
    }

    /** A view of a higher licence level is refused to a user of a lower level. */
    @Test
    public void testViewLicenceLevelRefused() {
        final CheckViewRenderingRequest check = new CheckViewRenderingRequest();
        check.addViewLicenseLevel("view.axvw", "activity", "process", LicenseLevel.LEVEL_3);
        check.check("view.axvw", LicenseLevel.LEVEL_3);
        check.check("other.axvw", LicenseLevel.LEVEL_1);
        try {
            check.check("view.axvw", LicenseLevel.LEVEL_2);
            fail("view rendered below its licence level");
        } catch (final ExceptionBase e) {
            assertEquals("view.axvw", e.getArgs()[0]);
        }
    }
}
