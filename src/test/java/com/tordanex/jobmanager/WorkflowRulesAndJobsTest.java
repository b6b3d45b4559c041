/*
 * Runs a message workflow rule through WorkflowRulesContainerImpl in an H2 project, and checks
 * background jobs run by JobManagerImpl. The rule's single handler, Handler.handle, records the
 * Context it ran in and copies the rule type into the response. Each test reads Handler.ranIn and
 * the shared handler context to see whether, and in which Context, the rule ran. setUp registers
 * the rule and resets ranIn, and tearDown closes the project. The job test clears the store's
 * Context while it starts jobs and restores it in finally.
 */
package com.tordanex.jobmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tordanex.config.ClassCreatorParameters;
import com.tordanex.config.H2Project;
import com.tordanex.config.Project;
import com.tordanex.config.RecordLimits;
import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.model.config.Activity;
import com.tordanex.model.config.Domain;
import com.tordanex.utility.ExceptionBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.GenericApplicationContext;

/** Jobs 13 and 14: a workflow rule run by its id in a transaction; background jobs polled to their end. */
public class WorkflowRulesAndJobsTest {

    /** Event handler of the rule: notes the Context it ran in. */
    public static class Handler {
        /**
         * This field is static, so the handler instance built from the bean definition and the
         * test see the same value; setUp resets it to null.
         */
        static Context ranIn;

        public void handle(final EventHandlerContext context) {
            ranIn = ContextStore.get();
            // The response parameter done carries the rule type input back; the test compares it
            // with RULE_TYPE_MESSAGE.
            context.addResponseParameter("done", context.getParameter(RecordLimits.RULE_TYPE));
        }
    }

    private Project.Immutable project;

    private final WorkflowRulesContainerImpl rules = new WorkflowRulesContainerImpl();

    private final EventHandlerContextImpl handlerContext = new EventHandlerContextImpl(new HashMap(), new HashMap());

    @Before
    public void setUp() {
        this.project = H2Project.open("workflow");
        this.rules.addWorkflowRule(rule("rule", true));
        Handler.ranIn = null;
    }

    @After
    public void tearDown() {
        H2Project.close(this.project);
    }

    /**
     * Builds an active or inactive MESSAGE rule under the activity "activity", with one event
     * handler: Handler's handle method, with empty input and output lists.
     */
    private static WorkflowRuleImpl rule(final String id, final boolean active) {
        return new WorkflowRuleImpl("activity", id, "", active, WorkflowRuleType.MESSAGE, Collections.singletonList(
            new WorkflowRuleImpl.EventHandlerProperties(Handler.class.getName(), "handle", new ArrayList(),
                new ArrayList())), null, "");
    }

    /**
     * Every run passes null as the first argument and the same handler context, so all responses
     * land in one map; asJob true asks for a run as a job.
     */
    private String run(final WorkflowRuleImpl rule, final boolean asJob) {
        return this.rules.runRule(null, rule, this.handlerContext, asJob);
    }

    /**
     * Job 13: the rule found by id runs its handler bean in the transaction with the rule type as input. Without
     * a bean of the class, ProjectImpl.loadWorkflowRules stops at a blank XPath key (ClassCreatorParameters:36);
     * as a job, at the blank job manager bean name (Context:441).
     */
    @Test
    public void testRunRuleById() {
        // The first run comes before any Handler bean is registered and is expected to stop in
        // ClassCreatorParameters. The second comes after registration, runs as a job and is
        // expected to stop in Context.
        try {
            run(this.rules.getWorkflowRule("rule"), false);
            fail("rules cached under a blank key");
        } catch (final RuntimeException e) {
            H2Project.assertStopsAt(e, ClassCreatorParameters.class, 36);
        }
        ((GenericApplicationContext) ContextStore.get().getApplicationContext()).registerBeanDefinition(
            Handler.class.getName(), new RootBeanDefinition(Handler.class));
        try {
            run(this.rules.getWorkflowRule("rule"), true);
            fail("job manager bean has a blank name");
        } catch (final RuntimeException e) {
            H2Project.assertStopsAt(e, Context.class, 441);
        }
        assertNull(Handler.ranIn);

        // The direct run returns null and sets ranIn to a Context whose event handler context is
        // the one passed in.
        assertNull(run(this.rules.getWorkflowRule("rule"), false));
        assertSame(this.handlerContext, Handler.ranIn.getEventHandlerContext());
        assertEquals(RecordLimits.RULE_TYPE_MESSAGE, this.handlerContext.getResponse().get("done"));
    }

    /** A handler reads an input given as a Boolean object (as a client sends it) with getBoolean. */
    @Test
    public void testBooleanInputReadAsBoolean() {
        this.handlerContext.addInputParameter("confirmed", Boolean.TRUE);
        assertTrue(this.handlerContext.getBoolean("confirmed"));
    }

