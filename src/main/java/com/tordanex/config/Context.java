package com.tordanex.config;

import com.tordanex.controller.Message;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.Xml;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Hierarchical Context interface.
 *
 */
public interface Context {

    /**
     * Immutable interface.
     */
    public interface Immutable {

        /**
         * Clone the Context.
         * 
         * @return Object Cloned object.
         */
        Object clone();

        /**
         * Get the cached Context if it already exists using the ClassCreatorParameters.
         * 
         * @param classCreatorParameters to create or to locate an existing instance.
         * @return Context located or created
         */
        Object findCachedOrCreate(ClassCreatorParameters classCreatorParameters) throws ExceptionBase;

        /**
         * Dump field attributes recursively using Reflection, if Object does not start with package name in filter
         * String.
         * 
         * @param filter regular expression filter, or null if no filter
         * @throws ExceptionBase
         */
        void logObject(String filter) throws ExceptionBase;

        /**
         * Load Context from XML.
         * 
         * @param context Context to load into.
         */
        void load(ContextImpl context) throws ExceptionBase;

        /**
         * Adds an action/target View sub-element to the given action.
         * 
         * @param actionElement to add View sub-element.
         */
        void generateActionTarget(Element actionElement) throws ExceptionBase;

        /**
         * Generate an Element with action/target View sub-element.
         * 
         * @param action
         * @param target optional
         * @return Element with View child
         */
        Element generateActionWithTarget(String action, String target) throws ExceptionBase;

        /**
         * Get the Locale for the Context.
         * 
         * @return Locale
         * @throws ExceptionBase
         */
        Locale getLocale() throws ExceptionBase;

        /**
         * Find and return XML found or null.
         * 
         * @param categoryAndFileName relative name given the file category.
         * @return Element of the file found.
         * @throws ExceptionBase
         */
        Element getXmlOfFileCategory(String categoryAndFileName) throws ExceptionBase;

        /**
         * Search for and return full name of file found or null.
         * 
         * @param categoryAndFileName relative name given the file category.
         * @return Actual file name to use for include.
         * @throws ExceptionBase
         */
        String findFile(String categoryAndFileName) throws ExceptionBase;

        /**
         * Find a Context in this Context's superiors by class.
         * 
         * @return Context Context with the exact same class if found.
         */
        ContextCacheable.Immutable findContext(Class theClass) throws ExceptionBase;

        /**
         * Find superior Project.
         * 
         * @return Project.Immutable.
         * @throws ExceptionBase
         */
        Project.Immutable findProject() throws ExceptionBase;

        /**
         * Find superior Database.
         * 
         * @return Database.Immutable.
         * @throws ExceptionBase
         */
        Database.Immutable findDatabase() throws ExceptionBase;

        /**
         * Find superior UserSession.
         * 
         * @return UserSession.Immutable.
         * @throws ExceptionBase
         */
        UserSession.Immutable findUserSession() throws ExceptionBase;

        /**
         * Find superior ConfigManager.
         * 
         * @return ConfigManager.Immutable.
         * @throws ExceptionBase
         */
        ConfigManager.Immutable findRootContext() throws ExceptionBase;

        /**
         * Find a Context in this Context's superiors by name.
         * 
         * @return Context Context
         */
        ContextCacheable.Immutable findContext(final String name);

        /**
         * Find Database by name in this Context's superiors.
         * 
         * @param databaseId
         * @return Database found
         */
        Database.Immutable findDatabase(final String databaseId);

        /**
         * Get the superior Context.
         * 
         * @return this's super.
         */
        ContextCacheable.Immutable getContext();

        /**
         * Get the key of the context.
         * 
         * @return key
         */
        String getKey();

        /**
         * Get the name of the context.
         * 
         * @return String
         */
        String getName();

        /**
         * Get the creation parameters.
         * 
         * @return Hashtable of name=value pairs.
         */
        Hashtable getParameters();

        /**
         * Enumerate contexts.
         * 
         * @return Enumeration of contexts.
         */
        Enumeration enumContexts();

        /**
         * Get the cacheAccess.
         * 
         * @return CacheAccess.
         */
        CacheAccessImpl getCacheAccess();

        /**
         * Find and load the XML of the given file, using the cache when available.
         * 
         * @param filename to load XML from.
         * @return Xml of the file.
         */
        Xml findXmlCached(String filename) throws ExceptionBase;
    }

