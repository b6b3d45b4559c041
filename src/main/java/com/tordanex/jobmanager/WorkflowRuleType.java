package com.tordanex.jobmanager;

import com.tordanex.config.RecordLimits;

/**
 * Type of a workflow rule: a rule runs on a message from a client, or on a schedule.
 */
public enum WorkflowRuleType {

    /** The rule runs when a client calls it. */
    MESSAGE(RecordLimits.RULE_TYPE_MESSAGE),

    /** The rule runs on its schedule. */
    SCHEDULED(RecordLimits.RULE_TYPE_SCHEDULED);

    /**
     * Name of the type, as the record limits read it from the event handler context.
     */
    private final String ruleType;

    /**
     * Constructor.
     * 
     * @param ruleType name of the type.
     */
    private WorkflowRuleType(final String ruleType) {
        this.ruleType = ruleType;
    }

    /**
     * @return name of the type, the value of the {@link RecordLimits#RULE_TYPE} parameter of the
     *         event handler context of a rule of this type.
     */
    public String getRuleType() {
        return this.ruleType;
    }

    /**
     * Get the type of the name.
     * 
     * @param ruleType name of the type.
     * @return the type of that name; {@link #MESSAGE} if no type has that name.
     */
    public static WorkflowRuleType fromString(final String ruleType) {
        for (final WorkflowRuleType type : values()) {
            if (type.ruleType.equals(ruleType)) {
                return type;
            }
        }
        return MESSAGE;
    }
}
