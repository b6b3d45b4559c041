package com.tordanex.cache;

/**
 * An object that the cache framework keeps and tells of its life in the cache.
 */
public interface Cacheable {

    /**
     * Called by the cache framework after the object has been put in the cache.
     */
    void afterCached();

    /**
     * Called by the cache framework after the object has been removed from the cache.
     */
    void onRemove();

    /**
     * Get the key of the object in the cache.
     * 
     * @return key, or null if the object is not kept under a key of its own
     */
    String getKey();
}
