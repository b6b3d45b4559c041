package com.tordanex.jobmanager;

import EDU.oswego.cs.dl.util.concurrent.ClockDaemon;
import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

import com.tordanex.config.ClassCreatorParameters;
import com.tordanex.config.ContextImpl;
import com.tordanex.config.RecordLimits;
import com.tordanex.config.UserSession;
import com.tordanex.context.Context;
import com.tordanex.context.ContextStore;
import com.tordanex.context.utility.CallbackWithWrappedException;
import com.tordanex.context.utility.ContextTemplate;
import com.tordanex.context.utility.EventHandlerContextTemplate;
import com.tordanex.context.utility.TransactionTemplate;
import com.tordanex.model.config.Activity;
import com.tordanex.model.config.Domain;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.ExceptionHandlerBase;
import com.tordanex.utility.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.Element;
import org.springframework.util.Assert;

/**
 * Implementation of {@link WorkflowRulesContainer.ThreadSafe}: a context of the project that holds
 * its workflow rules by id.
 * <p>
 * The rules are read from the rules XML: the XML given in the creation parameters, and the file
 * of the name of this context, if the file categories find it. A rule runs its event handler
 * methods in turn, in a {@link TransactionTemplate}; each method takes the
 * {@link EventHandlerContext}.
 */
public class WorkflowRulesContainerImpl extends ContextImpl implements WorkflowRulesContainer.ThreadSafe {

