package com.tordanex.config;

import com.tordanex.cache.Cacheable;
import com.tordanex.utility.ExceptionBase;
import com.tordanex.utility.FileUtil;
import com.tordanex.utility.StringUtil;

import java.util.Hashtable;
import java.util.Iterator;

import javax.jcache.CacheAccess;
import javax.jcache.CacheException;

import org.apache.log4j.Category;

/**
 * Access of the contexts to the cache: finds an object by the key of its creation parameters, or creates,
 * loads and caches it with a {@link ClassCreator}.
 */
public class CacheAccessImpl {

    /** Logger. */
    protected transient Category logger = Category.getInstance(this.getClass().getName());

    /** The cache. */
    private final CacheAccess cacheAccess;

    /**
     * Constructor.
     * 
     * @param cacheAccess the cache to use.
     */
    public CacheAccessImpl(final CacheAccess cacheAccess) {
        this.cacheAccess = cacheAccess;
    }

    /**
     * @return the cache used.
     */
    public CacheAccess getCacheAccess() {
        return this.cacheAccess;
    }

    /**
     * Find a cached object by key.
     * 
     * @param key of the object.
     * @return the object, or null if none is cached under the key.
     * @throws ExceptionBase if the cache fails.
     */
    public Object findCached(final String key) throws ExceptionBase {
        try {
            return this.cacheAccess.get(key);
        } catch (final CacheException e) {
            throw new ExceptionBase(null, key, e);
        }
    }

    /**
     * Remove the object cached under the key, if any; a {@link Cacheable} is told of its removal.
     * 
     * @param key of the object.
     * @throws ExceptionBase if the cache fails.
     */
    public void remove(final String key) throws ExceptionBase {
        final Object object = findCached(key);
        try {
            this.cacheAccess.destroy(key);
        } catch (final CacheException e) {
            throw new ExceptionBase(null, key, e);
        }
        if (object instanceof Cacheable) {
            ((Cacheable) object).onRemove();
        }
    }

    /**
     * Create an instance of the named class.
     * 
     * @param className fully qualified class name.
     * @return the new instance.
     * @throws ExceptionBase if the class cannot be instantiated.
     */
    public Object createInstance(final String className) throws ExceptionBase {
        return ClassCreator.createInstance(className);
    }

    /**
     * Find the object that the parameters describe in the cache, or create it with the ClassCreator
     * that the parameters select (see {@link #findClassCreator}).
     * 
     * @param parameters of the object.
     * @return the cached or created object.
     * @throws ExceptionBase if the object cannot be created.
     */
    public Object findCachedOrCreate(final ClassCreatorParameters parameters) throws ExceptionBase {
        return findCachedOrCreate(parameters, null);
    }

    /**
     * Find the object that the parameters describe in the cache, or create it with the given
     * ClassCreator: the object is created, then a context is loaded, the object is cached (if the
     * parameters allow it) and the ClassCreator completes it.
     * 
     * @param parameters of the object; without a superior context, the context cached under the
     *            parameters' context key is the superior.
     * @param classCreator to create the object, or null to select it from the parameters.
     * @return the cached or created object.
     * @throws ExceptionBase if the object cannot be created.
     */
    public Object findCachedOrCreate(final ClassCreatorParameters parameters, final ClassCreator classCreator)
            throws ExceptionBase {
        if ((parameters.getContext() == null) && (parameters.getContextKey() != null)) {
            final Object superior = findCached(parameters.getContextKey());
            if (superior instanceof ContextCacheable.Immutable) {
                parameters.setContext((ContextCacheable.Immutable) superior);
            }
        }
        final String key = parameters.generateKey();
        Object object = parameters.isCached() ? findCached(key) : null;
        if (object != null) {
            return object;
        }
        final ClassCreator creator;
        synchronized (this) {
            object = parameters.isCached() ? findCached(key) : null;
            if (object != null) {
                return object;
            }
            creator =
                    (classCreator != null) ? classCreator : findClassCreator(parameters.getContext(),
                        parameters);
            object = creator.createObject(parameters);
            if (object instanceof ContextImpl) {
                final ContextImpl context = (ContextImpl) object;
                if (context.getContext() == null) {
                    context.setContext(parameters.getContext());
                }
                context.setCacheAccess(this);
                if (context.getName() == null) {
                    context.setName(parameters.getName());
                }
                if (context.getKey() == null) {
                    context.setKey(key);
                }
                if (parameters.isCreate()) {
                    creator.load(context, parameters);
                }
                context.onLoad(parameters);
            }
            if (parameters.isCached()) {
                try {
                    this.cacheAccess.put(key, object);
                } catch (final CacheException e) {
                    throw new ExceptionBase(null, key, e);
                }
            }
        }
        creator.afterCached(object);
        if (object instanceof Cacheable) {
            ((Cacheable) object).afterCached();
        }
        if (this.logger.isDebugEnabled()) {
            this.logger.debug(object);
        }
        return object;
    }

    /**
     * Select the ClassCreator of the parameters: the class they name, if it is a ClassCreator; else the
     * class creator of the file category (of the context or its superiors) that holds files of the
     * extension of the parameters' name; else the base ClassCreator.
     * 
     * @param context where the object is created, or null.
     * @param parameters of the object.
     * @return ClassCreator
     * @throws ExceptionBase if the class of a ClassCreator cannot be instantiated.
     */
    static ClassCreator findClassCreator(final ContextCacheable.Immutable context,
            final ClassCreatorParameters parameters) throws ExceptionBase {
        final Class theClass = ClassCreator.loadClass(parameters.getClassName());
        if (ClassCreator.class.isAssignableFrom(theClass)) {
            return (ClassCreator) ClassCreator.createInstance(theClass.getName());
        }
        final String name = StringUtil.notNull(parameters.getName());
        final String extension = FileUtil.getExtension(name);
        if (!name.equals("") && !extension.equals(name)) {
            for (ContextCacheable.Immutable current = context; current != null; current = current.getContext()) {
                final Hashtable categories = current.getFileCategories();
                if (categories == null) {
                    continue;
                }
                for (final Iterator it = categories.values().iterator(); it.hasNext();) {
                    final FileCategory.Immutable category = (FileCategory.Immutable) it.next();
                    if (extension.equalsIgnoreCase(category.getExtension())
                            && !StringUtil.notNull(category.getClassCreatorKey()).equals("")) {
                        return (ClassCreator) ClassCreator.createInstance(category.getClassCreatorKey());
                    }
                }
            }
        }
        return new ClassCreator();
    }
}
