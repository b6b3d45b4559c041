package com.tordanex.config;

import com.tordanex.controller.Message;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.Xml;
import com.tordanex.view.tablegroup.Visitor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Procedural Context interface.
 *
 */
public interface ContextCacheable {

    /**
     * Perform remove actions for the context.
     */
    void onRemove();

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
     * Set the context's target and insert it in the superior context.
     * 
     * @param classCreatorParameters
     * @throws ExceptionBase
     */
    void insertTarget(ClassCreatorParameters classCreatorParameters) throws ExceptionBase;

    /**
     * Perform onChange actions for the context.
     */
    void onChange();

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
     * onSelectionChange for this Context.
     */
    void onSelectionChange();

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
     * Set the name of the context.
     * 
     * @param name to set.
     */
    void setName(String name);

    /**
     * Set parameters for creation.
     * 
     * @param parameters to set.
     */
    void setParameters(Hashtable parameters);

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
     * Immutable interface.
     */
    public interface Immutable extends Xml.Immutable {

        /**
         * Get the child contexts.
         * 
         * @return Iterator of children.
         */
        Iterator getChildren();

        /**
         * Visit using given visitor.
         * 
         * @param visitor to visit subcontexts.
         * @return true if the call succeeds; false otherwise.
         */
        boolean accept(Visitor visitor);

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
        void onRequest(Xml.Mutable request, Xml.Mutable response) throws ExceptionBase;

        /**
         * Get XML Document for the given action message.
         * 
         * @param message Message to process.
         */
        Document onAction(Message message) throws ExceptionBase;

        /**
         * Load Context from XML.
         * 
         * @param context Context to load into.
         */
        void load(ContextImpl context, Element element) throws ExceptionBase;

        /**
         * Load Context from XML.
         * 
         * @param context Context to load into.
         */
        void load(ContextImpl context, Element element, boolean lazy) throws ExceptionBase;

        /**
         * Translate XML Element.
         * 
         * @param xPathBase Optional the insertion location, or null to insert into root Element.
         * @param element to translate.
         */
        void translate(String xPathBase, Element element) throws ExceptionBase;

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
         * Find and load the XML of the given file, using the cache when available.
         * 
         * @param filename to load XML from.
         * @return Xml of the file.
         */
        Xml.Immutable findXmlCached(String filename) throws ExceptionBase;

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
         * Get the context listeners.
         * 
         * @return the contextListeners
         */
        Vector getContextListeners();

        /**
         * toString for listener management and debugging.
         * 
         * @return String
         */
        String toString();

        /**
         * Accept visitor for all listeners.
         *
         * @param visitor to visit.
         * @return true if the call succeeds; false otherwise.
         */
        public boolean acceptForContextListeners(Visitor visitor);

        /**
         * Get the file categories.
         * 
         * @return a Hashtable of file categories
         */
        Hashtable getFileCategories();

        /**
         * Get cached file lookups.
         * 
         * @return Map
         */
        Map getFindFilesCached();

    }

    /**
     * Mutable interface.
     */
    public interface Mutable {

        /**
         * Clean the Context for removal.
         */
        void destroy();

        /**
         * Mutator mixin interface for this Context.
         */
        interface Synchronized {

            /**
             * Removes a ContextListener.
             * 
             * @param listener
             */
            void removeContextListener(ContextListener listener);

            /**
             * Adds new ContextListener.
             * 
             * @param listener
             */
            void addContextListener(ContextListener listener);

            /**
             * Get the creation tokens.
             */
            Map getCreationTokens();

            /**
             * Set the locale of the Context.
             * 
             * @param locale the locale to set.
             */
            void setLocale(Locale locale);
        }

        /**
         * Set the attribute value.
         * 
         * @param xPath optional xPath extension to the attributes node, or null to assume the attributes node.
         * @param attributeName required variable to set.
         * @param attributeValue required String value of the variable.
         * @param removed true if the attribute is being removed.
         * @throws ExceptionBase
         */
        void setAttribute(String xPath, String attributeName, String attributeValue, boolean removed)
                throws ExceptionBase;

    }

    /**
     * ThreadSafe interface.
     */
    public interface ThreadSafe extends ContextCacheable.Immutable, ContextCacheable.Mutable.Synchronized {
    }

}
