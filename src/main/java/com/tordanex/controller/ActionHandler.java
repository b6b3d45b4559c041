package com.tordanex.controller;

import com.tordanex.utility.ExceptionBase;

import org.dom4j.Document;

/**
 * Handler of the action of a request message.
 * <p>
 * A request may name the class of its handler; the user session then creates an instance of that
 * class, gives it the session as its context (the class is also a
 * {@link com.tordanex.config.ContextAvare}) and hands it the message in place of the session's
 * {@link Controller}.
 */
public interface ActionHandler {

    /**
     * Process the action of the message.
     * 
     * @param message request message with the action to process.
     * @return Document response to the action.
     * @throws ExceptionBase if the action fails.
     */
    Document onAction(Message message) throws ExceptionBase;
}
