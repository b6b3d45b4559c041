/*
 * Stand-in for the javax.jcache draft caching API (an early draft of the Java caching API), which no
 * registry serves (Maven Central has neither this package nor an artifact that holds it). Only the
 * members that the program calls; a small in-memory cache.
 */
package javax.jcache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Access to the objects of the cache, by name. Open until {@link #close()}; an access that has been
 * closed refuses every further operation.
 */
public class CacheAccess {

    /** The cached objects, by name. */
    private final Map<Object, Object> objects = new ConcurrentHashMap<Object, Object>();

    /** True once closed. */
    private volatile boolean closed = false;

    /**
     * Package access: accesses are handed out by {@link CacheAccessFactory}.
     */
    CacheAccess() {
        super();
    }

    /**
     * @param name of the object.
     * @return the cached object, or null if none is cached under that name.
     * @throws CacheException if this access is closed.
     */
    public Object get(final Object name) throws CacheException {
        checkOpen();
        return this.objects.get(name);
    }

    /**
     * Caches the object under the name, replacing any object cached under it.
     * 
     * @param name of the object.
     * @param object to cache.
     * @throws CacheException if this access is closed.
     */
    public void put(final Object name, final Object object) throws CacheException {
        checkOpen();
        this.objects.put(name, object);
    }

    /**
     * Removes the object cached under the name, if any.
     * 
     * @param name of the object.
     * @throws CacheException if this access is closed.
     */
    public void destroy(final Object name) throws CacheException {
        checkOpen();
        this.objects.remove(name);
    }

    /**
     * Closes this access and drops the cached objects.
     * 
     * @throws CacheException if this access is already closed.
     */
    public void close() throws CacheException {
        checkOpen();
        this.closed = true;
        this.objects.clear();
    }

    /**
     * @return true once closed.
     */
    public boolean isClosed() {
        return this.closed;
    }

    /**
     * @throws CacheException if this access is closed.
     */
    private void checkOpen() throws CacheException {
        if (this.closed) {
            throw new CacheException("cache access is closed");
        }
    }
}
