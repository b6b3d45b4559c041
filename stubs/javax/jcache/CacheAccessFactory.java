/*
 * Stand-in for the javax.jcache draft caching API (an early draft of the Java caching API), which no
 * registry serves (Maven Central has neither this package nor an artifact that holds it). Only the
 * members that the program calls.
 */
package javax.jcache;

/**
 * Hands out the cache of the process: one shared {@link CacheAccess}, replaced by a new, empty one
 * once it has been closed.
 */
public final class CacheAccessFactory {

    /** The one factory. */
    private static final CacheAccessFactory INSTANCE = new CacheAccessFactory();

    /** The current cache. */
    private CacheAccess cache = new CacheAccess();

    /**
     * Use {@link #getInstance()}.
     */
    private CacheAccessFactory() {
        super();
    }

    /**
     * @return the factory.
     */
    public static CacheAccessFactory getInstance() {
        return INSTANCE;
    }

    /**
     * @return the cache; a new, empty one if the last one was closed.
     */
    public synchronized CacheAccess getCache() {
        if (this.cache.isClosed()) {
            this.cache = new CacheAccess();
        }
        return this.cache;
    }
}
