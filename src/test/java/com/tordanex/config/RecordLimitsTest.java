/*
 * Checks how RecordLimits reads its limits and that PerformanceCountersHandler counts only when
 * debugging. The per-view limit is asked for from an empty event handler context and must fail
 * inside RecordLimits. The reporting limit is read inside a ContextTemplate whose config manager
 * is a proxy that answers getAttribute from a one-slot array, so the test can change the answer
 * between calls. The counter test switches the level of the handler's log4j logger and resets it
 * at the end.
 */
package com.tordanex.config;

import com.tordanex.context.utility.ContextTemplate;
import com.tordanex.jobmanager.EventHandlerContextImpl;
import com.tordanex.utility.ExceptionBase;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** Record limits and performance counters (job 5), as the code reads them. */
public class RecordLimitsTest extends TestCase {

    public void testRecordLimits() throws Throwable {
        try {
            RecordLimits.getRecordLimitPerView(new EventHandlerContextImpl(new HashMap(), new HashMap()));
            fail("the recommended limit is blank");
        } catch (final ExceptionBase expected) {
            // key and recommended limit are blank (RecordLimits:199), parsing the limit fails at RecordLimits:91
            StackTraceElement frame = null;
            for (final StackTraceElement element : expected.getCause().getStackTrace()) {
                // The first element of a stack trace is the innermost call, and frame is never
                // replaced once set, so this keeps the innermost RecordLimits frame.
                frame = frame == null && element.getClassName().equals(RecordLimits.class.getName()) ? element : frame;
            }
            assertEquals(91, frame.getLineNumber());
        }
        // the limit for reports comes from the config manager's attribute, 0 if it has none
        final String[] attribute = { "250" };
        final ContextTemplate template = new ContextTemplate();
        template.getContext().setConfigManager((ConfigManager.Immutable) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] { ConfigManager.Immutable.class },
            (proxy, method, args) -> "getAttribute".equals(method.getName()) ? attribute[0] : null));
        template.doWithContext(context -> {
            assertEquals(250, RecordLimits.getRecordLimitForReporting());
            // Clearing the slot makes the next call see a config manager without the attribute.
            attribute[0] = null;
            assertEquals(0, RecordLimits.getRecordLimitForReporting());
            return null;
        });
    }

    public void testPerformanceCountersCountOnlyWhenDebugging() {
        final Logger logger = Logger.getLogger(PerformanceCountersHandler.class.getName());
        final PerformanceCountersHandler handler = new PerformanceCountersHandler();
        handler.setAttributes(new Attributes());
        final Map counters = handler.getAttributes().getAttributes();
        counters.put("view", Long.valueOf(5));
        try {
            logger.setLevel(Level.INFO);
            // At INFO the counter is left alone and null comes back; at DEBUG the old value 5 is
            // returned and 5 + 2 = 7 is stored.
            assertNull(handler.updateObjectCounter("view", 2));
            logger.setLevel(Level.DEBUG);
            assertEquals(Long.valueOf(5), handler.updateObjectCounter("view", 2));
            assertEquals(Long.valueOf(7), counters.get("view"));
            handler.updateObjectCounter("table", 1);
            fail("a new counter starts from a blank number");
        } catch (final NumberFormatException expected) {
            // the start value of a new counter is blank (PerformanceCountersHandler:82)
            assertFalse(counters.containsKey("table"));
        } finally {
            // A null level makes the logger inherit its parent's level again, so later tests log
            // as usual.
            logger.setLevel(null);
        }
    }
}