    /**
     * Mutable interface.
     */
    public interface Mutable extends Context.Immutable {

        /**
         * Clean the Context for removal.
         */
        void destroy();

        /**
         * Perform remove actions for the context.
         */
        void onRemove();

        /**
         * Perform onChange actions for the context.
         */
        void onChange();

        /**
         * Load the Context.
         * 
         * @param classCreatorParameters Parameters to create the Context if not already found in the cache.
         * @throws ExceptionBase
         */
        void load(ClassCreatorParameters classCreatorParameters) throws ExceptionBase;

        /**
         * onLoad after the Context is made and before this context is returned.
         * 
         * @param classCreatorParameters Parameters here for consistency.
         */
        void onLoad(ClassCreatorParameters classCreatorParameters) throws ExceptionBase;

        /**
         * afterLoad after the Context is loaded.
         */
        void afterLoad();

        /**
         * Load XML sub-Elements.
         */
        void loadXml();

        /**
         * Get XML Document for the given action message, routing it.
         * 
         * @param message Message to process.
         */
        Document onActionRoute(Message message) throws ExceptionBase;

        /**
         * onSelectValue for this Context.
         * 
         * @param message Message to process.
         */
        Document onSelectValue(Message message) throws ExceptionBase;

        /**
         * Respond to the given request.
         * 
         * @param request message to respond
         * @param response message response
         * @throws ExceptionBase
         */
        void onRequest(Xml request, Xml response) throws ExceptionBase;

        /**
         * Set the context's target and insert it in the superior context.
         * 
         * @param classCreatorParameters
         * @throws ExceptionBase
         */
        void insertTarget(ClassCreatorParameters classCreatorParameters) throws ExceptionBase;

        /**
         * Get XML Document for the given action message.
         * 
         * @param message Message to process.
         */
        Document onAction(Message message) throws ExceptionBase;

        /**
         * Expand macros in the String, if found.
         * 
         * @param expression to expand macros.
         * @return expanded string with macros.
         * @throws ExceptionBase
         */
        String expandMacros(String expression) throws ExceptionBase;

        /**
         * Expand macros in the given XML Element.
         *
         * @param element to expand macros in.
         * @throws ExceptionBase
         */
        void expandMacros(Element element) throws ExceptionBase;

        /**
         * Expand any macros found throughout the Context XML.
         *
         * @throws ExceptionBase
         */
        void expandMacros() throws ExceptionBase;

        /**
         * Removes a ContextListener.
         * 
         * @param listener to remove.
         */
        void removeContextListener(ContextListener listener);

        /**
         * Adds new ContextListener
         * 
         * @param listener to listener to context change events.
         */
        void addContextListener(ContextListener listener);

        /**
         * Data changed in this context.
         * 
         * @param contextEvent to notify ContextListeners of change.
         */
        void dataChanged(ContextEvent contextEvent);

        /**
         * Perform tasks as part of the change notification.
         * 
         * @param contextEvent to notify ContextListeners of change.
         */
        void onDataChanged(ContextEvent contextEvent);

        /**
         * Set the superior context.
         * 
         * @param context superior to set.
         */
        void setContext(ContextCacheable.Immutable context);

        /**
         * Set the context's key.
         * 
         * @param key to set
         */
        void setKey(String key);

        /**
         * Set parameters for creation.
         * 
         * @param parameters to set.
         */
        void setParameters(Hashtable parameters);

        /**
         * Set the name of the context.
         * 
         * @param name to set.
         */
        void setName(String name);

        /**
         * Add a new sub-Context.
         * 
         * @param subContext to add.
         */
        void addContext(ContextCacheable.Immutable subContext);

        /**
         * Remove a sub-Context.
         * 
         * @param subContext to remove.
         */
        void removeContext(ContextCacheable.Immutable subContext);

        /**
         * Set the cacheAccess.
         * 
         * @param cacheAccess to set.
         */
        void setCacheAccess(CacheAccessImpl cacheAccess);

        /**
         * Flag for synchronized interface.
         */
        interface Synchronized {
        }

    }

    /**
     * ThreadSafe interface.
     */
    public interface ThreadSafe extends Context.Immutable, Context.Mutable.Synchronized {
    }

}
