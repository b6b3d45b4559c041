package com.tordanex.config;

import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.StringUtil;
import com.tordanex.utility.XmlImpl;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Category;
import org.dom4j.Element;

/**
 * Reflective factory of the objects kept in the cache.
 * <p>
 * The cache ({@link CacheAccessImpl}) asks a ClassCreator to create the object that a
 * {@link ClassCreatorParameters} describes, then, for a context, to load it. This base class creates an
 * instance of the class named by the parameters and loads it by applying the parameters; loaders of
 * particular contexts override {@link #createObject}, {@link #load} or {@link #applyParametersAndLoad}.
 */
public class ClassCreator {

    /**
     * Hidden names: the preferences element, the XPath of the file category elements.
     */
    private static final String[] names = { "", "" };

    /** Logger. */
    protected transient Category logger = Category.getInstance(this.getClass().getName());

    /**
     * Create the object described by the parameters: an instance of the class they name.
     * 
     * @param parameters of the object.
     * @return the new object.
     * @throws ExceptionBase if the class cannot be instantiated.
     */
    public Object createObject(final ClassCreatorParameters parameters) throws ExceptionBase {
        return createInstance(parameters.getClassName());
    }

    /**
     * Load the created context.
     * 
     * @param context created by {@link #createObject}.
     * @param parameters of the context.
     * @throws ExceptionBase
     */
    public void load(final ContextImpl context, final ClassCreatorParameters parameters)
            throws ExceptionBase {
        applyParametersAndLoad(context, parameters);
    }

    /**
     * Apply the parameters to the context (superior, name, key, creation parameters), let the superior
     * load it and insert it into the superior.
     * 
     * @param context to load.
     * @param parameters of the context.
     */
    public void applyParametersAndLoad(final ContextImpl context, final ClassCreatorParameters parameters) {
        if (parameters.getContext() != null) {
            context.setContext(parameters.getContext());
        }
        context.setName(parameters.getName());
        context.setKey(parameters.generateKey());
        context.setParameters(parameters.getParameters());
        if (context.getContext() != null) {
            context.getContext().load(context, null);
        }
        context.insertTarget(parameters);
        this.log(context);
    }

    /**
     * Called after the object has been created, loaded and put in the cache. Override to complete it.
     * 
     * @param cacheableObject the object cached.
     */
    public void afterCached(final Object cacheableObject) {
    }

    /**
     * Log the loaded context at debug level.
     * 
     * @param context loaded.
     */
    public void log(final ContextImpl context) {
        if (this.logger.isDebugEnabled()) {
            this.logger.debug(context);
        }
    }

    /**
     * Get the preferences element of the context's document, adding it if missing.
     * 
     * @param context whose preferences to get.
     * @return preferences Element
     */
    public Element getPreferencesNode(final ContextImpl context) {
        return XmlImpl.getOrAddElement(context.getDocument().getRootElement(), names[0]);
    }

    /**
     * Add the directory of the given file to the search directories of the context's file categories,
     * so that files named relative to it are found.
     * 
     * @param context that loaded the file.
     * @param fileName name of the loaded file.
     */
    public void addCurrentFileDirectories(final ContextImpl context, final String fileName) {
        String filePath = context.findFile(fileName);
        if (filePath == null) {
            filePath = fileName;
        }
        final String directory = new File(StringUtil.notNull(filePath)).getParent();
        if (directory == null) {
            return;
        }
        for (final Iterator it = context.getFileCategories().values().iterator(); it.hasNext();) {
            final Vector searchDirectories = ((FileCategory.Immutable) it.next()).getSearchDirectories();
            if ((searchDirectories != null) && !searchDirectories.contains(directory)) {
                searchDirectories.add(directory);
            }
        }
    }

    /**
     * Load the file categories declared in the context's document into the given table.
     * 
     * @param context whose document declares the file categories.
     * @param fileCategories table to fill, by category name.
     * @throws ExceptionBase if a category is of an unknown type.
     */
    public void loadFileCategories(final ContextImpl context, final Hashtable fileCategories)
            throws ExceptionBase {
        if (context.getDocument() == null) {
            return;
        }
        for (final Iterator it = context.getDocument().selectNodes(names[1]).iterator(); it.hasNext();) {
            final Element element = (Element) it.next();
            final FileCategoryImpl fileCategory = FileCategoryImpl.getInstance(element.getName());
            fileCategory.load(element);
            fileCategories.put(fileCategory.getName(), fileCategory);
        }
    }

    /**
     * Create an instance of the named class with its constructor without arguments, which may be of
     * package access.
     * 
     * @param className fully qualified class name.
     * @return the new instance.
     * @throws ExceptionBase if the class cannot be found or instantiated.
     */
    public static Object createInstance(final String className) throws ExceptionBase {
        try {
            final Constructor constructor = loadClass(className).getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (final ExceptionBase e) {
            throw e;
        } catch (final Exception e) {
            throw new ExceptionBase(null, className, e);
        }
    }

    /**
     * Load the named class with the class loader of the thread, or else of this class.
     * 
     * @param className fully qualified class name.
     * @return the class.
     * @throws ExceptionBase if the class cannot be found.
     */
    static Class loadClass(final String className) throws ExceptionBase {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ClassCreator.class.getClassLoader();
        }
        try {
            return Class.forName(className, true, loader);
        } catch (final ClassNotFoundException e) {
            throw new ExceptionBase(null, className, e);
        }
    }
}
