package com.tordanex.config;

import java.util.EventObject;

/**
 * Event sent to the {@link ContextListener}s of a context when data changes in that context.
 */
public class ContextEvent extends EventObject {

    /** Serial version. */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     * 
     * @param source the context in which the data changed.
     */
    public ContextEvent(final Object source) {
        super(source);
    }
}
