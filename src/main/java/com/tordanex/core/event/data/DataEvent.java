package com.tordanex.core.event.data;

import org.springframework.context.ApplicationEvent;

/**
 * Base of the data events that a transaction sends to the project's data event listeners
 * ({@link IDataEventListener}), once before and once after its work.
 */
public class DataEvent extends ApplicationEvent {

    /**
     * Whether an event is sent before or after the work of the transaction.
     */
    public enum BeforeOrAfter {
        /** Sent before the work. */
        BEFORE,

        /** Sent after the work. */
        AFTER
    }

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 4283075523637961105L;

    /**
     * Before or after the work; set by the transaction before each sending.
     */
    private BeforeOrAfter beforeOrAfter;

    /**
     * Constructor.
     *
     * @param source the object on which the event occurred.
     * @param beforeOrAfter before or after the work; may be null until the transaction sets it.
     */
    public DataEvent(final Object source, final BeforeOrAfter beforeOrAfter) {
        super(source);

        this.beforeOrAfter = beforeOrAfter;
    }

    /**
     * @return before or after the work.
     */
    public BeforeOrAfter getBeforeOrAfter() {
        return this.beforeOrAfter;
    }

    /**
     * @param beforeOrAfter before or after the work.
     */
    public void setBeforeOrAfter(final BeforeOrAfter beforeOrAfter) {
        this.beforeOrAfter = beforeOrAfter;
    }
}
