package com.tordanex.config;

import com.tordanex.controller.Message;
import com.tordanex.utility.ExceptionBase;

import org.dom4j.Document;

/**
 * An interface for classes that can be used as a parent of a sub-context.
 * 
 */
public interface Parent {
    
    /**
     * @return the Selection object that is associated with this context.
     */
    Selection.ThreadSafe getSelection();
    
    /**
     * Construct and return the XML document that describes the context.
     * 
     * @param originalRequest the request message.
     * 
     * @return XML document
     * @throws ExceptionBase on failure
     */
    Document refresh(Message originalRequest) throws ExceptionBase;
}
