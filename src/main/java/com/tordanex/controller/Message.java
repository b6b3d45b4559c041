package com.tordanex.controller;

import com.tordanex.jobmanager.EventHandlerContext;
import com.tordanex.utility.Xml;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.rpc.holders.IntHolder;

import org.dom4j.Element;

/**
 * A request message routed through the context tree.
 * <p>
 * It carries the request XML (whose document holds the request's attributes), the action element
 * of the request (with its target and record sub-elements), the event handler context of the
 * request, parameters that the contexts on the route pass to the controller, and the state of the
 * record limits over all table groups that answer the one request: the count of records read so
 * far and whether a limit was reached.
 */
public class Message {

    /**
     * The request XML.
     */
    private final Xml.Immutable request;

    /**
     * The action element of the request.
     */
    private final Element action;

    /**
     * The event handler context of the request.
     */
    private final EventHandlerContext eventHandlerContext;

    /**
     * Parameters passed to the controller by the contexts on the route, by name.
     */
    private final Map controllerParameters = Collections.synchronizedMap(new HashMap());

    /**
     * Number of records read for this request, over all its table groups.
     */
    private final IntHolder recordCounter = new IntHolder();

    /**
     * True if a record limit was reached while answering this request.
     */
    private boolean recordLimitReached;

    /**
     * Constructor.
     * 
     * @param request the request XML.
     * @param action the action element of the request.
     * @param eventHandlerContext the event handler context of the request.
     */
    public Message(final Xml.Immutable request, final Element action,
            final EventHandlerContext eventHandlerContext) {
        this.request = request;
        this.action = action;
        this.eventHandlerContext = eventHandlerContext;
    }

    /**
     * Get the request XML.
     * 
     * @return the request.
     */
    public Xml.Immutable getRequest() {
        return this.request;
    }

    /**
     * Get the action element of the request.
     * 
     * @return the action element.
     */
    public Element getAction() {
        return this.action;
    }

    /**
     * Get the event handler context of the request.
     * 
     * @return the eventHandlerContext.
     */
    public EventHandlerContext getEventHandlerContext() {
        return this.eventHandlerContext;
    }

    /**
     * Get the parameters passed to the controller by the contexts on the route.
     * 
     * @return Map of parameters, by name.
     */
    public Map getControllerParameters() {
        return this.controllerParameters;
    }

    /**
     * Get the counter of the records read for this request, over all its table groups.
     * 
     * @return the recordCounter.
     */
    public IntHolder getRecordCounter() {
        return this.recordCounter;
    }

    /**
     * Returns true if a record limit was reached while answering this request.
     * 
     * @return the recordLimitReached.
     */
    public synchronized boolean isRecordLimitReached() {
        return this.recordLimitReached;
    }

    /**
     * Set whether a record limit was reached while answering this request.
     * 
     * @param recordLimitReached the recordLimitReached to set.
     */
    public synchronized void setRecordLimitReached(final boolean recordLimitReached) {
        this.recordLimitReached = recordLimitReached;
    }
}