    /** Refused: a rule defined inactive, or whose activity (else domain) is disabled, as both start. */
    @Test
    public void testInactiveRuleRefused() {
        // While the domain is not enabled, the rule under this activity is refused; after
        // setEnabled(true) and an update, the rule is active.
        final Domain domain = new Domain("activity", "");
        this.rules.updateActiveRulesForActivities(Collections.singletonMap("activity", new Activity("activity", "",
            "")), Collections.singletonMap("activity", domain));
        // Both the registered rule and a new inactive rule with a blank id must throw
        // ExceptionBase without reaching the handler.
        for (final WorkflowRuleImpl rule : new WorkflowRuleImpl[] { this.rules.getWorkflowRule("rule"), rule("", false) }) {
            try {
                run(rule, false);
                fail("inactive rule ran");
            } catch (final ExceptionBase expected) {
                assertNull(Handler.ranIn);
            }
        }
        domain.setEnabled(true);
        // An empty activity map with the domain now enabled makes the registered rule active.
        this.rules.updateActiveRulesForActivities(new HashMap<String, Activity>(),
            Collections.singletonMap("activity", domain));
        assertTrue(this.rules.getWorkflowRule("rule").isActive());
    }

    /**
     * Job 14: jobs started outside a request end complete, failed or stopped. One started in the project's Context
     * fails: its copy sets the ConfigManager (Context:651), which the start never makes (job 1).
     */
    @Test
    public void testBackgroundJobsEndStatus() throws Exception {
        final JobManagerImpl jobManager = new JobManagerImpl();
        // This job starts while the project Context is still in the store; it is expected to end
        // JOB_FAILED and leave ranIn null.
        final String inProjectId = jobManager.startJob(new JobBase(), () -> Handler.ranIn = ContextStore.get());
        final Context projectContext = ContextStore.get();
        ContextStore.set(null);
        try {
            final JobBase completing = new JobBase();
            final String completeId = jobManager.startJob(completing, () -> {
                // The total becomes 0 if the job thread sees no Context, else 1. The current
                // number then becomes 1 either way, and that is what the test checks.
                completing.getStatus().setTotalNumber(ContextStore.get() == null ? 0 : 1);
                completing.getStatus().incrementCurrentNumber();
                completing.getStatus().setDetails("1 record");
            });
            final String failedId = jobManager.startJob(new JobBase(), () -> {
                throw new IllegalStateException("broken");
            });
            final CountDownLatch started = new CountDownLatch(1);
            final JobBase stopping = new JobBase();
            // The latch lets the test wait until this job is running before it asks for a stop;
            // the loop ends only once stopJob sets the stop request.
            final String stoppedId = jobManager.startJob(stopping, () -> {
                started.countDown();
                while (!stopping.getStatus().isStopRequested()) {
                    Thread.yield();
                }
            });
            assertTrue(started.await(5, TimeUnit.SECONDS));
            assertEquals(JobStatus.JOB_STOP_REQUESTED, jobManager.stopJob(stoppedId).getCode());

            assertEquals(JobStatus.JOB_COMPLETE, poll(jobManager, completeId).getCode());
            assertEquals(1, jobManager.getJobStatus(completeId).getCurrentNumber());
            assertEquals("1 record", jobManager.getJobStatus(completeId).getDetails());
            assertEquals("broken", poll(jobManager, failedId).getMessage());
            assertEquals(JobStatus.JOB_FAILED, jobManager.getJobStatus(failedId).getCode());
            assertEquals(JobStatus.JOB_STOPPED, poll(jobManager, stoppedId).getCode());
            assertEquals(JobStatus.JOB_FAILED, poll(jobManager, inProjectId).getCode());
            assertNull(Handler.ranIn);
            // Expiring jobs for a null user removes the completed job, so its status comes back
            // JOB_NOT_FOUND.
            jobManager.expireJobsForUser(null);
            assertEquals(JobStatus.JOB_NOT_FOUND, jobManager.getJobStatus(completeId).getCode());
            // a status without a start has no elapsed time
            assertEquals(0, jobManager.getJobStatus(completeId).getElapsedTime());
        } finally {
            ContextStore.set(projectContext);
        }
    }

    /**
     * Polls every 10 ms, up to 500 times (about 5 seconds), until the status can be collected,
     * then returns the latest status whether or not it got there.
     */
    private static JobStatus poll(final JobManagerImpl jobManager, final String jobId) throws InterruptedException {
        for (int i = 0; i < 500 && !jobManager.getJobStatus(jobId).canCollect(); i++) {
            Thread.sleep(10);
        }
        return jobManager.getJobStatus(jobId);
    }
}
