package com.tordanex.servlet;

import com.tordanex.config.UserSession;
import com.tordanex.context.Context;
import com.tordanex.context.utility.CallbackWithWrappedException;
import com.tordanex.context.utility.EventHandlerContextTemplate;
import com.tordanex.jobmanager.EventHandlerContext;
import com.tordanex.jobmanager.WorkflowRuleImpl;
import com.tordanex.jobmanager.WorkflowRulesContainer;
import com.tordanex.utility.ExceptionBase;

import java.util.Map;

/**
 * Helpers for the services that the clients call.
 * 
 */
public final class ServiceHelper {

    /**
     * Only static members.
     */
    private ServiceHelper() {
    }

    /**
     * Runs a workflow rule of the project of the user session, in an event handler context made
     * from the current context, with the given input parameters.
     * 
     * @param userSession the user session to run the rule for.
     * @param ruleName the id of the workflow rule.
     * @param parameters input parameters of the rule, may be null.
     * @return the event handler context of the run, holding the response of the rule.
     * @throws ExceptionBase if the rule fails.
     */
    public static EventHandlerContext runWorkflowRuleInContext(
            final UserSession.Immutable userSession, final String ruleName,
            final Map<String, Object> parameters) throws ExceptionBase {
        final EventHandlerContextTemplate template = new EventHandlerContextTemplate();
        return (EventHandlerContext) template.doWithContext(new CallbackWithWrappedException() {
            public Object doWithContext(final Context context) throws ExceptionBase {
                final EventHandlerContext eventHandlerContext = context.getEventHandlerContext();
                if (parameters != null) {
                    for (final Map.Entry<String, Object> parameter : parameters.entrySet()) {
                        eventHandlerContext.addInputParameter(parameter.getKey(),
                            parameter.getValue());
                    }
                }

                final WorkflowRulesContainer.ThreadSafe workflowRules =
                        userSession.findProject().loadWorkflowRules();
                final WorkflowRuleImpl workflowRule =
                        (WorkflowRuleImpl) workflowRules.getWorkflowRule(ruleName);
                workflowRules.runRule(userSession, workflowRule, eventHandlerContext, false);

                return eventHandlerContext;
            }
        });
    }
}