    /**
     * Hidden names of the rules XML: 0 rule element; its attributes 1 group, 2 id, 3 title, 4
     * active, 5 type, 6 schedule interval (milliseconds), 7 description; 8 event handler element
     * of a rule; its attributes 9 class, 10 method; 11 input parameter and 12 output parameter
     * elements of an event handler; their attributes 13 name, 14 type.
     */
    private static final String[] names = { "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "" };

    /** The rules by id. */
    private final Map<String, WorkflowRuleImpl> rules = new ConcurrentHashMap<String, WorkflowRuleImpl>();

    /** Runs the scheduled rules; null until the scheduler is started. */
    private ClockDaemon scheduler;

    /**
     * Constructor.
     * 
     * @throws ExceptionBase if the context cannot be made.
     */
    public WorkflowRulesContainerImpl() throws ExceptionBase {
        super();
    }

    // ------------------------------------------------------------------------------------------
    // loading
    // ------------------------------------------------------------------------------------------

    /**
     * Read the rules from the XML of the creation parameters and from the file of the name of
     * this context, if the file categories find it.
     * 
     * @param classCreatorParameters parameters that created the context.
     * @throws ExceptionBase if the file cannot be read.
     */
    @Override
    public void onLoad(final ClassCreatorParameters classCreatorParameters) throws ExceptionBase {
        super.onLoad(classCreatorParameters);

        loadRules(classCreatorParameters.getParametersNode());

        final String fileName = getName();
        if (findFile(fileName) != null) {
            load(fileName);
            loadRules(getDocument().getRootElement());
        }
    }

    /**
     * Add the rules of the rule elements under the element.
     * 
     * @param root element that holds the rule elements.
     */
    private void loadRules(final Element root) {
        for (final Iterator it = root.elementIterator(names[0]); it.hasNext();) {
            final Element ruleElement = (Element) it.next();

            final List eventHandlers = new ArrayList();
            for (final Iterator handlers = ruleElement.elementIterator(names[8]); handlers.hasNext();) {
                final Element handlerElement = (Element) handlers.next();
                final List inputParameters = new ArrayList();
                for (final Iterator inputs = handlerElement.elementIterator(names[11]); inputs.hasNext();) {
                    final Element inputElement = (Element) inputs.next();
                    inputParameters.add(new WorkflowRuleImpl.InputParameter(inputElement
                        .attributeValue(names[13]), StringUtil.notNull(inputElement.attributeValue(names[14]))));
                }
                final List outputParameters = new ArrayList();
                for (final Iterator outputs = handlerElement.elementIterator(names[12]); outputs.hasNext();) {
                    outputParameters.add(((Element) outputs.next()).attributeValue(names[13]));
                }
                eventHandlers.add(new WorkflowRuleImpl.EventHandlerProperties(handlerElement
                    .attributeValue(names[9]), handlerElement.attributeValue(names[10]), inputParameters,
                    outputParameters));
            }

            final String schedule = ruleElement.attributeValue(names[6]);
            addWorkflowRule(new WorkflowRuleImpl(ruleElement.attributeValue(names[1]), ruleElement
                .attributeValue(names[2]), StringUtil.notNull(ruleElement.attributeValue(names[3])),
                StringUtil.toBoolean(ruleElement.attributeValue(names[4])), WorkflowRuleType
                    .fromString(ruleElement.attributeValue(names[5])), eventHandlers,
                StringUtil.notNullOrEmpty(schedule) ? Long.valueOf(schedule) : null, StringUtil
                    .notNull(ruleElement.attributeValue(names[7]))));
        }
    }

    /**
     * Stop the scheduler when the rules are removed from the cache.
     */
    @Override
    public void onRemove() {
        super.onRemove();
        synchronized (this) {
            if (this.scheduler != null) {
                this.scheduler.shutDown();
                this.scheduler = null;
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // rules
    // ------------------------------------------------------------------------------------------

    /** {@inheritDoc} */
    public WorkflowRuleImpl getWorkflowRule(final String ruleId) {
        return this.rules.get(ruleId);
    }

    /** {@inheritDoc} */
    public void addWorkflowRule(final WorkflowRuleImpl rule) {
        this.rules.put(rule.getId(), rule);
    }

    /** {@inheritDoc} */
    public void updateActiveRulesForActivities(final Map<String, Activity> activities,
            final Map<String, Domain> domains) {
        for (final WorkflowRuleImpl rule : this.rules.values()) {
            final String group = rule.getGroup();
            if (group == null) {
                continue;
            }
            final Activity activity = activities.get(group);
            if (activity != null) {
                rule.setEnabled(activity.isEnabled());
            } else {
                final Domain domain = domains.get(group);
                if (domain != null) {
                    rule.setEnabled(domain.isEnabled());
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // event handlers
    // ------------------------------------------------------------------------------------------

    /** {@inheritDoc} */
    public Object createEventHandler(final String className) throws ExceptionBase {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = WorkflowRulesContainerImpl.class.getClassLoader();
        }

        final Class handlerClass;
        try {
            handlerClass = Class.forName(className, true, loader);
        } catch (final ClassNotFoundException e) {
            return null;
        }

        try {
            return handlerClass.getDeclaredConstructor().newInstance();
        } catch (final InvocationTargetException e) {
            if (e.getCause() instanceof ExceptionBase) {
                throw (ExceptionBase) e.getCause();
            }
            throw new ExceptionBase(null, className, e.getCause());
        } catch (final Exception e) {
            throw new ExceptionBase(null, className, e);
        }
    }

    /** {@inheritDoc} */
    public String runRule(final UserSession.Immutable userSession, final WorkflowRuleImpl rule,
            final EventHandlerContext eventHandlerContext, final boolean asJob) throws ExceptionBase {
        Assert.notNull(rule);
        if (!rule.isActive()) {
            throw new ExceptionBase(null, rule.getId());
        }

        // the record limits read the type of the rule from the context
        eventHandlerContext.addInputParameter(RecordLimits.RULE_TYPE, rule.getType().getRuleType());

        if (asJob) {
            final JobBase job = new JobBase();
            return ContextStore.get().getJobManager().startJob(job, new Runnable() {
                public void run() {
                    runInTransaction(userSession, rule, eventHandlerContext, job.getStatus());
                }
            });
        }

        runInTransaction(userSession, rule, eventHandlerContext, null);
        return null;
    }

    /**
     * Run the event handler methods of the rule, in turn, in a transaction.
     * 
     * @param userSession the user session the rule runs for.
     * @param rule the rule.
     * @param eventHandlerContext the context of the event handlers.
     * @param jobStatus status of the job the rule runs as, or null.
     * @throws ExceptionBase if an event handler fails.
     */
    private void runInTransaction(final UserSession.Immutable userSession, final WorkflowRuleImpl rule,
            final EventHandlerContext eventHandlerContext, final JobStatus jobStatus) throws ExceptionBase {
        if (this.logger.isDebugEnabled()) {
            this.logger.debug(rule.getId());
        }

        final TransactionTemplate template = new TransactionTemplate(this.logger);
        template.doWithContext(new CallbackWithWrappedException() {
            public Object doWithContext(final Context context) throws ExceptionBase {
                if (userSession != null && context.getUserSession() != userSession) {
                    context.setUserSession(userSession);
                }
                context.setEventHandlerContext(eventHandlerContext);

                for (final Object eventHandler : rule.getEventHandlers()) {
                    invokeEventHandler(context, rule,
                        (WorkflowRuleImpl.EventHandlerProperties) eventHandler, eventHandlerContext,
                        jobStatus);
                }
                return null;
            }
        });
    }

    /**
     * Invoke an event handler method with the event handler context. The event handler is the bean
     * of the class name, or a new instance of the class (see {@link Context#getEventHandler}).
     * 
     * @param context the current context.
     * @param rule the rule that runs.
     * @param properties the event handler method.
     * @param eventHandlerContext the context of the event handler.
     * @param jobStatus status of the job the rule runs as, or null; an event handler that is a
     *            {@link JobBase} reports through it.
     * @throws ExceptionBase if the method is not found or fails.
     */
    private void invokeEventHandler(final Context context, final WorkflowRuleImpl rule,
            final WorkflowRuleImpl.EventHandlerProperties properties,
            final EventHandlerContext eventHandlerContext, final JobStatus jobStatus) throws ExceptionBase {
        final Object handler = context.getEventHandler(properties.getClassName());
        if (jobStatus != null && handler instanceof JobBase) {
            ((JobBase) handler).setStatus(jobStatus);
        }

        final Method method = findEventHandlerMethod(handler.getClass(), properties.getMethod());
        if (method == null) {
            throw new ExceptionBase(null, properties.getMethod());
        }

        try {
            method.invoke(handler, new Object[] { eventHandlerContext });
        } catch (final InvocationTargetException e) {
            if (e.getCause() instanceof ExceptionBase) {
                throw (ExceptionBase) e.getCause();
            }
            throw new ExceptionBase(null, rule.getId(), e.getCause());
        } catch (final IllegalAccessException e) {
            throw new ExceptionBase(null, rule.getId(), e);
        }
    }

    /**
     * Find the public method of the name that takes a single parameter which accepts an
     * {@link EventHandlerContext}.
     * 
     * @param handlerClass class of the event handler.
     * @param methodName name of the method.
     * @return the method, or null if there is none.
     */
    private static Method findEventHandlerMethod(final Class handlerClass, final String methodName) {
        for (final Method method : handlerClass.getMethods()) {
            final Class[] parameterTypes = method.getParameterTypes();
            if (method.getName().equals(methodName) && parameterTypes.length == 1
                    && parameterTypes[0].isAssignableFrom(EventHandlerContext.class)) {
                return method;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------------------------------
    // scheduler
    // ------------------------------------------------------------------------------------------

    /** {@inheritDoc} */
    public synchronized void startScheduler() {
        if (this.scheduler != null) {
            return;
        }

        // keep a copy of the current context: its user session runs the scheduled rules
        final Context currentContext = ContextStore.get();
        final Context schedulerContext =
                currentContext == null ? null : new ContextTemplate(currentContext).getContext();
        final UserSession.Immutable userSession =
                currentContext == null ? null : currentContext.getUserSession();

        this.scheduler = new ClockDaemon();
        this.scheduler.setThreadFactory(new ThreadFactory() {
            public Thread newThread(final Runnable command) {
                final Thread thread = new Thread(command);
                thread.setDaemon(true);
                return thread;
            }
        });

        for (final WorkflowRuleImpl rule : this.rules.values()) {
            if (rule.getType() == WorkflowRuleType.SCHEDULED && rule.getSchedule() != null) {
                this.scheduler.executePeriodically(rule.getSchedule().longValue(), new Runnable() {
                    public void run() {
                        runScheduledRule(schedulerContext, userSession, rule);
                    }
                }, false);
            }
        }
    }

    /**
     * Run a scheduled rule, if it is active, in a copy of the scheduler context with a new event
     * handler context. Failures are logged; the rule runs again on its schedule.
     * 
     * @param schedulerContext the context the scheduler was started in, or null.
     * @param userSession the user session the rule runs for.
     * @param rule the rule.
     */
    private void runScheduledRule(final Context schedulerContext,
            final UserSession.Immutable userSession, final WorkflowRuleImpl rule) {
        if (!rule.isActive()) {
            return;
        }

        try {
            final ContextTemplate template =
                    schedulerContext == null ? new ContextTemplate() : new ContextTemplate(schedulerContext);
            template.doWithContextWrappedException(new CallbackWithWrappedException() {
                public Object doWithContext(final Context context) throws ExceptionBase {
                    return new EventHandlerContextTemplate().doWithContext(new CallbackWithWrappedException() {
                        public Object doWithContext(final Context ruleContext) throws ExceptionBase {
                            return runRule(userSession, rule, ruleContext.getEventHandlerContext(), false);
                        }
                    });
                }
            });
        } catch (final Throwable t) {
            this.logger.error(ExceptionHandlerBase.prepareErrorReport(t));
        }
    }
}
