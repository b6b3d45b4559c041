package com.tordanex.config;

import com.tordanex.utility.ExceptionBase;

import org.dom4j.Element;

/**
 * A ClassCreator that loads a context without caching.
 * 
 */
public class NonCachedContextLoader extends ClassCreator {
    
    /**
     * Load a context from the XML file, specified by the parameters.
     */
    @Override
    public void load(final ContextImpl parentContext,
            final ClassCreatorParameters parameters) throws ExceptionBase {
        // get the XML element
        final Element xml = parameters.getXml().getDocument().getRootElement();
        
        parentContext.initDocument();
        
        // copy the content of the XML to parentContext
        parentContext.copyContent(xml);
        
        parentContext.getContext().load(parentContext, null);
        
        parentContext.expandMacros();
        
        // insert, if this is a target
        parentContext.insertTarget(parameters);
        
        // load the file categories
        loadFileCategories(parentContext, parentContext.getFileCategories());
        
        parentContext.afterLoad();
        
        // log the content of this context
        log(parentContext);
    }
}
