/*
 * Stand-in for the javax.jcache draft caching API (an early draft of the Java caching API), which no
 * registry serves (Maven Central has neither this package nor an artifact that holds it). Only the
 * members that the program calls.
 */
package javax.jcache;

/**
 * Thrown when an operation on the cache fails, for example when the cache has been closed.
 */
public class CacheException extends Exception {

    /** Serial version. */
    private static final long serialVersionUID = 1L;

    /**
     * @param message what failed.
     */
    public CacheException(final String message) {
        super(message);
    }
}
