package com.tordanex.config;

import java.util.EventListener;

/**
 * The ContextListener interface is called when data changes in the context.
 *
 */
public interface ContextListener extends EventListener {

    /**
     * Data Changed in context.
     * 
     * @param contextEvent to process.
     */
    void dataChanged(final ContextEvent contextEvent);

}
