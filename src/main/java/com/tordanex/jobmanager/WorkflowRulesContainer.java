package com.tordanex.jobmanager;

import com.tordanex.config.ContextCacheable;
import com.tordanex.config.UserSession;
import com.tordanex.model.config.Activity;
import com.tordanex.model.config.Domain;
import com.tordanex.utility.ExceptionBase;

import java.util.Map;

/**
 * The workflow rules of a project: finds a rule by its id and runs its event handlers, creates
 * event handlers, and runs the scheduled rules on their schedule.
 */
public interface WorkflowRulesContainer {

    /**
     * Immutable interface.
     */
    public interface Immutable extends ContextCacheable.Immutable {

        /**
         * Find a rule by its id.
         * 
         * @param ruleId id of the rule.
         * @return the rule, or null if there is no rule of that id.
         */
        WorkflowRuleImpl getWorkflowRule(String ruleId);

        /**
         * Create a new event handler.
         * 
         * @param className name of the class of the event handler.
         * @return the new event handler, or null if there is no class of that name.
         * @throws ExceptionBase if the class cannot be instantiated.
         */
        Object createEventHandler(String className) throws ExceptionBase;

        /**
         * Run the event handlers of the rule, in turn, with the event handler context, in a
         * transaction, for the user session: now, or in the background as a job of the job
         * manager of the current context.
         * 
         * @param userSession the user session the rule runs for.
         * @param rule the rule; it must be active.
         * @param eventHandlerContext the context of the event handlers, which receives their
         *            response.
         * @param asJob true to run the rule in the background as a job.
         * @return the id of the job, or null if the rule ran now.
         * @throws ExceptionBase if the rule is not active or one of its event handlers fails.
         */
        String runRule(UserSession.Immutable userSession, WorkflowRuleImpl rule,
                EventHandlerContext eventHandlerContext, boolean asJob) throws ExceptionBase;
    }

    /**
     * Mutable interface.
     */
    public interface Mutable extends WorkflowRulesContainer.Immutable, ContextCacheable.Mutable {

        /**
         * Mutator mixin interface, synchronized.
         */
        interface Synchronized {

            /**
             * Add a rule, or replace the rule of the same id.
             * 
             * @param rule the rule.
             */
            void addWorkflowRule(WorkflowRuleImpl rule);

            /**
             * Enable each rule with the activity, or else the domain, that is its group.
             * 
             * @param activities the activities of the project, by id.
             * @param domains the domains of the project, by id.
             */
            void updateActiveRulesForActivities(Map<String, Activity> activities,
                    Map<String, Domain> domains);

            /**
             * Start running the scheduled rules on their schedule, in a copy of the current
             * context; a scheduled rule runs only while it is active.
             */
            void startScheduler();
        }
    }

    /**
     * ThreadSafe interface.
     */
    public interface ThreadSafe extends WorkflowRulesContainer.Immutable,
            WorkflowRulesContainer.Mutable.Synchronized {
    }
}
