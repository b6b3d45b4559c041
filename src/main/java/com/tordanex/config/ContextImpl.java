package com.tordanex.config;

import com.tordanex.controller.Message;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FileUtil;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.Utility;
import com.tordanex.utility.Xml;
import com.tordanex.utility.XmlImpl;
import com.tordanex.view.tablegroup.Visitable;
import com.tordanex.view.tablegroup.Visitor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Category;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Base implementation of a hierarchical, cacheable context.
 * <p>
 * A context is an XML document ({@link XmlImpl}) placed in a tree of contexts: it has a superior context,
 * sub-contexts, listeners that are told when its data changes, the file categories used to find files, and
 * the cache access through which contexts are created and cached under their key.
 */
public class ContextImpl extends XmlImpl implements ContextCacheable, ContextCacheable.Immutable,
        ContextCacheable.Mutable, ContextCacheable.ThreadSafe, ContextListener {

    /**
     * Checks of the performance counters are skipped when set.
     */
    public static boolean skipChecks;

    /**
     * Record limit checks are bypassed when set.
     */
    public static boolean bypass;

    /** Logger. */
    protected transient Category logger = Category.getInstance(this.getClass().getName());

    /** Name of the context. */
    private String name;

    /** Key of the context in the cache. */
    private String key;

    /** The superior context. */
    private ContextCacheable.Immutable context;

    /** Creation parameters. */
    private Hashtable parameters = new Hashtable();

    /** The sub-contexts. */
    private final Vector contexts = new Vector();

    /** The listeners told when data changes in this context. */
    private final Vector contextListeners = new Vector();

    /** File categories of this context, by name. */
    private Hashtable fileCategories = new Hashtable();

    /** Files found, by the name asked for. */
    private final Map findFilesCached = Collections.synchronizedMap(new HashMap());

    /** Creation tokens. */
    private final Map creationTokens = Collections.synchronizedMap(new HashMap());

    /** Access to the cache; the superior's when not set. */
    private CacheAccessImpl cacheAccess;

    /** Locale of the context; the superior's when not set. */
    private Locale locale;

    /**
     * Constructor.
     * 
     * @throws ExceptionBase if instance fails
     */
    public ContextImpl() throws ExceptionBase {
        super();
    }

    /**
     * Visitable wrapper of a context, used to visit a tree of contexts.
     */
    public static class VisitableImpl extends Visitable.Default {

        /** The visited context. */
        public final ContextCacheable.Immutable outer;

        /**
         * Constructor.
         * 
         * @param outer the visited context.
         */
        public VisitableImpl(final ContextCacheable.Immutable outer) {
            this.outer = outer;
        }

        /**
         * Get the sub-contexts of the visited context, each wrapped as Visitable.
         * 
         * @return Iterator of Visitable
         */
        @Override
        public Iterator getChildren() {
            final List children = new ArrayList();
            for (final Iterator it = this.outer.getChildren(); (it != null) && it.hasNext();) {
                children.add(new VisitableImpl((ContextCacheable.Immutable) it.next()));
            }
            return children.iterator();
        }
    }

    // ------------------------------------------------------------------------------------------
    // tree
    // ------------------------------------------------------------------------------------------

    /** {@inheritDoc} */
    public Iterator getChildren() {
        return new ArrayList(this.contexts).iterator();
    }

    /** {@inheritDoc} */
    public Enumeration enumContexts() {
        return new Vector(this.contexts).elements();
    }

    /** {@inheritDoc} */
    public void addContext(final ContextCacheable.Immutable subContext) {
        synchronized (this.contexts) {
            if (!this.contexts.contains(subContext)) {
                this.contexts.add(subContext);
            }
        }
    }

    /** {@inheritDoc} */
    public void removeContext(final ContextCacheable.Immutable subContext) {
        this.contexts.remove(subContext);
    }

    /** {@inheritDoc} */
    public ContextCacheable.Immutable getContext() {
        return this.context;
    }

    /** {@inheritDoc} */
    public void setContext(final ContextCacheable.Immutable context) {
        this.context = context;
    }

    /**
     * Visit this context and its sub-contexts; the root itself is not visited when the visitor skips
     * the root.
     * 
     * @param visitor to visit the contexts.
     * @return true if the call succeeds; false otherwise.
     */
    public boolean accept(final Visitor visitor) {
        final VisitableImpl visitable = new VisitableImpl(this);
        if (!visitor.isSkipRoot()) {
            return visitable.accept(visitor);
        }
        for (final Iterator it = visitable.getChildren(); it.hasNext();) {
            if (!((Visitable) it.next()).accept(visitor)) {
                return false;
            }
        }
        return true;
    }

    /** {@inheritDoc} */
    public boolean acceptForContextListeners(final Visitor visitor) {
        for (final Iterator it = new ArrayList(this.contextListeners).iterator(); it.hasNext();) {
            final Object listener = it.next();
            if ((listener instanceof ContextCacheable.Immutable)
                    && !((ContextCacheable.Immutable) listener).accept(visitor)) {
                return false;
            }
        }
        return true;
    }

    // ------------------------------------------------------------------------------------------
    // finding superiors
    // ------------------------------------------------------------------------------------------

    /** {@inheritDoc} */
    public ContextCacheable.Immutable findContext(final Class theClass) throws ExceptionBase {
        for (ContextCacheable.Immutable current = this; current != null; current = current.getContext()) {
            if (current.getClass() == theClass) {
                return current;
            }
        }
        return null;
    }

    /** {@inheritDoc} */
    public ContextCacheable.Immutable findContext(final String name) {
        for (ContextCacheable.Immutable current = this; current != null; current = current.getContext()) {
            if ((name != null) && name.equals(current.getName())) {
                return current;
            }
        }
        return null;
    }

    /** {@inheritDoc} */
    public Project.Immutable findProject() throws ExceptionBase {
        for (ContextCacheable.Immutable current = this; current != null; current = current.getContext()) {
            if (current instanceof Project.Immutable) {
                return (Project.Immutable) current;
            }
        }
        return null;
    }

    /** {@inheritDoc} */
    public UserSession.Immutable findUserSession() throws ExceptionBase {
        for (ContextCacheable.Immutable current = this; current != null; current = current.getContext()) {
            if (current instanceof UserSession.Immutable) {
                return (UserSession.Immutable) current;
            }
        }
        return null;
    }

    /** {@inheritDoc} */
    public ConfigManager.Immutable findRootContext() throws ExceptionBase {
        for (ContextCacheable.Immutable current = this; current != null; current = current.getContext()) {
            if (current instanceof ConfigManager.Immutable) {
                return (ConfigManager.Immutable) current;
            }
        }
        return null;
    }

    /**
     * Find the database of the given name among the sub-contexts of this context and of its superiors.
     * 
     * @param databaseId name of the database
     * @return Database found, or null
     */
    public Database.Immutable findDatabase(final String databaseId) {
        for (ContextCacheable.Immutable current = this; current != null; current = current.getContext()) {
            for (final Iterator it = current.getChildren(); (it != null) && it.hasNext();) {
                final Object child = it.next();
                if ((child instanceof Database.Immutable)
                        && StringUtil.notNull(databaseId).equals(((Database.Immutable) child).getName())) {
                    return (Database.Immutable) child;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------------------------------
    // properties
    // ------------------------------------------------------------------------------------------

    /** {@inheritDoc} */
    public String getKey() {
        return this.key;
    }

    /** {@inheritDoc} */
    public void setKey(final String key) {
        this.key = key;
    }

    /** {@inheritDoc} */
    public String getName() {
        return this.name;
    }

    /** {@inheritDoc} */
    public void setName(final String name) {
        this.name = name;
    }

    /** {@inheritDoc} */
    public Hashtable getParameters() {
        return this.parameters;
    }

    /** {@inheritDoc} */
    public void setParameters(final Hashtable parameters) {
        this.parameters = parameters;
    }

    /**
     * Get the cache access: this context's own, or else its superior's.
     * 
     * @return CacheAccessImpl, or null if none is set in the tree.
     */
    public CacheAccessImpl getCacheAccess() {
        if ((this.cacheAccess == null) && (this.context != null)) {
            return this.context.getCacheAccess();
        }
        return this.cacheAccess;
    }

    /** {@inheritDoc} */
    public void setCacheAccess(final CacheAccessImpl cacheAccess) {
        this.cacheAccess = cacheAccess;
    }

    /** {@inheritDoc} */
    public Map getCreationTokens() {
        return this.creationTokens;
    }

    /**
     * Get the Locale: this context's own, else its superior's, else the language of its document.
     * 
     * @return Locale
     * @throws ExceptionBase if no locale is set and the document has none
     */
    @Override
    public Locale getLocale() throws ExceptionBase {
        if (this.locale != null) {
            return this.locale;
        }
        if (this.context != null) {
            return this.context.getLocale();
        }
        return super.getLocale();
    }

    /** {@inheritDoc} */
    public void setLocale(final Locale locale) {
        this.locale = locale;
    }

    /** {@inheritDoc} */
    public Hashtable getFileCategories() {
        return this.fileCategories;
    }

    /**
     * Set the file categories of this context.
     * 
     * @param fileCategories hashtable of file categories, by name.
     */
    public void setFileCategories(final Hashtable fileCategories) {
        this.fileCategories = fileCategories;
    }

    /** {@inheritDoc} */
    public Map getFindFilesCached() {
        return this.findFilesCached;
    }

    // ------------------------------------------------------------------------------------------
    // listeners and events
    // ------------------------------------------------------------------------------------------

    /** {@inheritDoc} */
    public Vector getContextListeners() {
        return this.contextListeners;
    }

    /** {@inheritDoc} */
    public void addContextListener(final ContextListener listener) {
        synchronized (this.contextListeners) {
            if (!this.contextListeners.contains(listener)) {
                this.contextListeners.add(listener);
            }
        }
    }

    /** {@inheritDoc} */
    public void removeContextListener(final ContextListener listener) {
        this.contextListeners.remove(listener);
    }

    /**
     * Data changed in this context: perform this context's tasks, then notify its listeners.
     * 
     * @param contextEvent to notify ContextListeners of change.
     */
    public void dataChanged(final ContextEvent contextEvent) {
        onDataChanged(contextEvent);
        for (final Iterator it = new ArrayList(this.contextListeners).iterator(); it.hasNext();) {
            final ContextListener listener = (ContextListener) it.next();
            if (listener != this) {
                listener.dataChanged(contextEvent);
            }
        }
    }

    /**
     * Perform tasks as part of the change notification: when the data of a superior changed, this
     * context is stale and is removed from the cache.
     * 
     * @param contextEvent to notify ContextListeners of change.
     */
    public void onDataChanged(final ContextEvent contextEvent) {
        if (contextEvent.getSource() != this) {
            removeIfCached();
        }
    }

    /**
     * Perform onChange actions for the context: notify the listeners that this context changed.
     */
    public void onChange() {
        dataChanged(new ContextEvent(this));
    }

    /**
     * onSelectionChange for this Context: the sub-contexts follow the selection.
     */
    public void onSelectionChange() {
        for (final Iterator it = getChildren(); it.hasNext();) {
            final Object child = it.next();
            if (child instanceof ContextCacheable) {
                ((ContextCacheable) child).onSelectionChange();
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // life cycle
    // ------------------------------------------------------------------------------------------

    /** {@inheritDoc} */
    public Object findCachedOrCreate(final ClassCreatorParameters classCreatorParameters)
            throws ExceptionBase {
        if (classCreatorParameters.getContext() == null) {
            classCreatorParameters.setContext(this);
        }
        return getCacheAccess().findCachedOrCreate(classCreatorParameters);
    }

    /**
     * Load the Context with the ClassCreator that the parameters select.
     * 
     * @param classCreatorParameters Parameters to create the Context.
     * @throws ExceptionBase
     */
    public void load(final ClassCreatorParameters classCreatorParameters) throws ExceptionBase {
        CacheAccessImpl.findClassCreator(this, classCreatorParameters).load(this,
            classCreatorParameters);
    }

    /**
     * Load the named file into this context: the file is looked up in the file categories.
     * 
     * @param fileName name of the file.
     * @throws ExceptionBase if the file is not found or cannot be read.
     */
    public void load(final String fileName) throws ExceptionBase {
        final String filePath = findFile(fileName);
        if (filePath == null) {
            throw new ExceptionBase(null, fileName);
        }
        Utility.loadXML(true, findRootContext(), this, filePath, (String) null);
        setFilePath(filePath);
    }

    /** {@inheritDoc} */
    public void load(final ContextImpl context, final Element element) throws ExceptionBase {
        load(context, element, false);
    }

    /**
     * Load a sub-context: it gets this context as superior and shares its cache access; the given
     * element, if any, becomes its content. Unless lazy, its XML sub-elements are loaded.
     * 
     * @param context Context to load into.
     * @param element XML content of the sub-context, or null.
     * @param lazy true to leave the XML sub-elements to be loaded later.
     * @throws ExceptionBase
     */
    public void load(final ContextImpl context, final Element element, final boolean lazy)
            throws ExceptionBase {
        if (context.getContext() == null) {
            context.setContext(this);
        }
        if (context.cacheAccess == null) {
            context.setCacheAccess(getCacheAccess());
        }
        if (element != null) {
            if (context.getDocument() == null) {
                context.copyContent(element);
            } else {
                context.inherit(element);
            }
        }
        if (!lazy) {
            context.loadXml();
        }
    }

    /**
     * Load XML sub-Elements. Override in contexts that build objects from their XML.
     */
    public void loadXml() {
    }

    /**
     * onLoad after the Context is made and before this context is returned. Override to complete the
     * context.
     * 
     * @param classCreatorParameters Parameters here for consistency.
     */
    public void onLoad(final ClassCreatorParameters classCreatorParameters) throws ExceptionBase {
    }

    /**
     * afterLoad after the Context is loaded. Override to complete the context.
     */
    public void afterLoad() {
    }

    /**
     * Set the context's target (the parameters that re-create it) and insert it in the superior
     * context as sub-context and listener.
     * 
     * @param classCreatorParameters parameters that created the context.
     * @throws ExceptionBase
     */
    public void insertTarget(final ClassCreatorParameters classCreatorParameters) throws ExceptionBase {
        if ((getDocument() != null) && (getDocument().getRootElement() != null)) {
            classCreatorParameters.getParametersToTarget(getDocument().getRootElement());
        }
        final ContextCacheable.Immutable superior = getContext();
        if (superior instanceof ContextCacheable) {
            ((ContextCacheable) superior).addContext(this);
        }
        if (superior instanceof ContextCacheable.Mutable.Synchronized) {
            ((ContextCacheable.Mutable.Synchronized) superior).addContextListener(this);
        }
    }

    /**
     * Clean the Context for removal: tell the listeners, remove it from the cache and take it out of its
     * superior.
     */
    public void destroy() {
        onChange();
        removeIfCached();
        final ContextCacheable.Immutable superior = getContext();
        if (superior instanceof ContextCacheable) {
            ((ContextCacheable) superior).removeContext(this);
        }
        if (superior instanceof ContextCacheable.Mutable.Synchronized) {
            ((ContextCacheable.Mutable.Synchronized) superior).removeContextListener(this);
        }
    }

    /**
     * Remove this context from the cache, if it is cached, and perform the remove actions.
     */
    protected void removeIfCached() {
        final CacheAccessImpl access = getCacheAccess();
        if ((access != null) && (this.key != null) && (access.findCached(this.key) == this)) {
            access.remove(this.key);
            onRemove();
        }
    }

    /**
     * Perform remove actions for the context, after it was removed from the cache. Override to release
     * the resources of the context.
     */
    public void onRemove() {
    }

    /**
     * Reset the Context for removal: drop its sub-contexts, listeners, file categories and cached
     * lookups.
     * 
     * @throws ExceptionBase
     */
    public void reset() throws ExceptionBase {
        this.contexts.clear();
        this.contextListeners.clear();
        this.fileCategories = new Hashtable();
        this.findFilesCached.clear();
        this.creationTokens.clear();
        this.parameters = new Hashtable();
    }

    // ------------------------------------------------------------------------------------------
    // files
    // ------------------------------------------------------------------------------------------

    /**
     * Search for and return full name of file found or null: the file categories of this context and of
     * its superiors that hold files of the file's extension are searched in turn.
     * 
     * @param categoryAndFileName relative name given the file category.
     * @return Actual file name to use for include, or null if not found.
     * @throws ExceptionBase
     */
    public String findFile(final String categoryAndFileName) throws ExceptionBase {
        if (StringUtil.notNull(categoryAndFileName).equals("")) {
            return null;
        }
        final String cached = (String) this.findFilesCached.get(categoryAndFileName);
        if (cached != null) {
            return cached;
        }
        final String extension = FileUtil.getExtension(categoryAndFileName);
        for (ContextCacheable.Immutable current = this; current != null; current = current.getContext()) {
            final Hashtable categories = current.getFileCategories();
            if (categories == null) {
                continue;
            }
            for (final Iterator it = new ArrayList(categories.values()).iterator(); it.hasNext();) {
                final FileCategory.Immutable category = (FileCategory.Immutable) it.next();
                if (!StringUtil.notNull(category.getExtension()).equalsIgnoreCase(extension)) {
                    continue;
                }
                final String found = category.findFile(categoryAndFileName);
                if (found != null) {
                    this.findFilesCached.put(categoryAndFileName, found);
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Find and return XML found or null.
     * 
     * @param categoryAndFileName relative name given the file category.
     * @return root Element of the file found, or null.
     * @throws ExceptionBase
     */
    public Element getXmlOfFileCategory(final String categoryAndFileName) throws ExceptionBase {
        final String filePath = findFile(categoryAndFileName);
        if (filePath == null) {
            return null;
        }
        final XmlImpl xml = new XmlImpl();
        Utility.loadXML(true, findRootContext(), xml, filePath, (String) null);
        return xml.getDocument().getRootElement();
    }

    /**
     * Find and load the XML of the given file, through the cache.
     * 
     * @param filename to load XML from.
     * @return Xml of the file.
     * @throws ExceptionBase
     */
    public Xml.Immutable findXmlCached(final String filename) throws ExceptionBase {
        final ClassCreatorParameters parameters = new ClassCreatorParameters();
        parameters.setClassName(XmlCachedImpl.class.getName());
        parameters.setName(filename);
        parameters.setContextKey(getKey());
        parameters.setContext(this);
        return (Xml.Immutable) getCacheAccess().findCachedOrCreate(parameters, new XmlCachedLoader());
    }

    // ------------------------------------------------------------------------------------------
    // XML
    // ------------------------------------------------------------------------------------------

    /**
     * Translate the XML element into the locale of this context and insert it into this context's
     * document.
     * 
     * @param xPathBase Optional the insertion location, or null to insert into root Element.
     * @param element to translate.
     * @throws ExceptionBase
     */
    public void translate(final String xPathBase, final Element element) throws ExceptionBase {
        Utility.translate(element, getName(), getLocale(), this);
        final Element base =
                (xPathBase == null) ? getDocument().getRootElement() : (Element) getDocument()
                    .selectSingleNode(xPathBase);
        if (base == null) {
            throw new ExceptionBase(null, xPathBase);
        }
        base.add(element.createCopy());
    }

    // ------------------------------------------------------------------------------------------
    // actions
    // ------------------------------------------------------------------------------------------

    /**
     * Get XML Document for the given action message, routing it to this context.
     * 
     * @param message Message to process.
     * @return Document response.
     * @throws ExceptionBase
     */
    public Document onActionRoute(final Message message) throws ExceptionBase {
        return onAction(message);
    }

    /**
     * Get XML Document for the given action message: a context that does not handle actions passes them
     * to its superior.
     * 
     * @param message Message to process.
     * @return Document response.
     * @throws ExceptionBase if no context handles the action.
     */
    public Document onAction(final Message message) throws ExceptionBase {
        if (getContext() == null) {
            throw new ExceptionBase(null, getName());
        }
        return getContext().onAction(message);
    }

    /**
     * onSelectValue for this Context: a context that does not handle it passes it to its superior.
     * 
     * @param message Message to process.
     * @return Document response.
     * @throws ExceptionBase if no context handles the request.
     */
    public Document onSelectValue(final Message message) throws ExceptionBase {
        if (getContext() == null) {
            throw new ExceptionBase(null, getName());
        }
        return getContext().onSelectValue(message);
    }

    /**
     * Respond to the given request: a context that does not handle requests passes them to its
     * superior.
     * 
     * @param request message to respond
     * @param response message response
     * @throws ExceptionBase if no context handles the request.
     */
    public void onRequest(final Xml.Mutable request, final Xml.Mutable response) throws ExceptionBase {
        if (getContext() == null) {
            throw new ExceptionBase(null, getName());
        }
        getContext().onRequest(request, response);
    }

    // ------------------------------------------------------------------------------------------
    // logging
    // ------------------------------------------------------------------------------------------

    /**
     * Log the attributes of this context's document at debug level.
     */
    public void logAttributes() {
        if (!this.logger.isDebugEnabled() || (getDocument() == null)
                || (getDocument().getRootElement() == null)) {
            return;
        }
        for (final Iterator it = getDocument().getRootElement().attributeIterator(); it.hasNext();) {
            final Attribute attribute = (Attribute) it.next();
            this.logger.debug(attribute.getName() + '=' + attribute.getValue());
        }
    }

    /**
     * Dump field attributes recursively using Reflection, if Object does not start with package name in
     * filter String.
     * 
     * @param filter regular expression filter, or null if no filter
     * @throws ExceptionBase
     */
    public void logObject(final String filter) throws ExceptionBase {
        if (this.logger.isDebugEnabled()) {
            logObject(this, filter, 0, new IdentityHashMap());
        }
    }

    /**
     * Log the fields of the object, and recursively those of its field values whose class does not match
     * the filter.
     * 
     * @param object to log.
     * @param filter regular expression filter, or null if no filter
     * @param depth of the object below this context.
     * @param logged objects already logged.
     */
    private void logObject(final Object object, final String filter, final int depth, final Map logged) {
        if ((object == null) || logged.containsKey(object)) {
            return;
        }
        logged.put(object, object);
        final StringBuffer indent = new StringBuffer();
        for (int i = 0; i < depth; i++) {
            indent.append(' ');
        }
        for (Class theClass = object.getClass(); theClass != null; theClass = theClass.getSuperclass()) {
            final Field[] fields = theClass.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                final Field field = fields[i];
                if (Modifier.isStatic(field.getModifiers()) || !field.trySetAccessible()) {
                    continue;
                }
                Object value;
                try {
                    value = field.get(object);
                } catch (final IllegalAccessException e) {
                    continue;
                }
                this.logger.debug(indent.toString() + field.getName() + '=' + value);
                if ((value instanceof ContextImpl)
                        && ((filter == null) || !value.getClass().getName().matches(filter))) {
                    logObject(value, filter, depth + 1, logged);
                }
            }
        }
    }

    /**
     * toString for listener management and debugging.
     * 
     * @return String
     */
    @Override
    public String toString() {
        return this.getClass().getName() + '|' + this.name;
    }
}
