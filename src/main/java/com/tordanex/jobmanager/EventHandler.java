package com.tordanex.jobmanager;

import com.tordanex.utility.ExceptionBase;

/**
 * An event handler: code that a workflow rule runs with the {@link EventHandlerContext} of the
 * event, which holds the input parameters and receives the response.
 */
public interface EventHandler {

    /**
     * Handle the event.
     * 
     * @param context the event handler context, with the input parameters and the response.
     * @throws ExceptionBase if the handler fails.
     */
    void handle(EventHandlerContext context) throws ExceptionBase;
}
