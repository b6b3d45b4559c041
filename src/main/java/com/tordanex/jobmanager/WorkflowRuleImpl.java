package com.tordanex.jobmanager;

import com.tordanex.utility.Immutable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A workflow rule: the event handler methods that run, in turn, when the rule is called by its
 * id or, for a scheduled rule, on its schedule.
 * <p>
 * A rule belongs to a group, the activity (or domain) of the project it is part of; it runs only
 * while it is active, that is, defined active and enabled with its activity.
 */
public class WorkflowRuleImpl {

    /**
     * An input parameter of an event handler.
     */
    public static class InputParameter implements Immutable {

        /** Name of the parameter. */
        public final String name;

        /** Type of the parameter. */
        public final String type;

        /**
         * Constructor.
         * 
         * @param name name of the parameter.
         * @param type type of the parameter.
         */
        public InputParameter(final String name, final String type) {
            super();
            this.name = name;
            this.type = type;
        }
    }

    /**
     * An event handler method of a rule: the class of the handler, the method that takes the
     * {@link EventHandlerContext}, and its input and output parameters.
     */
    public static class EventHandlerProperties implements Immutable {

        /** Name of the event handler class (or bean). */
        private final String className;

        /** Name of the method. */
        private final String method;

        /** Input parameters, of {@link InputParameter}. */
        private final List inputParameters;

        /** Output parameters. */
        private final List outputParameters;

        /**
         * Constructor.
         * 
         * @param className name of the event handler class (or bean).
         * @param method name of the method.
         * @param inputParameters input parameters, of {@link InputParameter}.
         * @param outputParameters output parameters.
         */
        public EventHandlerProperties(final String className, final String method,
                final List inputParameters, final List outputParameters) {
            super();
            this.className = className;
            this.method = method;
            this.inputParameters = Collections.unmodifiableList(new ArrayList(inputParameters));
            this.outputParameters = Collections.unmodifiableList(new ArrayList(outputParameters));
        }

        /**
         * @return name of the event handler class (or bean).
         */
        public String getClassName() {
            return this.className;
        }

        /**
         * @return name of the method.
         */
        public String getMethod() {
            return this.method;
        }

        /**
         * @return the input parameters, of {@link InputParameter}.
         */
        public List getInputParameters() {
            return this.inputParameters;
        }

        /**
         * @return the output parameters.
         */
        public List getOutputParameters() {
            return this.outputParameters;
        }
    }

    /** Group of the rule: the activity (or domain) it belongs to. */
    private final String group;

    /** Id of the rule. */
    private final String id;

    /** Title of the rule. */
    private final String title;

    /** Whether the rule is defined active. */
    private final boolean definedActive;

    /** Whether the activity (or domain) of the rule is enabled. */
    private volatile boolean enabled = true;

    /** Type of the rule. */
    private final WorkflowRuleType type;

    /** Event handler methods, of {@link EventHandlerProperties}, in the order they run. */
    private final List eventHandlers;

    /** Interval of a scheduled rule in milliseconds, or null. */
    private final Long schedule;

    /** Description of the rule. */
    private final String description;

    /**
     * Constructor.
     * 
     * @param group group of the rule: the activity (or domain) it belongs to.
     * @param id id of the rule.
     * @param title title of the rule.
     * @param active whether the rule is defined active.
     * @param type type of the rule.
     * @param eventHandlers event handler methods, of {@link EventHandlerProperties}.
     * @param schedule interval of a scheduled rule in milliseconds, or null.
     * @param description description of the rule.
     */
    public WorkflowRuleImpl(final String group, final String id, final String title,
            final boolean active, final WorkflowRuleType type, final List eventHandlers,
            final Long schedule, final String description) {
        super();
        this.group = group;
        this.id = id;
        this.title = title;
        this.definedActive = active;
        this.type = type;
        this.eventHandlers = Collections.unmodifiableList(new ArrayList(eventHandlers));
        this.schedule = schedule;
        this.description = description;
    }

    /**
     * @return group of the rule: the activity (or domain) it belongs to.
     */
    public String getGroup() {
        return this.group;
    }

    /**
     * @return id of the rule.
     */
    public String getId() {
        return this.id;
    }

    /**
     * @return title of the rule.
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * @return description of the rule.
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * @return type of the rule.
     */
    public WorkflowRuleType getType() {
        return this.type;
    }

    /**
     * @return interval of a scheduled rule in milliseconds, or null.
     */
    public Long getSchedule() {
        return this.schedule;
    }

    /**
     * @return event handler methods, of {@link EventHandlerProperties}, in the order they run.
     */
    public List getEventHandlers() {
        return this.eventHandlers;
    }

    /**
     * @return input parameters, of {@link InputParameter}, of all event handlers of the rule.
     */
    public List getInputParameters() {
        final List result = new ArrayList();
        for (final Object eventHandler : this.eventHandlers) {
            result.addAll(((EventHandlerProperties) eventHandler).getInputParameters());
        }
        return result;
    }

    /**
     * @return true if the rule is defined active and its activity (or domain) is enabled.
     */
    public boolean isActive() {
        return this.definedActive && this.enabled;
    }

    /**
     * Set whether the activity (or domain) of the rule is enabled.
     * 
     * @param enabled true if enabled.
     */
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
}
